package app.channel;

/**
 * Stand-in for the engine's reply to a method call: the engine can't be had.
 */
public interface CallResult {

    void reply(Object value);

    void notHandled();
}
