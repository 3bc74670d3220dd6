package app.plugin;

import android.content.Context;

import app.util.Closeables;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * One handle, used three ways: the engine handle (messenger), a method call (method and
 * arguments), and the installation's file lock (acquire and release).
 */
public final class Handle {

    /**
     * Each constructor sets only its own fields and leaves the others null.
     */
    public final Object messenger;
    public final Object method;
    public final Object arguments;
    private final RandomAccessFile file;
    private final FileLock lock;

    private Handle(Object messenger, Object method, Object arguments, RandomAccessFile file, FileLock lock) {
        this.messenger = messenger;
        this.method = method;
        this.arguments = arguments;
        this.file = file;
        this.lock = lock;
    }

    public Handle(Object messenger) {
        this(messenger, null, null, null, null);
    }

    public Handle(Object method, Object arguments) {
        this(null, method, arguments, null, null);
    }

    // an exclusive lock on a lock file in the files folder, or null when it can't be had
    public static Handle acquire(Context context) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(new File(context.getFilesDir(), "installation.lock"), "rw");
            // lock blocks while another process holds it. If this process already holds it, lock
            // throws OverlappingFileLockException, a RuntimeException, and acquire gives null.
            return new Handle(null, null, null, file, file.getChannel().lock());
        } catch (IOException | RuntimeException e) {
            if (file != null) {
                // e is never null here, so a close failure is added to e as suppressed and never
                // thrown.
                Closeables.close(file, e);
            }
            return null;
        }
    }

    public void release() {
        try {
            // Only handles made by acquire have a lock and a file. On other handles this throws
            // NullPointerException.
            lock.release();
            file.close();
        } catch (IOException ignored) {
        }
    }
}
