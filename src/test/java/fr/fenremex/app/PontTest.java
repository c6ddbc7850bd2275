/*
 * Tests MainActivity.Pont, the "FenremexAndroid" bridge. `reprendre` asks for a folder tree and
 * copies the vault it holds into filesDir/Fenremex-reprise. `enregistrer` copies a file from
 * filesDir/Fenremex into a document the user creates. The file pickers are answered through the
 * shadow activity, and DossierExterne serves the chosen folder from a temporary directory. Results
 * come back to the page as evaluated scripts, which the tests compare.
 */
package fr.fenremex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PontTest {
    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private MainActivity activity;
    private MainActivity.Pont pont;
    private File coffre;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pont = (MainActivity.Pont) shadowOf(activity.webView).getJavascriptInterface("FenremexAndroid");
        // Set before the provider is registered, because DossierExterne resolves every id under
        // this static root.
        DossierExterne.racine = temporaryFolder.getRoot();
        // Lives directly under the root, so the document id "coffre" names it.
        coffre = temporaryFolder.newFolder("coffre");
        Robolectric.setupContentProvider(DossierExterne.class, DossierExterne.AUTHORITY);
    }

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Runs the main looper's tasks one at a time until the page gets a script holding `end`. */
    private List<String> scriptsUntil(String end) throws Exception {
        var scripts = new ArrayList<String>();
        var looper = shadowOf(Looper.getMainLooper());
        for (var deadline = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < deadline; ) {
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            looper.runOneTask();
            var script = shadowOf(activity.webView).getLastEvaluatedJavascript();
            if (script != null && (scripts.isEmpty() || !script.equals(scripts.get(scripts.size() - 1)))) {
                scripts.add(script);
            }
            if (script != null && script.contains(end)) {
                return scripts;
            }
        }
        throw new AssertionError("no " + end + " in " + scripts);
    }

    private static String reprise(String state, int count, String detail) {
        // `detail` is pasted as raw script, so a string must come already quoted, as in "\"\"".
        return "window.__fenremexReprise && window.__fenremexReprise('" + state + "', " + count + ", " + detail + ")";
    }

    private static String enregistre(String state) {
        return "window.__fenremexEnregistre && window.__fenremexEnregistre('" + state + "')";
    }

    /** Calls reprendre() and answers the folder picker with the `coffre` tree, or cancels it. */
    private ShadowActivity.IntentForResult reprendre(boolean pick) {
        // The bridge launches the tree picker, and its result is then fed back as chosen or
        // cancelled.
        pont.reprendre();
        var picker = shadowOf(activity).getNextStartedActivityForResult();
        // A tree URI on DossierExterne whose id "coffre" maps to the `coffre` folder.
        var tree = DocumentsContract.buildTreeDocumentUri(DossierExterne.AUTHORITY, "coffre");
        shadowOf(activity).receiveResult(picker.intent, pick ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                pick ? new Intent().setData(tree) : null);
        return picker;
    }

    @Test
    public void reprendreCopiesTheVaultWithProgress() throws Exception {
        write(new File(coffre, "fenremex.db"), "base");
        write(new File(coffre, "fenremex.db-shm"), "memoire");
        for (var i = 0; i < 10; i++) {
            // Twelve files in all: the base, its -shm work file and ten notes.
            write(new File(coffre, "notes/n" + i + ".md"), "note " + i);
        }

        var picker = reprendre(true);
        Uri initial = picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The picker opens at the id "primary:FENREMEX".
        assertEquals("primary:FENREMEX", DocumentsContract.getDocumentId(initial));

        // The test expects one progress report of 10, then "ok" with 11, the base plus ten notes,
        // since the -shm file is not copied.
        assertEquals(List.of(reprise("progres", 10, "\"\""), reprise("ok", 11, "\"\"")), scriptsUntil("'ok'"));
        var copie = new File(activity.getFilesDir(), "Fenremex-reprise");
        assertEquals("base", Files.readString(new File(copie, "fenremex.db").toPath()));
        assertEquals("note 7", Files.readString(new File(copie, "notes/n7.md").toPath()));
        // The -shm work file is left out of the copy.
        assertFalse(new File(copie, "fenremex.db-shm").exists());
    }

    @Test
    public void reprendreReportsNoVaultFailureAndCancel() throws Exception {
        // A base that is not at the top of the chosen folder does not make it a vault.
        write(new File(coffre, "notes/synapse.db"), "pas au sommet");
        reprendre(true);
        assertEquals(List.of(reprise("pasuncoffre", 0, "\"\"")), scriptsUntil("pasuncoffre"));

        write(new File(coffre, "synapse.db"), "base");
        // A dangling link shows up as a file that cannot be opened, which forces a copy failure
        // partway through.
        Files.createSymbolicLink(new File(coffre, "perdu.md").toPath(), new File(coffre, "absent").toPath());
        reprendre(true);
        var scripts = scriptsUntil("'erreur'");
        // The error report names the file that failed.
        assertTrue(scripts.toString(), scripts.get(scripts.size() - 1).contains("perdu.md"));
        // A failed copy leaves no partial Fenremex-reprise folder behind.
        assertFalse(new File(activity.getFilesDir(), "Fenremex-reprise").exists());

        reprendre(false);
        // The cancel report is posted, so the looper must run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reprise("annule", 0, "\"\""), shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    /** Calls enregistrer() on a file and answers the create-document picker with `destination`. */
    private Intent enregistrer(File source, Uri destination) throws Exception {
        // Path of the file to export and the title proposed to the create-document picker.
        pont.enregistrer(source.getPath(), "export.json");
        var picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, destination != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                destination != null ? new Intent().setData(destination) : null);
        // Runs the tasks posted after the picker result, so the page's report can be read.
        shadowOf(Looper.getMainLooper()).idle();
        return picker.intent;
    }

    @Test
    public void enregistrerCopiesToTheChosenDocument() throws Exception {
        var source = write(new File(activity.getFilesDir(), "Fenremex/export.json"), "{\"a\":1}");

        var picker = enregistrer(source, DocumentsContract.buildDocumentUri(DossierExterne.AUTHORITY, "coffre/export.json"));
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        assertEquals("export.json", picker.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(enregistre("ok"), shadowOf(activity.webView).getLastEvaluatedJavascript());
        // The content reached the chosen document in `coffre`.
        assertEquals("{\"a\":1}", Files.readString(new File(coffre, "export.json").toPath()));
        // The exported source file is removed after a successful copy.
        assertFalse(source.exists());
    }

    @Test
    public void enregistrerRefusesOutsideAndReportsFailureAndCancel() throws Exception {
        // The three refused cases are a file in the sibling Fenremex-reprise folder, a ".." path
        // leaving Fenremex, and a folder instead of a file.
        var dehors = write(new File(activity.getFilesDir(), "Fenremex-reprise/x.json"), "{}");
        pont.enregistrer(dehors.getPath(), "x.json");
        pont.enregistrer(new File(activity.getFilesDir(), "Fenremex/../secret.json").getPath(), "x.json");
        var sousDossier = new File(activity.getFilesDir(), "Fenremex/sous");
        sousDossier.mkdirs();
        pont.enregistrer(sousDossier.getPath(), "x.json");
        shadowOf(Looper.getMainLooper()).idle();
        // No picker is launched for any of them, and each reports "erreur".
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(enregistre("erreur"), shadowOf(activity.webView).getLastEvaluatedJavascript());

        var source = write(new File(activity.getFilesDir(), "Fenremex/export.json"), "{}");
        // The destination's folder does not exist, so opening it fails and the bridge reports
        // "erreur".
        enregistrer(source, DocumentsContract.buildDocumentUri(DossierExterne.AUTHORITY, "absent/export.json"));
        assertEquals(enregistre("erreur"), shadowOf(activity.webView).getLastEvaluatedJavascript());

        // The source is written again so the cancel case starts from an existing file.
        source = write(source, "{}");
        enregistrer(source, null);
        assertEquals(enregistre("annule"), shadowOf(activity.webView).getLastEvaluatedJavascript());
    }
}
