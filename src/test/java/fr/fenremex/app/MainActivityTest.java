/*
 * Runs MainActivity under Robolectric, where each call into the native side is logged by Rust
 * under Rust.TAG as "name[arguments]". The tests read that log to check which lifecycle, host and
 * IPC calls reach the native side, in what form and with which activity id. They also check the
 * web view Rust.onActivityCreate installs, the bridges on it and the static PluginManager state
 * the activity fills in.
 */
package fr.fenremex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.startup.InitializationProvider;

import app.tauri.plugin.PluginManager;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** What reached the native side, one "call[arguments]" a line. */
    static List<String> rustCalls() {
        // ShadowLog keeps every Log call, and Rust formats arguments with Arrays.toString, which
        // gives strings like "ipc[main, about:blank, avant]".
        return ShadowLog.getLogsForTag(Rust.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void startsEdgeToEdgeWithTheWebViewAndItsBridges() {
        // PluginManager.activity is static and may hold an activity from an earlier test, so it is
        // cleared before checking that this activity sets it.
        PluginManager.activity = null;
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Rust.onActivityCreate sets the web view as the content view, so it is the content
        // frame's first child.
        var view = (RustWebView) content.getChildAt(0);
        assertSame(view, activity.currentWebView);
        assertTrue(shadowOf(view).getJavascriptInterface("FenremexAndroid") instanceof MainActivity.Pont);
        assertTrue(shadowOf(view).getJavascriptInterface("ipc") instanceof Ipc);
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The activity id is its hashCode when no "__wryActivityId" extra is given.
        assertEquals(activity.hashCode(), activity.getId());
        // Without the androidx-startup provider the process-level calls do not run, so
        // onActivityCreate is the only native call here.
        assertEquals(List.of("onActivityCreate[" + activity.getId() + "]"), rustCalls());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);

        var bars = Insets.of(1, 2, 3, 4);
        // Sends system bar insets of 1, 2, 3 and 4, which the activity must turn into the content
        // frame's padding, side for side.
        ViewCompat.dispatchApplyWindowInsets(content,
                new WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), bars).build());
        assertEquals(bars, Insets.of(content.getPaddingLeft(), content.getPaddingTop(),
                content.getPaddingRight(), content.getPaddingBottom()));

        assertSame(activity, PluginManager.activity);
        var launcher = PluginManager.startActivityForResultLauncher;
        assertNotNull(launcher);
        // A second activity must not replace the PluginManager activity or launcher the first one
        // registered.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(activity, PluginManager.activity);
        assertSame(launcher, PluginManager.startActivityForResultLauncher);
    }

    @Test
    public void processLifecycleReachesRust() {
        // Android starts the manifest's providers with the process; Robolectric only on demand.
        Robolectric.setupContentProvider(InitializationProvider.class, "fr.fenremex.app.androidx-startup");
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(rustCalls().containsAll(List.of("create[]", "wryCreate[]", "start[]", "resume[]")));
        // Process-wide pause has not happened while the activity is resumed.
        assertFalse(rustCalls().contains("pause[]"));

        controller.pause().stop();
        // lifecycle-process posts process pause and stop after a delay, so the looper is moved one
        // second ahead before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(rustCalls().containsAll(List.of("pause[]", "stop[]")));
    }

    @Test
    public void hostCallsReachTheActivityAndRust() throws Exception {
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        var activity = controller.get();
        var view = activity.webView;
        var id = activity.getId();

        assertSame(MainActivity.class, activity.getAppClass("fr.fenremex.app.MainActivity"));
        var webViewPackage = new PackageInfo();
        webViewPackage.versionName = "126.0";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        // getVersion reports the current WebView package's versionName.
        assertEquals("126.0", activity.getVersion());

        var started = activity.startActivity(MainActivity.class);
        var intent = shadowOf(activity).getNextStartedActivity();
        // startActivity returns the id it put in the "__wryActivityId" extra.
        assertEquals(started, intent.getIntExtra("__wryActivityId", 0));
        // An activity started with that intent takes its id from the extra instead of its
        // hashCode.
        assertEquals(started, Robolectric.buildActivity(MainActivity.class, intent).setup().get().getId());

        view.loadUrlMainThread("https://tauri.localhost/");
        // loadUrlMainThread only posts the load, so nothing loads until the main looper runs.
        assertNull(shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://tauri.localhost/", shadowOf(view).getLastLoadedUrl());

        controller.pause();
        assertTrue(shadowOf(view).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(view).wasOnResumeCalled());
        activity.onWindowFocusChanged(true);
        activity.onLowMemory();
        controller.newIntent(new Intent("fenremex.test"));
        controller.recreate();
        // After recreate, the new instance keeps the id of the first activity.
        assertEquals(id, controller.get().getId());

        var calls = rustCalls();
        assertTrue(calls.toString(), calls.containsAll(List.of("onWindowFocusChanged[" + id + ", true]",
                "onActivityLowMemory[]", "onActivitySaveInstanceState[]", "onActivityDestroy[" + id + "]",
                "onWebviewDestroy[" + id + ", main]")));
        // The intent is logged with its toString, which begins "Intent { act=…".
        assertTrue(calls.stream().anyMatch(call -> call.startsWith("onNewIntent[Intent { act=fenremex.test")));
    }

    @Test
    public void pageMessagesReachRustWithTheViewIdAndCurrentUrl() {
        var view = Robolectric.buildActivity(MainActivity.class).setup().get().webView;
        var ipc = (Ipc) shadowOf(view).getJavascriptInterface("ipc");

        // Sent before any page starts, so the message carries the client's initial "about:blank".
        ipc.postMessage("avant");
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://tauri.localhost/", null);
        ipc.postMessage("{\"cmd\":\"ouvrir\"}");
        // A null message is not forwarded; only the two messages before it reach Rust.
        ipc.postMessage(null);

        var calls = rustCalls().stream().filter(call -> call.startsWith("ipc[")).collect(Collectors.toList());
        assertEquals(List.of("ipc[main, about:blank, avant]", "ipc[main, https://tauri.localhost/, {\"cmd\":\"ouvrir\"}]"),
                calls);
    }
}
