/*
 * Runs one unit of installation work for an InstallationService, chosen by taskType. Types 0 and 1
 * both call runPending. Any other type runs a full cycle: read the stored record under the locks,
 * register or refresh it with the locks released, and write the result back under the same locks.
 * It then notifies id listeners if the id changed, and delivers the record or fails the service
 * according to the new status.
 */
package app.installation;

import android.text.TextUtils;

import app.core.AppInstance;
import app.plugin.Handle;
import app.store.InstallationRecord;

import java.io.IOException;
import java.util.Iterator;

public final class RegistrationTask implements Runnable {

    public final InstallationService owner;
    /**
     * Values 0 and 1 both call runPending; every other value runs the read, update and write
     * cycle.
     */
    public final int taskType;

    public RegistrationTask(InstallationService owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0:
                this.owner.runPending();
                break;
            case 1:
                this.owner.runPending();
                break;
            default: {
                InstallationService service = this.owner;
                Object lock = InstallationService.lock;
                InstallationRecord entry;
                // The static lock serialises tasks in this process. The Handle acquired from the
                // app context is held as well and released in finally; a null Handle is simply
                // skipped.
                synchronized (lock) {
                    AppInstance app = service.app;
                    app.ensureActive();
                    Handle fileLock = Handle.acquire(app.context);
                    try {
                        entry = service.store.read();
                    } finally {
                        if (fileLock != null) {
                            fileLock.release();
                        }
                    }
                }

                // The locks are released while register or refreshToken runs, so only the read and
                // the write are serialised.
                InstallationRecord updated;
                try {
                    // Statuses 5 and 3 are registered. Other statuses are refreshed only when
                    // checker.needsRefresh says so; otherwise the task ends with nothing written
                    // or delivered.
                    if (entry.status != 5 && entry.status != 3) {
                        if (!service.checker.needsRefresh(entry)) return;
                        updated = service.refreshToken(entry);
                    } else {
                        updated = service.register(entry);
                    }
                } catch (InstallationException e) {
                    // An InstallationException from either branch fails the service and skips the
                    // write-back.
                    service.fail(e);
                    return;
                }

                synchronized (lock) {
                    AppInstance app = service.app;
                    app.ensureActive();
                    Handle fileLock = Handle.acquire(app.context);
                    try {
                        service.store.write(updated);
                    } finally {
                        if (fileLock != null) {
                            fileLock.release();
                        }
                    }
                }

                synchronized (service) {
                    // Listeners are notified only if at least one exists and the id differs
                    // between the stored and updated record. TextUtils.equals treats two null ids
                    // as equal.
                    if (service.idListeners.size() != 0 && !TextUtils.equals(entry.id, updated.id)) {
                        Iterator<IdListener> iterator = service.idListeners.iterator();
                        // each listener is told the changed id
                        while (iterator.hasNext()) {
                            iterator.next().onIdChanged(updated.id);
                        }
                    }
                }

                // Status 4 also stores the new id as the service's registeredId.
                if (updated.status == 4) {
                    synchronized (service) {
                        service.registeredId = updated.id;
                    }
                }

                // Status 5 fails with an InstallationException, and statuses 1 and 2 fail with an
                // IOException asking for a retry. Any other status is delivered.
                int status = updated.status;
                if (status == 5) {
                    service.fail(new InstallationException());
                } else if (status != 2 && status != 1) {
                    service.deliver(updated);
                } else {
                    service.fail(new IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."));
                }
                break;
            }
        }
    }
}
