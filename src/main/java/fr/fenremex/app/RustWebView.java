package fr.fenremex.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/** La vue web de la page ; le côté natif la crée et la donne à l'activité. */
public final class RustWebView extends WebView {
    public final String webViewId;

    @SuppressLint("SetJavaScriptEnabled")
    public RustWebView(Context context, String id) {
        super(context);
        this.webViewId = id;
        getSettings().setJavaScriptEnabled(true);
    }

    public final String getWebViewId() {
        return this.webViewId;
    }

    public final void loadUrlMainThread(String url) {
        // Posts to the view's thread, so the URL loads only once the main looper runs, never
        // during this call.
        post(new JsDispatchTask(this, url, 1));
    }
}
