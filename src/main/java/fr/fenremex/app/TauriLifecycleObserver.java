package fr.fenremex.app;

import androidx.lifecycle.f_2;
import androidx.lifecycle.u_2;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import java.util.Collection;

public final class TauriLifecycleObserver implements f_2 {
    @Override
    public final void a(u_2 owner) {
        for (PluginHandle pluginHandle : (Collection<PluginHandle>) PluginManager.c.values()) {
            Plugin plugin = pluginHandle.a;
        }
    }

    @Override
    public final void d(u_2 owner) {
        for (PluginHandle pluginHandle : (Collection<PluginHandle>) PluginManager.c.values()) {
            Plugin plugin = pluginHandle.a;
        }
    }

    @Override
    public final void f(u_2 owner) {
        for (PluginHandle pluginHandle : (Collection<PluginHandle>) PluginManager.c.values()) {
            Plugin plugin = pluginHandle.a;
        }
    }
}
