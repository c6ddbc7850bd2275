package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tauri's Android plugin library: the manager, the activity that set it up, the
 * loaded plugins by name (none, this app loads no plugin) and the result launchers.
 */
public final class PluginManager {
    public static final PluginManager INSTANCE = new PluginManager();
    public static Activity activity;
    public static final Map<String, PluginHandle> plugins = new HashMap<>();
    public static ActivityResultLauncher<Intent> startActivityForResultLauncher;
    public static ActivityResultLauncher<IntentSenderRequest> startIntentSenderForResultLauncher;
}
