package app.activity;

import app.binding.ActivityBinding;

/**
 * Stand-in for the engine's activity callbacks: the engine can't be had. HostActivity calls them
 * in the engine's place.
 */
public interface ActivityListener {

    void attachActivity(ActivityBinding binding);

    void detachForConfigChange();

    void reattachActivity(ActivityBinding binding);

    void detachActivity();
}
