/*
 * A value class whose equals, hashCode and toString all use the token and both timestamps. Two
 * instances built from the same three values are therefore interchangeable as map or set keys.
 */
package app.installation;

/**
 * An installation token with its expiration and creation timestamps.
 */
public final class InstallationToken {

    public final String token;
    public final long expirationTimestamp;
    public final long creationTimestamp;

    public InstallationToken(String token, long expirationTimestamp, long creationTimestamp) {
        this.token = token;
        this.expirationTimestamp = expirationTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    /**
     * Instances are equal only when the token text and both timestamps all match.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof InstallationToken)) {
            return false;
        } else {
            InstallationToken other = (InstallationToken) o;
            return this.token.equals(other.token) && this.expirationTimestamp == other.expirationTimestamp && this.creationTimestamp == other.creationTimestamp;
        }
    }

    /**
     * Mixes the fields by multiplying by 1000003 and then XORing. Each long is folded to an int by
     * XORing its high and low halves; for example, 0x100000002 folds to 3.
     */
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h = (h ^ this.token.hashCode());
        h *= 1000003;
        long value = this.expirationTimestamp;
        int currHash = (int) (value ^ (value >>> 32));
        h = (h ^ currHash);
        h *= 1000003;
        value = this.creationTimestamp;
        currHash = (int) (value ^ (value >>> 32));
        h = (h ^ currHash);
        return h;
    }

    public String toString() {
        return "InstallationTokenResult{" + "token=" +
            this.token + ", " + "tokenExpirationTimestamp=" +
            this.expirationTimestamp + ", " + "tokenCreationTimestamp=" + this.creationTimestamp +
            "}";
    }
}
