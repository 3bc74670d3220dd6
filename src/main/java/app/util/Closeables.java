package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class Closeables {

    private Closeables() {
    }

    /**
     * Closes closeable. With a cause, a failure to close is added to it as suppressed; without
     * one, it is thrown.
     */
    public static void close(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Without a cause, the failure is rethrown unchecked, so callers need not declare
            // IOException.
            if (cause == null) {
                throw new UncheckedIOException(e);
            }
            // With a cause, a close failure never escapes.
            cause.addSuppressed(e);
        }
    }
}
