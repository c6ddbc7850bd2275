package fr.fenremex.app;

import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the app's native Rust library (wry/tauri over JNI), which can't be had here: each
 * call is written to the log with its arguments, and onActivityCreate does the host's part that
 * the app can't start without (the main web view, its IPC interface, handed to the activity).
 */
public final class Rust {
    public static final String TAG = "RustStandIn";

    private Rust() {
    }

    private static void log(String call, Object... arguments) {
        Log.i(TAG, call + Arrays.toString(arguments));
    }

    public static void create() {
        log("create");
    }

    public static void wryCreate() {
        log("wryCreate");
    }

    public static void start() {
        log("start");
    }

    public static void resume() {
        log("resume");
    }

    public static void pause() {
        log("pause");
    }

    public static void stop() {
        log("stop");
    }

    public static void onActivityCreate(WryActivity activity) {
        log("onActivityCreate", activity.getId());
        var webView = new RustWebView(activity, "main");
        var client = new RustWebViewClient();
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(new Ipc(webView, client), "ipc");
        activity.setContentView(webView);
        activity.setWebView(webView);
    }

    public static void onActivityDestroy(WryActivity activity) {
        log("onActivityDestroy", activity.getId());
    }

    public static void onWebviewDestroy(WryActivity activity, String webViewId) {
        log("onWebviewDestroy", activity.getId(), webViewId);
    }

    public static void onActivityLowMemory() {
        log("onActivityLowMemory");
    }

    public static void onNewIntent(Intent intent) {
        log("onNewIntent", intent);
    }

    public static void onActivitySaveInstanceState() {
        log("onActivitySaveInstanceState");
    }

    public static void onWindowFocusChanged(WryActivity activity, boolean hasFocus) {
        log("onWindowFocusChanged", activity.getId(), hasFocus);
    }

    public static void ipc(String webViewId, String url, String message) {
        log("ipc", webViewId, url, message);
    }
}
