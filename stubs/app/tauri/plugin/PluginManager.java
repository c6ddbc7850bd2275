package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tauri's Android plugin library: the manager (a), the activity that set it up (b),
 * the loaded plugins by name (c: none, this app loads no plugin) and the result launchers (d, e).
 */
public final class PluginManager {
    public static final PluginManager a = new PluginManager();
    public static Activity b;
    public static final Map<String, PluginHandle> c = new HashMap<>();
    public static ActivityResultLauncher<Intent> d;
    public static ActivityResultLauncher<IntentSenderRequest> e;
}
