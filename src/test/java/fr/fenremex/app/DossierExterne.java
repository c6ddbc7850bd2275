/*
 * Documents provider for tests in which every document id is a relative path under the static
 * `racine`. A query lists the children of the folder named by the id, and openFile opens the file
 * named by the id. Tests set `racine`, then register the provider under AUTHORITY.
 */
package fr.fenremex.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for the system's external-storage documents provider in tests: document ids are paths
 * below `racine`, and it answers the children query and `openFile` that the app uses.
 */
public class DossierExterne extends ContentProvider {
    public static final String AUTHORITY = "fr.fenremex.test.externe";
    /**
     * Static, so it is shared by every instance and test and must be set before the provider is
     * queried.
     */
    public static File racine;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The id is read as a path under `racine`, so a tree id of "coffre" maps to racine/coffre.
        var parentId = DocumentsContract.getDocumentId(uri);
        // Each row gives three values in this order: child id, display name and MIME type, so the
        // caller's projection must name matching columns in the same order.
        var cursor = new MatrixCursor(projection);
        for (var file : new File(racine, parentId).listFiles()) {
            // Child ids add "/name" to the parent id, so "coffre" plus "notes" gives
            // "coffre/notes", which this provider can resolve again.
            cursor.addRow(new Object[] {parentId + "/" + file.getName(), file.getName(),
                    file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "application/octet-stream"});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string, such as "r" or "w", is turned into open flags, and the file is opened
        // directly under `racine`.
        return ParcelFileDescriptor.open(new File(racine, DocumentsContract.getDocumentId(uri)),
                ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The remaining operations answer with null or 0, because the app only lists children and
     * opens files here.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
