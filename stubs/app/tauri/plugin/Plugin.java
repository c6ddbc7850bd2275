package app.tauri.plugin;

/** Stand-in for Tauri's Android plugin library: a plugin's base class. */
public class Plugin {
}
