/*
 * Holds the app's Context plus a one-way deleted flag; after delete(), every ensureActive() call
 * throws IllegalStateException.
 */
package app.core;

import android.content.Context;

/**
 * The app whose installation is registered; unusable once deleted.
 */
public final class AppInstance {

    public final Context context;
    /**
     * Volatile so a delete() on one thread is seen by ensureActive() on another.
     */
    private volatile boolean deleted;

    public AppInstance(Context context) {
        this.context = context;
    }

    public void delete() {
        deleted = true;
    }

    public void ensureActive() {
        if (deleted) {
            throw new IllegalStateException("AppInstance was deleted");
        }
    }
}
