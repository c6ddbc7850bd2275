package fr.fenremex.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class RustWebViewClient extends WebViewClient {
    /** L'adresse de la page en cours, que `Ipc` transmet avec chaque message. */
    public String currentUrl = "about:blank";

    /**
     * Updated as each page starts, so a message sent before any page has started carries
     * about:blank.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.currentUrl = url;
    }
}
