/*
 * Activity base that hosts a RustWebView and passes its lifecycle events to the static methods of
 * Rust. onCreate keeps a stable activity id across recreation, and onSaveInstanceState writes that
 * id back under __wryActivityId. setWebView attaches the view. Until then, pause and resume do not
 * reach it, and onDestroy reports an empty web view id. Subclasses can turn off the
 * back-navigation callback through usesBackHandler and react to the attached view in
 * onWebViewAttached. startActivity gives the new activity a random id through the same extra that
 * onCreate reads.
 */
package fr.fenremex.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

public abstract class WryActivity extends AppCompatActivity {
    public int activityId;
    public RustWebView webView;
    public final boolean backHandlerEnabled;

    public WryActivity() {
        backHandlerEnabled = true;
    }

    public final Class<?> getAppClass(String name) throws ClassNotFoundException {
        Class<?> cls = Class.forName(name);
        return cls;
    }

    public final int getId() {
        return this.activityId;
    }

    @SuppressLint({"WebViewApiAvailability", "ObsoleteSdkInt"})
    public final String getVersion() {
        PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
        String str = currentWebViewPackage != null ? currentWebViewPackage.versionName : null;
        // Returns an empty string when no WebView package is found or it has no versionName.
        return str == null ? "" : str;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id comes from one of three sources. A recreated activity reads it from the saved
        // bundle. One started by startActivity reads the random id from its intent extras. A
        // launch with no extras falls back to hashCode. Extras that lack the key give 0, because
        // Bundle.getInt defaults to 0.
        if (savedInstanceState == null && (savedInstanceState = getIntent().getExtras()) == null) {
            this.activityId = hashCode();
        } else {
            this.activityId = savedInstanceState.getInt("__wryActivityId");
        }
        // This runs on every onCreate with the same singleton. LifecycleRegistry ignores an
        // observer that is already added, so it is registered only once per process.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(WryLifecycleObserver.INSTANCE);
        Rust.onActivityCreate(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Rust.onActivityDestroy(this);
        Rust.onWebviewDestroy(this, this.webView != null ? this.webView.getWebViewId() : "");
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        Rust.onActivityLowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Rust.onNewIntent(intent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saved value is what the saved-bundle branch in onCreate reads back after
        // recreation.
        outState.putInt("__wryActivityId", this.activityId);
        Rust.onActivitySaveInstanceState();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rust.onWindowFocusChanged(this, hasFocus);
    }

    public final void setWebView(RustWebView webView) {
        this.webView = webView;
        if (usesBackHandler()) {
            // Goes back in the web view history before letting the activity handle the back press.
            OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
                @Override
                public final void handleOnBackPressed() {
                    WebView view = WryActivity.this.webView;
                    if (view != null) {
                        if (view.canGoBack()) {
                            WryActivity.this.webView.goBack();
                            return;
                        }
                        // Disabling this callback for one call lets onBackPressed reach the next
                        // callback or the default finish instead of re-entering this one. It is
                        // re-enabled afterwards.
                        this.setEnabled(false);
                        WryActivity.this.onBackPressed();
                        this.setEnabled(true);
                        return;
                    }
                }
            };
            // Passing this activity as the owner removes the callback automatically when the
            // activity is destroyed.
            getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        }
        onWebViewAttached(webView);
    }

    public final int startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // The returned id lets the caller match the activity it started, which adopts the id in
        // onCreate.
        int nextInt = kotlin.random.Random.Default.nextInt();
        intent.putExtra("__wryActivityId", nextInt);
        startActivity(intent);
        return nextInt;
    }

    public boolean usesBackHandler() {
        return this.backHandlerEnabled;
    }

    public void onWebViewAttached(RustWebView webView) {
    }
}
