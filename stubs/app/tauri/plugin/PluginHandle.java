package app.tauri.plugin;

/** Stand-in for Tauri's Android plugin library: a loaded plugin (a). */
public final class PluginHandle {
    public Plugin a;
}
