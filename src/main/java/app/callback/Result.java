package app.callback;

import app.installation.InstallationToken;

/**
 * What a ResultListener gets: the delivered token, or the exception that the step failed with.
 */
public final class Result {

    /**
     * InstallationService sets either token or exception, leaving the other null.
     */
    public final InstallationToken token;
    public final Exception exception;

    public Result(InstallationToken token, Exception exception) {
        this.token = token;
        this.exception = exception;
    }
}
