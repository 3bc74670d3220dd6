/*
 * Keeps the installation id registered with an InstallationServer and its token current.
 * runPending runs under a process-wide monitor and a file lock. It gives an id-less record a new
 * random id, reports a still-valid token at once, then hands off to RegistrationTask. deliver and
 * fail pass each outcome to every added ResultListener.
 */
package app.installation;

import app.callback.Result;
import app.callback.ResultListener;
import app.core.AppInstance;
import app.plugin.Handle;
import app.store.InstallationRecord;
import app.store.InstallationStore;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registers the app's installation with the server and keeps its token fresh; RegistrationTask
 * runs its steps, and each ResultListener gets the token or the failure.
 */
public final class InstallationService {

    /**
     * Static, so every service in the process shares one monitor around the store's
     * read-then-write.
     */
    public static final Object lock = new Object();

    public final AppInstance app;
    public final InstallationStore store;
    public final RefreshChecker checker = new RefreshChecker();
    public final Set<IdListener> idListeners = new HashSet<>();
    public String registeredId;
    private final InstallationServer server;
    private final List<ResultListener> listeners = new CopyOnWriteArrayList<>();

    public InstallationService(AppInstance app, InstallationServer server) {
        this.app = app;
        this.store = new InstallationStore(app.context);
        this.server = server;
    }

    public void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    public InstallationRecord register(InstallationRecord record) throws InstallationException {
        try {
            // A successful reply keeps the sent id. An IOException, such as a stopped server's
            // ConnectException, becomes an InstallationException.
            return issued(record.id, server.register(record.id));
        } catch (IOException e) {
            throw new InstallationException(e.getMessage());
        }
    }

    // an id the server doesn't know comes back with no id and status 2
    public InstallationRecord refreshToken(InstallationRecord record) throws InstallationException {
        try {
            InstallationToken token = server.refresh(record.id);
            // A null token means the server doesn't know this id; the status 2 record makes the
            // next runPending mint a fresh id.
            return token == null ? new InstallationRecord(null, 2, null, 0, 0) : issued(record.id, token);
        } catch (IOException e) {
            throw new InstallationException(e.getMessage());
        }
    }

    private static InstallationRecord issued(String id, InstallationToken token) {
        return new InstallationRecord(id, 4, token.token, token.expirationTimestamp, token.creationTimestamp);
    }

    public void deliver(InstallationRecord record) {
        InstallationToken token = new InstallationToken(record.token, record.expirationTimestamp, record.creationTimestamp);
        for (ResultListener listener : listeners) {
            listener.onResult(new Result(token, null));
        }
    }

    public void fail(Exception e) {
        for (ResultListener listener : listeners) {
            listener.onResult(new Result(null, e));
        }
    }

    /**
     * Gives a record with no id a new one, delivers a token that needs no refresh at once, then
     * registers or refreshes as needed.
     */
    public void runPending() {
        InstallationRecord record;
        synchronized (lock) {
            app.ensureActive();
            // The monitor only excludes threads in this process; the file lock also excludes other
            // processes. acquire returns null on failure, and the work then runs without it.
            Handle fileLock = Handle.acquire(app.context);
            try {
                record = store.read();
                if (record.status == 1 || record.status == 2) {
                    // Status 1 or 2 means no valid id, as in an empty store. A new UUID at status
                    // 3 is written before any server call, so the id outlives a failed
                    // registration.
                    record = new InstallationRecord(UUID.randomUUID().toString(), 3, null, 0, 0);
                    store.write(record);
                }
            } finally {
                if (fileLock != null) {
                    fileLock.release();
                }
            }
        }
        // Only a registered token more than an hour from expiry is reported here, before any
        // server traffic.
        if (record.status == 4 && !checker.needsRefresh(record)) {
            deliver(record);
        }
        new RegistrationTask(this, 2).run();
    }
}
