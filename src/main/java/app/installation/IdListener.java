package app.installation;

/**
 * Told the new installation id when registration or refresh changes it; null when the id is dropped.
 */
public interface IdListener {
    void onIdChanged(String id);
}
