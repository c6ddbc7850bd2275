package fr.fenremex.app;

import X.F;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

import java.util.Collection;

public abstract class TauriActivity extends WryActivity {
    public final PluginManager getPluginManager() {
        return PluginManager.a;
    }

    @Override
    public final boolean usesBackHandler() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first activity sets up the plugin manager.
        if (PluginManager.b != null) {
            return;
        }

        PluginManager.b = this;

        PluginManager.d = l(new K.h(2), new F(4));
        l(new K.h(3), new F(5));
        PluginManager.e = l(new K.h(4), new F(3));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
            Plugin plugin = handle.a;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
            Plugin plugin = handle.a;
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
            handle.a.getClass();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        for (PluginHandle handle : (Collection<PluginHandle>) PluginManager.c.values()) {
            handle.a.getClass();
        }
    }
}
