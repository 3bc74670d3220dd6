package app.installation;

import app.store.InstallationRecord;

/**
 * Decides whether a registered record's token must be refreshed.
 */
public final class RefreshChecker {

    /**
     * One hour in milliseconds: 3,600,000.
     */
    public static final long HOUR = 3600 * 1000L;

    // true when the token has expired or expires within the next hour
    public boolean needsRefresh(InstallationRecord record) {
        // Records with any status other than 4 never need a refresh. The check uses <=, so a token
        // expiring exactly at now + 3,600,000 ms counts.
        return record.status == 4 && record.expirationTimestamp <= System.currentTimeMillis() + HOUR;
    }
}
