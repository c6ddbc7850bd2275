package fr.fenremex.app;

import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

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

    public WebView currentWebView;
    public File pendingExportFile;
    public File fenremexDir;

    public final ActivityResultLauncher<String> dirLauncher;
    public final ActivityResultLauncher<Uri> oldDirLauncher;

    public MainActivity() {
        super();
        dirLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument("application/octet-stream"), new SaveResultCallback(this, 0));
        oldDirLauncher = registerForActivityResult(new ActivityResultContracts.OpenDocumentTree(), new SaveResultCallback(this, 1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Affichage bord à bord, configuré avant la création de la vue.
        EdgeToEdge.enable(this);

        // Window styling is applied before the superclass creates the views.
        super.onCreate(savedInstanceState);

        // Écouteur d'insets sur la vue de contenu.
        View content = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            var bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }

    @Override
    public void onWebViewAttached(RustWebView view) {
        currentWebView = view;
        view.addJavascriptInterface(new Pont(), "FenremexAndroid");
    }

    public final class Pont {

        @JavascriptInterface
        public void reprendre() {
            // Points at the FENREMEX folder on primary external storage; the picker runs on the UI
            // thread because bridge calls arrive on another thread.
            var uri = DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:FENREMEX");
            var activity = MainActivity.this;
            activity.runOnUiThread(new FolderImportTask(activity, uri, 1));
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
                    activity.webView.post(new ErrorSaveTask(activity));
                }
                return;
            }

            // The save starts on the UI thread, since bridge calls arrive on another thread.
            activity.runOnUiThread(new SaveTask(activity, source, nom, 2));
        }
    }

    // Transmet à la page une étape, sa progression et un résultat.
    public void notifyReprise(int progression, String phase, String resultatuel) {
        // Quoted as a JSON string literal so the result can be placed safely into script text.
        var resultat = JSONObject.quote(resultatuel);
        if (webView != null) {
            webView.post(new RepriseScript(this, phase, progression, resultat));
        }
    }
}
