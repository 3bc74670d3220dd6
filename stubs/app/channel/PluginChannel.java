package app.channel;

import app.messaging.CallHandler;
import app.messaging.EventOutput;
import app.messaging.Messenger;
import app.messaging.StreamListener;
import app.plugin.Handle;

/**
 * Stand-in for the engine's named channel: the engine can't be had. Handlers are set on this end;
 * invoke, listen and cancel reach the handlers set under the same name on the other end.
 */
public final class PluginChannel {

    public final Messenger messenger;
    public final String name;
    public final int kind;

    public PluginChannel(Messenger messenger, String name, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.kind = kind;
    }

    public void setCallHandler(CallHandler handler) {
        messenger.callHandlers.put(name, handler);
    }

    public void setListenHandler(StreamListener handler) {
        messenger.listenHandlers.put(name, handler);
    }

    public void invoke(String method, Object arguments, CallResult result) {
        CallHandler handler = messenger.other.callHandlers.get(name);
        if (handler != null) {
            handler.onCall(new Handle(method, arguments), result);
        } else if (result != null) {
            result.notHandled();
        }
    }

    public void listen(EventOutput output) {
        StreamListener handler = messenger.other.listenHandlers.get(name);
        if (handler != null) {
            handler.listen(output);
        }
    }

    public void cancel() {
        StreamListener handler = messenger.other.listenHandlers.get(name);
        if (handler != null) {
            handler.cancel();
        }
    }
}
