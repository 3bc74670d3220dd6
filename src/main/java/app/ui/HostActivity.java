/*
 * Hosts the file-open plug-in and calls its engine and activity attach and detach hooks itself.
 * The Messenger and plug-in outlive a configuration change through the retained instance. New
 * intents go to the plug-in of each listener in the binding.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.binding.ActivityBinding;
import app.fileopen.BindingHolder;
import app.fileopen.FileOpenPlugin;
import app.messaging.Messenger;
import app.plugin.Handle;

/**
 * The app's activity and the program's start. It does the engine's part for the file-open plug-in
 * and keeps the plug-in and its messenger across a configuration change.
 */
public class HostActivity extends Activity {

    private Messenger messenger;
    private FileOpenPlugin plugin;
    private ActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new ActivityBinding(this);
        // Non-null only after a configuration change; its slots follow
        // onRetainNonConfigurationInstance's order, messenger then plug-in.
        Object[] kept = (Object[]) getLastNonConfigurationInstance();
        if (kept != null) {
            messenger = (Messenger) kept[0];
            plugin = (FileOpenPlugin) kept[1];
            plugin.reattachActivity(binding);
        } else {
            messenger = new Messenger();
            plugin = new FileOpenPlugin();
            // On a fresh start the engine is attached before the activity.
            plugin.attachEngine(new Handle(messenger));
            plugin.attachActivity(binding);
        }
    }

    // the messenger's end for the app's UI side
    public Messenger otherEnd() {
        return messenger.other;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Each listener must be a BindingHolder, or the cast throws.
        for (Object listener : binding.listeners) {
            ((BindingHolder) listener).plugin.handleIntent(intent);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return new Object[] {messenger, plugin};
    }

    @Override
    protected void onDestroy() {
        // A configuration change keeps the engine attached for the retained plug-in; a real finish
        // detaches the activity first, then the engine.
        if (isChangingConfigurations()) {
            plugin.detachForConfigChange();
        } else {
            plugin.detachActivity();
            plugin.detachEngine(new Handle(messenger));
        }
        super.onDestroy();
    }
}
