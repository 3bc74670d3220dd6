/*
 * Copies files delivered through Android VIEW intents into the activity's cache directory and
 * reports the copied file's absolute path across two plugin channels. attachEngine must run first:
 * it creates the method and event channels and registers this object as their call handler and
 * stream listener, and handleIntent and detachEngine throw if the channels are missing.
 * attachActivity stores the activity and processes the intent it was started with. A copied path
 * is sent at once when an event sink is listening, otherwise it waits in pendingPath until listen
 * or a getFileUri call takes it. The path is also pushed as a getFileUri method call.
 */
package app.fileopen;

import app.activity.ActivityListener;

import app.binding.ActivityBinding;

import app.channel.CallResult;
import app.channel.PluginChannel;

import app.check.Checks;

import app.io.Streams;

import app.messaging.CallHandler;
import app.messaging.EventOutput;
import app.messaging.Messenger;
import app.messaging.StreamListener;

import app.plugin.EnginePlugin;
import app.plugin.Handle;

import app.ui.HostActivity;

import app.util.Closeables;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileOpenPlugin implements EnginePlugin, ActivityListener, CallHandler, StreamListener {
    /**
     * Current activity; it is null between a detach and the next attach, and handleIntent then
     * copies nothing.
     */
    public HostActivity context;
    public PluginChannel methodChannel;
    public PluginChannel eventChannel;
    /**
     * Set by listen and cleared by cancel; while it is null, handleIntent stores the path in
     * pendingPath instead of sending it.
     */
    public EventOutput eventSink;
    /**
     * Latest copied path not yet taken; a newer intent overwrites it, and listen or a getFileUri
     * call clears it.
     */
    public String pendingPath;

    /**
     * Stores the activity, handles its current intent, then adds a BindingHolder to the binding's
     * listeners. The cast throws if the activity is not a HostActivity. Each call adds another
     * holder, reattachActivity included.
     */
    @Override
    public final void attachActivity(ActivityBinding binding) {
        Checks.checkParameter(binding, "binding");
        this.context = (HostActivity) binding.activity;
        Intent intent = this.context != null ? this.context.getIntent() : null;
        this.handleIntent(intent);
        binding.listeners.add(new BindingHolder(this));
    }

    // hands over a path that arrived before anyone listened
    @Override
    public final void listen(EventOutput eventSink) {
        this.eventSink = eventSink;
        // The pending path is sent once and then cleared, so a later listener does not get it
        // again.
        if (this.pendingPath != null) {
            eventSink.send(this.pendingPath);
            this.pendingPath = null;
        }
    }

    /**
     * Dropping the sink makes handleIntent keep later paths in pendingPath instead of sending
     * them.
     */
    @Override
    public final void cancel() {
        this.eventSink = null;
    }

    /**
     * Only the activity is cleared; the channels, the sink and any pending path stay until
     * reattachActivity restores the activity.
     */
    @Override
    public final void detachForConfigChange() {
        this.context = null;
    }

    /**
     * Behaves like a fresh attach, so the current intent is handled again. A successful copy
     * earlier set that intent's data to null, so the same file is not copied twice.
     */
    @Override
    public final void reattachActivity(ActivityBinding binding) {
        Checks.checkParameter(binding, "binding");
        this.attachActivity(binding);
    }

    @Override
    public final void detachActivity() {
        this.context = null;
    }

    /**
     * Unregisters the method channel's call handler, then the event channel's listen handler. If
     * either channel was never created by attachEngine, failUninitialized is called and the method
     * throws.
     */
    @Override
    public final void detachEngine(Handle binding) {
        Checks.checkParameter(binding, "binding");
        PluginChannel methodChannel = this.methodChannel;
        if (methodChannel != null) {
            methodChannel.setCallHandler(null);
            PluginChannel eventChannel = this.eventChannel;
            if (eventChannel != null) {
                eventChannel.setListenHandler(null);
            } else {
                Checks.failUninitialized("eventChannel");
                throw null;
            }
        } else {
            Checks.failUninitialized("methodChannel");
            throw null;
        }
    }

    // copies the content of a VIEW intent into the cache directory and reports its path
    public final void handleIntent(Intent intent) {
        // Only VIEW intents that carry a data URI are handled; anything else returns with no side
        // effects.
        if (intent == null) {
            return;
        }
        if (!Checks.same(intent.getAction(), Intent.ACTION_VIEW)) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }

        String path = null;

        // Without an activity nothing is copied and path stays null, so the method returns at the
        // null check further down.
        HostActivity host = this.context;
        if (host != null) {

            ContentResolver resolver = host.getContentResolver();

            String name = null;
            // Reads DISPLAY_NAME from the URI's metadata row. A null cursor, a missing column or
            // an empty result leaves name null.
            Cursor cursor = resolver.query(data, null, null, null, null);
            if (cursor != null) {
                try {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0 && cursor.moveToFirst()) {
                        name = cursor.getString(nameIndex);
                    }
                } catch (Throwable e) {
                    // The cursor is closed with the failure attached, then the original exception
                    // is rethrown.
                    Closeables.close(cursor, e);
                    throw e;
                }
                Closeables.close(cursor, null);
            }

            String fileName = name;
            if (name == null) {
                // The fallback name comes from the clock, e.g. file_12345 when currentTimeMillis
                // returns 12345. Two intents in the same millisecond get the same name.
                fileName = "file_" + System.currentTimeMillis();
            }
            // keep the file inside the cache directory
            fileName = new File(fileName).getName();

            // FileOutputStream truncates the file, so an earlier cache file with the same name is
            // overwritten.
            File cacheFile = new File(host.getCacheDir(), fileName);

            try {
                InputStream stream = resolver.openInputStream(data);

                // If openInputStream returns null, nothing is written and no path is reported.
                if (stream != null) {
                    // The output stream is closed before the input stream, and each is closed on
                    // both the success path and the failure path.
                    try {
                        FileOutputStream fos = new FileOutputStream(cacheFile);
                        try {
                            Streams.copy(stream, fos, 8192);
                        } catch (Throwable e) {
                            Closeables.close(fos, e);
                            throw e;
                        }
                        Closeables.close(fos, null);
                    } catch (Throwable e) {
                        Closeables.close(stream, e);
                        throw e;
                    }
                    Closeables.close(stream, null);
                    // The path is set only after the copy finished and both streams closed without
                    // error.
                    path = cacheFile.getAbsolutePath();
                }
            } catch (Exception e) {
                // Any Exception from opening, copying or closing is printed and treated as no
                // file, so nothing is reported.
                e.printStackTrace();
                path = null;
            }
        }

        if (path == null) {
            return;
        }

        // A listening sink gets the path right away; otherwise it waits in pendingPath for listen
        // or a getFileUri call.
        EventOutput sink = this.eventSink;

        if (sink != null) {
            sink.send(path);
        } else {
            this.pendingPath = path;
        }

        PluginChannel methodChannel = this.methodChannel;
        if (methodChannel != null) {
            // Sends the path as a getFileUri method call, then clears the intent's data, so
            // handling the same intent again returns early at the data check.
            methodChannel.invoke("getFileUri", path, null);
            intent.setData(null);
        } else {
            Checks.failUninitialized("methodChannel");
            throw null;
        }
    }

    /**
     * Creates the method and event channels on the binding's messenger under fixed names and
     * registers this object on both. This must happen before handleIntent or detachEngine run.
     */
    @Override
    public final void attachEngine(Handle binding) {
        Checks.checkParameter(binding, "binding");
        Messenger messenger = (Messenger) binding.messenger;
        this.methodChannel = new PluginChannel(messenger, "flutter_kit_file_open/method", 4);
        this.eventChannel = new PluginChannel(messenger, "flutter_kit_file_open/event", 3);
        PluginChannel channel = this.methodChannel;
        if (channel != null) {
            channel.setCallHandler(this);
            channel = this.eventChannel;
            if (channel != null) {
                channel.setListenHandler(this);
            } else {
                Checks.failUninitialized("eventChannel");
                throw null;
            }
        } else {
            Checks.failUninitialized("methodChannel");
            throw null;
        }
    }

    /**
     * getPlatformVersion replies with "Android " followed by Build.VERSION.RELEASE. getFileUri
     * replies with pendingPath and then clears it, so a second call gets null. Any other method is
     * answered with notHandled.
     */
    @Override
    public final void onCall(Handle call, CallResult result) {
        Checks.checkParameter(call, "call");
        String method = (String) call.method;
        if (Checks.same(method, "getPlatformVersion")) {
            String version = "Android " + Build.VERSION.RELEASE;
            result.reply(version);
        } else if (Checks.same(method, "getFileUri")) {
            result.reply(pendingPath);
            pendingPath = null;
        } else {
            result.notHandled();
        }
    }
}
