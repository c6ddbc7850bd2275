/*
 * Lifecycle observer whose resume, pause and stop callbacks each iterate over every plugin handle
 * held in PluginManager.plugins and read its plugin. The other DefaultLifecycleObserver callbacks
 * keep their empty defaults.
 */
package fr.fenremex.app;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

public final class TauriLifecycleObserver implements DefaultLifecycleObserver {
    @Override
    public final void onResume(LifecycleOwner owner) {
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            Plugin plugin = pluginHandle.a;
        }
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            Plugin plugin = pluginHandle.a;
        }
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            Plugin plugin = pluginHandle.a;
        }
    }
}
