/*
 * Runnable whose $id picks the job. With 0 the target is treated as a MainActivity, and message is
 * passed as the state argument of the page's save hook. With any other value the target is treated
 * as a WebView, and message is loaded as a URL.
 */
package fr.fenremex.app;

import android.view.KeyEvent;
import android.webkit.WebView;

public final class JsDispatchTask implements Runnable {
    public final int $id;
    public final String message;
    public final KeyEvent.Callback target;

    public JsDispatchTask(KeyEvent.Callback callback, String str, int i) {
        this.$id = i;
        this.target = callback;
        this.message = str;
    }

    @Override
    public final void run() {
        int i = this.$id;
        String str = this.message;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 0: {
                // The cast throws ClassCastException if target is not a MainActivity.
                WebView view = ((MainActivity) callback).currentWebView;
                if (view != null) {
                    view.evaluateJavascript("window.__fenremexEnregistre && window.__fenremexEnregistre('" + str
                            + "')", null);
                }
                return;
            }
            default:
                ((WebView) callback).loadUrl(str);
                return;
        }
    }
}
