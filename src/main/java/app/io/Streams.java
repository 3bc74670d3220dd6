package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams {

    private Streams() {
    }

    /**
     * Copies everything from input to output, bufferSize bytes at a time.
     */
    public static void copy(InputStream input, OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        // read gives -1 only at end of stream. bufferSize must be positive: with 0, read returns 0
        // every time. Neither stream is flushed or closed here.
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
        }
    }
}
