package app.installation;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashSet;
import java.util.UUID;

/**
 * Stand-in for the installation server, which can't be had. It remembers the ids it registered
 * and issues random tokens valid for a day; after stop() every call fails as an unreachable server
 * does.
 */
public final class InstallationServer {

    private final HashSet<String> ids = new HashSet<>();
    private boolean stopped;

    public synchronized InstallationToken register(String id) throws IOException {
        reach();
        ids.add(id);
        return issue();
    }

    /** Returns a new token, or null for an id this server doesn't know. */
    public synchronized InstallationToken refresh(String id) throws IOException {
        reach();
        return ids.contains(id) ? issue() : null;
    }

    public synchronized void stop() {
        stopped = true;
    }

    private void reach() throws IOException {
        if (stopped) {
            throw new ConnectException("installation server unreachable");
        }
    }

    private static InstallationToken issue() {
        long now = System.currentTimeMillis();
        return new InstallationToken(UUID.randomUUID().toString(), now + 24 * RefreshChecker.HOUR, now);
    }
}
