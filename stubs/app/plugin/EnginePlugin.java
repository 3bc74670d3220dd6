package app.plugin;

/**
 * Stand-in for the engine's plug-in interface: the engine that would host the plug-in can't be had.
 * HostActivity calls it in the engine's place.
 */
public interface EnginePlugin {

    void attachEngine(Handle binding);

    void detachEngine(Handle binding);
}
