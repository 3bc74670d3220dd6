package app.check;

import android.util.Log;

import java.util.Objects;

/**
 * Parameter and field checks used by the plug-in.
 */
public final class Checks {

    private Checks() {
    }

    /**
     * Throws NullPointerException naming the parameter when value is null; otherwise it returns
     * without effect.
     */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    // null-safe equality
    public static boolean same(Object first, Object second) {
        return Objects.equals(first, second);
    }

    // only reports; the caller then throws
    public static void failUninitialized(String name) {
        // Logs under the tag Checks and returns without throwing.
        Log.e("Checks", "property " + name + " has not been initialized");
    }
}
