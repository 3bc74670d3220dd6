/*
 * Checked failure of an installation server call, carrying the IOException's message.
 */
package app.installation;

public final class InstallationException extends Exception {

    public InstallationException() {
    }

    public InstallationException(String message) {
        super(message);
    }
}
