/*
 * Runnable that calls the page's save hook with the 'erreur' state in the activity's current web
 * view, and does nothing when no web view is attached.
 */
package fr.fenremex.app;

import android.webkit.WebView;

public final class ErrorSaveTask implements Runnable {
    public final MainActivity activity;

    public ErrorSaveTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        WebView view = this.activity.currentWebView;
        if (view != null) {
            view.evaluateJavascript("window.__fenremexEnregistre && window.__fenremexEnregistre('erreur')", null);
        }
    }
}
