/*
 * Runnable that reports an import outcome by calling the page's reprise hook in the current web
 * view, and does nothing without a web view. state is quoted, but count and detail are written
 * into the script as given, so detail must already be a JavaScript expression such as a quoted
 * string.
 */
package fr.fenremex.app;

import android.webkit.WebView;

public final class RepriseScript implements Runnable {
    public final MainActivity activity;
    public final String state;
    public final int count;
    public final String detail;

    public RepriseScript(MainActivity mainActivity, String str, int i, String str2) {
        this.activity = mainActivity;
        this.state = str;
        this.count = i;
        this.detail = str2;
    }

    @Override
    public final void run() {
        WebView view = this.activity.currentWebView;
        if (view != null) {
            view.evaluateJavascript("window.__fenremexReprise && window.__fenremexReprise('" + this.state + "', "
                    + this.count + ", " + this.detail + ")", null);
        }
    }
}
