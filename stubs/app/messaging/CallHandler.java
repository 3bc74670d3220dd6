package app.messaging;

import app.channel.CallResult;
import app.plugin.Handle;

/**
 * Stand-in for the engine's method-call handler: the engine can't be had.
 */
public interface CallHandler {

    void onCall(Handle call, CallResult result);
}
