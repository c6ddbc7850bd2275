package fr.fenremex.app;

import X.F;

import a.D_2;
import a.E_2;
import a.o_2;
import a.s_2;

import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

import tasks.SaveTask;

/**
 * Activité principale : expose à la page le pont `FenremexAndroid`.
 */
public
final class MainActivity extends TauriActivity {
    public static final int DEFAULT_PROGRESS = 0;

    public WebView webView;
    public File fenremexDir;

    public final c.f_2 dirLauncher;
    public final c.f_2 oldDirLauncher;

    public MainActivity() {
        super();
        dirLauncher = l(new ResultCallback(this, 0), new F(1));
        oldDirLauncher = l(new ResultCallback(this, 1), new F(2));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Affichage bord à bord, configuré avant la création de la vue.
        var statusBars = new E_2(
                0,
                0,
                D_2.j
        );
        var navigationBars = new E_2(
                o_2.a,
                o_2.b,
                D_2.j
        );

        var view = getWindow().getDecorView();
        // Both flags are read from the same source with the same resources.
        boolean darkModeToggled = (Boolean) D_2.j.d(view.getResources());
        boolean statusBarDarkModeToggled = (Boolean) D_2.j.d(view.getResources());

        var edgeToEdge = new s_2();
        edgeToEdge.a(
                statusBars,
                navigationBars,
                getWindow(),
                view,
                darkModeToggled,
                statusBarDarkModeToggled
        );
        edgeToEdge.b(getWindow());

        // Window styling is applied before the superclass creates the views.
        super.onCreate(savedInstanceState);

        // Écouteur d'insets sur la vue de contenu.
        View content = findViewById(android.R.id.content);
        K.E_2.u(content, new K.h(5));
    }

    @Override
    public void onWebViewReady(RustWebView view) {
        webView = view;
        view.addJavascriptInterface(new Pont(), "FenremexAndroid");
    }

    public final class Pont {

        @JavascriptInterface
        public void reprendre() {
            // Points at the FENREMEX folder on primary external storage; the picker runs on the UI
            // thread because bridge calls arrive on another thread.
            var uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:FENREMEX");
            var activity = MainActivity.this;
            activity.runOnUiThread(new UriRunnable(activity, uri, 1));
        }

        /**
         * Enregistre, sous le nom donné, un fichier du dossier Fenremex ; tout autre chemin
         * est refusé.
         */
        @JavascriptInterface
        public void enregistrer(String chemin, String nom) throws IOException {
            var activity = MainActivity.this;
            var dossier = new File(activity.getFilesDir(), "Fenremex");
            // Sans cette vérification, la page pourrait faire enregistrer tout fichier
            // auquel l'application a accès.
            var canonicalDossier = dossier.getCanonicalFile();
            var source = new File(chemin).getCanonicalFile();

            // The separator suffix excludes the folder itself and same-prefixed siblings; only
            // regular files pass.
            if (!source.getPath().startsWith(canonicalDossier.getPath() + File.separator) || !source.isFile()) {
                if (activity.webView != null) {
                    activity.webView.post(new SaveRefusal(activity));
                }
                return;
            }

            // The save starts on the UI thread, since bridge calls arrive on another thread.
            activity.runOnUiThread(new SaveTask(activity, source, nom, 2));
        }
    }

    // Transmet à la page une étape, sa progression et un résultat.
    public void sendToWebView(int progression, String phase, String resultatuel) {
        // Quoted as a JSON string literal so the result can be placed safely into script text.
        var resultat = JSONObject.quote(resultatuel);
        if (webView != null) {
            webView.post(new WebViewEvent(this, phase, progression, resultat));
        }
    }
}
