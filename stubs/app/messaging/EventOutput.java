package app.messaging;

/**
 * Stand-in for the engine's event sink: the engine can't be had.
 */
public interface EventOutput {

    void send(Object event);
}
