package app.store;

/**
 * The stored installation. Status 1 and 2: no valid id; 3: not registered; 4: registered; 5:
 * registration failed.
 */
public final class InstallationRecord {

    public final String id;
    public final int status;
    public final String token;
    /**
     * Expiration and creation are epoch milliseconds, compared against System.currentTimeMillis.
     * Both are 0 when there is no token.
     */
    public final long expirationTimestamp;
    public final long creationTimestamp;

    public InstallationRecord(String id, int status, String token, long expirationTimestamp, long creationTimestamp) {
        this.id = id;
        this.status = status;
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
        this.creationTimestamp = creationTimestamp;
    }
}
