/*
 * Drives DossierFenremex through the DocumentsContract calls other apps would make. It checks the
 * single root, create, read, write, rename and delete, and the listing order and hidden names. It
 * also checks how free names are chosen and that ids which leave the filesDir/Fenremex folder are
 * refused. Each test gets a fresh provider and makes sure the folder exists.
 */
package fr.fenremex.app;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DossierFenremexTest {
    /**
     * Authority used to build every document and root URI in these tests.
     */
    private static final String AUTHORITY = "fr.fenremex.app.documents";

    private DossierFenremex provider;
    private ContentResolver resolver;
    private File dossier;

    @Before
    public void setUp() {
        // Registers the provider under the authority the manifest gives it, so the resolver below
        // can reach it.
        provider = Robolectric.setupContentProvider(DossierFenremex.class);
        var application = RuntimeEnvironment.getApplication();
        resolver = application.getContentResolver();
        // The folder the provider serves; tests write to it directly and then read it back through
        // the provider.
        dossier = new File(application.getFilesDir(), "Fenremex");
        dossier.mkdirs();
    }

    private static Uri document(String id) {
        return DocumentsContract.buildDocumentUri(AUTHORITY, id);
    }

    /**
     * Queries `uri` with the default projection and collects one column's string from every row in
     * order; getColumnIndexOrThrow fails the test if the column is missing.
     */
    private List<String> column(Uri uri, String column) {
        var values = new ArrayList<String>();
        try (var cursor = resolver.query(uri, null, (Bundle) null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /**
     * Creates a text/plain document in the root folder and returns only its new id, so tests can
     * compare ids such as "fenremex/a (2).txt".
     */
    private String create(String name) throws Exception {
        return DocumentsContract.getDocumentId(DocumentsContract.createDocument(resolver, document("fenremex"), "text/plain", name));
    }

    @Test
    public void showsTheFenremexFolderToOtherApps() throws Exception {
        // There is exactly one root, and its document id "fenremex" is also the id of the folder
        // document.
        assertEquals(List.of("fenremex"), column(DocumentsContract.buildRootsUri(AUTHORITY), Root.COLUMN_DOCUMENT_ID));
        assertEquals(List.of("Dossier des fichiers de Fenremex"),
                column(DocumentsContract.buildRootsUri(AUTHORITY), Root.COLUMN_SUMMARY));
        assertEquals(List.of("Fenremex"), column(document("fenremex"), Document.COLUMN_DISPLAY_NAME));

        var created = document(create("notes.txt"));
        // A child's id is the root id, then "/", then the file name.
        assertEquals("fenremex/notes.txt", DocumentsContract.getDocumentId(created));
        try (var out = resolver.openOutputStream(created)) {
            out.write("bonjour".getBytes(StandardCharsets.UTF_8));
        }
        try (var in = resolver.openInputStream(created)) {
            assertEquals("bonjour", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("text/plain", resolver.getType(created));
        assertEquals(List.of("fenremex/notes.txt"),
                column(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "fenremex"), Document.COLUMN_DOCUMENT_ID));
        assertTrue(DocumentsContract.isChildDocument(resolver, document("fenremex"), created));

        var renamed = DocumentsContract.renameDocument(resolver, created, "lu.txt");
        assertEquals("fenremex/lu.txt", DocumentsContract.getDocumentId(renamed));
        assertTrue(DocumentsContract.deleteDocument(resolver, renamed));
        // The rename and delete acted on the real file, so the folder ends empty.
        assertEquals(0, dossier.list().length);
    }

    @Test
    public void listsFoldersFirstByNameWithoutCaseAndHidesWorkFiles() throws Exception {
        // ".cache" is a hidden name, and the "-wal" and "-shm" files are work files of x.db.
        for (var name : List.of("b.txt", "A.txt", ".cache", "x.db", "x.db-wal", "x.db-shm")) {
            Files.writeString(new File(dossier, name).toPath(), name);
        }
        new File(dossier, "z").mkdir();
        new File(dossier, "C").mkdir();

        // Folders come first and then files, each sorted without case: "C" before "z", and "A.txt"
        // before "b.txt". x.db stays listed while its work files and ".cache" are hidden.
        assertEquals(List.of("C", "z", "A.txt", "b.txt", "x.db"),
                column(DocumentsContract.buildChildDocumentsUri(AUTHORITY, "fenremex"), Document.COLUMN_DISPLAY_NAME));
    }

    @Test
    public void createTakesAFreeName() throws Exception {
        assertEquals("fenremex/a.txt", create("a.txt"));
        // A taken name gets " (n)" before its extension, starting at 2 and counting up while a
        // name is taken.
        assertEquals("fenremex/a (2).txt", create("a.txt"));
        assertEquals("fenremex/a (3).txt", create("a.txt"));
        // A name that starts with a dot and has no other dot is treated as all base, so the suffix
        // goes at the end: ".notes (2)".
        assertEquals("fenremex/.notes", create(".notes"));
        assertEquals("fenremex/.notes (2)", create(".notes"));
        // A slash in the asked name becomes "-", so the file stays directly in the folder.
        assertEquals("fenremex/x-y.txt", create("x/y.txt"));
        // A blank name falls back to "Sans nom".
        assertEquals("fenremex/Sans nom", create("  "));
    }

    @Test
    public void refusesIdsOutsideTheFolderAndProtectsTheRoot() throws Exception {
        Files.writeString(new File(dossier.getParentFile(), "secret.txt").toPath(), "secret");
        // Covers a ".." escape, an unknown root, a bare relative path and an absent file; each
        // must fail with FileNotFoundException, and the id names the failing case.
        for (var id : List.of("fenremex/../secret.txt", "autre/secret.txt", "../secret.txt", "fenremex/absent")) {
            assertThrows(id, FileNotFoundException.class, () -> provider.openDocument(id, "r", null));
        }
        // The root folder can be neither deleted nor renamed, and it still exists afterwards.
        assertThrows(FileNotFoundException.class, () -> provider.deleteDocument("fenremex"));
        assertThrows(FileNotFoundException.class, () -> provider.renameDocument("fenremex", "autre"));
        assertTrue(dossier.isDirectory());

        Files.writeString(new File(dossier, "a").toPath(), "a");
        Files.writeString(new File(dossier, "b").toPath(), "b");
        // Renaming onto a name already in use is refused, and the source keeps its content.
        assertThrows(FileNotFoundException.class, () -> provider.renameDocument("fenremex/a", "b"));
        assertEquals("a", Files.readString(new File(dossier, "a").toPath()));
        // A shared string prefix alone does not make "fenremex/ab" a child of "fenremex/a".
        assertFalse(provider.isChildDocument("fenremex/a", "fenremex/ab"));
        new File(dossier, "d").mkdir();
        // ".." is resolved before the check, so this id is not under "fenremex/d".
        assertFalse(provider.isChildDocument("fenremex/d", "fenremex/d/../b"));

        var flags = column(document("fenremex"), Document.COLUMN_FLAGS).get(0);
        // The root advertises neither delete nor rename support, matching the refusals above.
        assertEquals(0, Integer.parseInt(flags) & (Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME));
    }
}
