/*
 * Bridge object whose postMessage can be called from page JavaScript. Null messages are dropped,
 * and any other message is passed to Rust.ipc together with the web view's id and the client's
 * current URL.
 */
package fr.fenremex.app;

import android.webkit.JavascriptInterface;

public final class Ipc {
    public final RustWebView webView;
    public final RustWebViewClient webViewClient;

    public Ipc(RustWebView rustWebView, RustWebViewClient rustWebViewClient) {
        this.webView = rustWebView;
        this.webViewClient = rustWebViewClient;
    }

    @JavascriptInterface
    public final void postMessage(String str) {
        if (str == null) {
            return;
        }
        Rust.ipc(this.webView.getWebViewId(), this.webViewClient.currentUrl, str);
    }
}
