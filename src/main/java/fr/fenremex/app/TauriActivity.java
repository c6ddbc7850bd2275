/*
 * Activity base that ties the shared PluginManager to the first activity created and registers the
 * result launchers it uses. usesBackHandler is final and returns false, so the web view
 * back-navigation callback in WryActivity's setWebView is never installed for any subclass.
 */
package fr.fenremex.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts;

import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

public abstract class TauriActivity extends WryActivity {
    public final PluginManager getPluginManager() {
        return PluginManager.INSTANCE;
    }

    @Override
    public final boolean usesBackHandler() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the first activity sets up the plugin manager.
        if (PluginManager.activity != null) {
            return;
        }

        PluginManager.activity = this;

        // Launchers are registered in onCreate because AndroidX requires registration before the
        // activity reaches STARTED. The empty lambdas mean the results delivered here are not
        // acted on. The permission launcher is registered but not stored.
        PluginManager.startActivityForResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {});
        registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {});
        PluginManager.startIntentSenderForResultLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {});
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (PluginHandle handle : PluginManager.plugins.values()) {
            Plugin plugin = handle.a;
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (PluginHandle handle : PluginManager.plugins.values()) {
            Plugin plugin = handle.a;
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.a.getClass();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        for (PluginHandle handle : PluginManager.plugins.values()) {
            handle.a.getClass();
        }
    }
}
