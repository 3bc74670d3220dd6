package app.messaging;

/**
 * Stand-in for the engine's event-stream handler: the engine can't be had.
 */
public interface StreamListener {

    void listen(EventOutput eventSink);

    void cancel();
}
