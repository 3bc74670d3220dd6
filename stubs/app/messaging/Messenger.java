package app.messaging;

import java.util.HashMap;

/**
 * Stand-in for the engine's message bus: the engine can't be had. It has two ends, the plug-in's
 * and the app's other end; each keeps the handlers that its channels set, by channel name.
 */
public final class Messenger {

    public final HashMap<String, CallHandler> callHandlers = new HashMap<>();
    public final HashMap<String, StreamListener> listenHandlers = new HashMap<>();
    public final Messenger other;

    public Messenger() {
        this.other = new Messenger(this);
    }

    private Messenger(Messenger other) {
        this.other = other;
    }
}
