package app.binding;

import android.app.Activity;

import java.util.HashSet;

/**
 * Stand-in for the engine's activity binding: the engine can't be had. Holds the hosting activity
 * and the listeners that the activity hands its new intents to.
 */
public final class ActivityBinding {

    public final Activity activity;
    public final HashSet<Object> listeners = new HashSet<>();

    public ActivityBinding(Activity activity) {
        this.activity = activity;
    }
}
