/*
 * Persists one InstallationRecord as five keys in the private "installation" preferences file.
 */
package app.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one InstallationRecord in the app's SharedPreferences; an empty store reads as no id,
 * status 1.
 */
public final class InstallationStore {

    private final SharedPreferences preferences;

    public InstallationStore(Context context) {
        this.preferences = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
    }

    public InstallationRecord read() {
        // Missing keys read as id null, status 1, token null and timestamps 0, so a fresh install
        // reads as needing a new id.
        return new InstallationRecord(preferences.getString("id", null), preferences.getInt("status", 1),
            preferences.getString("token", null), preferences.getLong("expiration", 0),
            preferences.getLong("creation", 0));
    }

    public void write(InstallationRecord record) {
        // One edit holds all five keys, and commit() writes synchronously, so a read right after
        // sees the whole record.
        preferences.edit()
            .putString("id", record.id)
            .putInt("status", record.status)
            .putString("token", record.token)
            .putLong("expiration", record.expirationTimestamp)
            .putLong("creation", record.creationTimestamp)
            .commit();
    }
}
