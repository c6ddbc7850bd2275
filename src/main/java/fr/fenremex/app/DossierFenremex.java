/*
 * Serves the app's internal Fenremex folder through Android's document provider interface, so
 * pickers can list, open, create, rename and delete files inside it. Document ids are built from
 * the canonical path relative to that folder, and getFileForDocId maps them back. Every operation
 * that takes an id goes through getFileForDocId before it touches the disk. Rows are filled by
 * includeFile, which works out the flags, size and MIME type for each file. Checked I/O errors are
 * rethrown unchanged through sneakyThrow, so they reach the caller even where a method does not
 * declare them.
 */
package fr.fenremex.app;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

import kotlin.io.FilesKt;

/**
 * Expose le dossier interne `Fenremex` de l'application aux autres applications
 * par le framework d'accès au stockage.
 */
public final class DossierFenremex extends DocumentsProvider {
    /**
     * Default root columns, used by queryRoots when the caller passes a null projection.
     */
    public static final String[] ROOT_PROJECTION = new String[] {
            Root.COLUMN_ROOT_ID,
            Root.COLUMN_DOCUMENT_ID,
            Root.COLUMN_TITLE,
            Root.COLUMN_SUMMARY,
            Root.COLUMN_ICON,
            Root.COLUMN_FLAGS,
            Root.COLUMN_AVAILABLE_BYTES
    };

    /**
     * Default document columns, used by the query methods when the caller passes a null
     * projection.
     */
    public static final String[] DOCUMENT_PROJECTION = new String[] {
            Document.COLUMN_DOCUMENT_ID,
            Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_SIZE,
            Document.COLUMN_MIME_TYPE,
            Document.COLUMN_LAST_MODIFIED,
            Document.COLUMN_FLAGS
    };

    /**
     * Runs on every id lookup. mkdirs creates the folder on first use, and its result is ignored
     * because an existing folder also makes it return false.
     */
    public File getRootDirectory() {
        var dir = new File(getContext().getFilesDir(), "Fenremex");
        dir.mkdirs();
        return dir;
    }

    /** L'identifiant du document est le chemin relatif à la racine, préfixé du nom de la racine. */
    public File getFileForDocId(String docId) throws FileNotFoundException {
        try {
            // The root is canonicalised too, so both sides of the containment check use the same
            // resolved form.
            var root = getRootDirectory().getCanonicalFile();
            // Only "fenremex" or ids starting with "fenremex/" are accepted; anything else keeps
            // its prefix unchanged and is rejected below.
            var path = docId.equals("fenremex") ? "" : removePrefix(docId, "fenremex/");

            // For example "fenremex/a.txt" gives "a.txt", while "autre/a.txt" comes back unchanged
            // and is refused here.
            if (!docId.equals("fenremex") && path.equals(docId)) {
                throw new FileNotFoundException("identifiant inconnu : " + docId);
            }

            // Canonicalising resolves ".." and links before the containment check, so
            // "fenremex/../x" is caught.
            var file = path.isEmpty() ? root : new File(root, path).getCanonicalFile();

            // Sans cette vérification, un identifiant fourni par un tiers pourrait sortir du
            // dossier exporté
            if (!file.equals(root) && !file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new FileNotFoundException("hors du dossier Fenremex : " + docId);
            }
            // An id that points inside the folder but at nothing fails here, so callers only get a
            // file that exists.
            if (!file.exists()) {
                throw new FileNotFoundException("introuvable : " + docId);
            }

            return file;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Inverse of getFileForDocId: the root maps to "fenremex", a child "a/b.txt" maps to
     * "fenremex/a/b.txt".
     */
    public String getDocIdForFile(File file) {
        try {
            var root = getRootDirectory().getCanonicalFile();
            // The file is canonicalised so that one reached through a link or ".." gives the same
            // relative form as the root.
            var relative = file.getCanonicalFile();

            if (relative.equals(root)) {
                //noinspection SpellCheckingInspection
                return "fenremex";
            }
            // For example, with the root at <root>, the file <root>/a/b.txt gives
            // "fenremex/a/b.txt".
            return "fenremex/" + removePrefix(relative.getPath(), root.getPath() + File.separator);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String getMimeType(File file) {
        if (file.isDirectory()) {
            return Document.MIME_TYPE_DIR;
        }
        var name = file.getName();
        // The extension is the text after the last dot, lowercased: "Photo.JPG" gives "jpg", and a
        // name with no dot finds no match.
        var extension = substringAfterLast(name, '.', "").toLowerCase(Locale.ROOT);
        var mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // Unknown extensions fall back to the generic binary type.
        return mime != null ? mime : "application/octet-stream";
    }

    public static void includeFile(MatrixCursor cursor, String docId, File file) {
        // Directories accept new children and files accept writes; every entry other than the root
        // can also be deleted and renamed.
        var flags = file.isDirectory() ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE;

        // La racine ne se renomme ni ne se supprime
        if (!docId.equals("fenremex")) {
            flags |= Document.FLAG_SUPPORTS_DELETE | Document.FLAG_SUPPORTS_RENAME;
        }

        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, docId)
                .add(Document.COLUMN_DISPLAY_NAME, docId.equals("fenremex") ? "Fenremex" : file.getName())
                .add(Document.COLUMN_SIZE, file.isDirectory() ? null : file.length())
                .add(Document.COLUMN_MIME_TYPE, getMimeType(file))
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified())
                .add(Document.COLUMN_FLAGS, flags);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        // There is a single fixed root whose document id is the folder's own id, so browsing
        // starts at getFileForDocId("fenremex").
        var cursor = new MatrixCursor(projection != null ? projection : ROOT_PROJECTION);

        //noinspection SpellCheckingInspection
        cursor.newRow()
                .add(Root.COLUMN_ROOT_ID, "fenremex")
                .add(Root.COLUMN_DOCUMENT_ID, "fenremex")
                .add(Root.COLUMN_TITLE, "Fenremex")
                .add(Root.COLUMN_SUMMARY, getContext().getString(R.string.dossier_exporte_description))
                .add(Root.COLUMN_ICON, R.mipmap.ic_launcher)
                .add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE | Root.FLAG_SUPPORTS_IS_CHILD | Root.FLAG_LOCAL_ONLY)
                .add(Root.COLUMN_AVAILABLE_BYTES, getRootDirectory().getFreeSpace());
        return cursor;
    }

    @Override
    public Cursor queryDocument(String docId, String[] projection) throws FileNotFoundException {
        var cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        includeFile(cursor, docId, getFileForDocId(docId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocId, String[] projection, String sortOrder) throws FileNotFoundException {
        var cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_PROJECTION);
        var parent = getFileForDocId(parentDocId);
        // listFiles returns null when the parent is not a directory or cannot be read; the cursor
        // is then returned empty.
        var children = parent.listFiles();

        // Names that start with a dot or end in -wal or -shm are left out. Sorting on isDirectory
        // reversed puts true before false, so directories come first. For example, "b/", "c.txt"
        // and "A.txt" list as b, A.txt, c.txt.
        if (children != null) {
            // Dossiers d'abord, puis par nom sans tenir compte de la casse
            List<File> sorted = Arrays.stream(children)
                    .filter(f -> !f.getName().startsWith(".") && !f.getName().endsWith("-wal") && !f.getName().endsWith("-shm"))
                    .sorted(Comparator.comparing((Function<File, Boolean>) File::isDirectory).reversed()
                            .thenComparing(f -> f.getName().toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
            for (var child : sorted) {
                // Each child's id is rebuilt from its canonical path, not joined onto the parent
                // id.
                includeFile(cursor, getDocIdForFile(child), child);
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openDocument(String docId, String mode, CancellationSignal signal) throws FileNotFoundException {
        // parseMode turns the framework's mode string, such as "r" or "rw", into descriptor flags.
        return ParcelFileDescriptor.open(getFileForDocId(docId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String createDocument(String parentDocId, String mimeType, String displayName) throws FileNotFoundException {
        try {
            var parent = getFileForDocId(parentDocId);
            // Slashes become dashes so the name cannot add path levels: "a/b.txt" is created as
            // "a-b.txt".
            var name = displayName.replace('/', '-');
            //noinspection SpellCheckingInspection
            if (name.chars().allMatch(Character::isWhitespace)) {
                name = "Sans nom";
            }

            var file = new File(parent, name);
            if (file.exists()) {
                // A clash gets a counter before the extension: if "note.txt" exists, "note
                // (2).txt" and then "note (3).txt" are tried. The dot > 0 test keeps a leading-dot
                // name such as ".cfg" whole, which gives ".cfg (2)".
                var dot = name.lastIndexOf('.');
                var base = dot > 0 ? name.substring(0, dot) : name;
                var extension = dot > 0 ? name.substring(dot) : "";
                var i = 2;

                while (file.exists()) {
                    file = new File(parent, base + " (" + i + ")" + extension);
                    i++;
                }
            }

            // A false result turns into FileNotFoundException, for example when the name was taken
            // between the existence check and the creation.
            var created = mimeType.equals(Document.MIME_TYPE_DIR) ? file.mkdir() : file.createNewFile();

            if (!created) {
                throw new FileNotFoundException("création impossible : " + file.getName());
            }
            return getDocIdForFile(file);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void deleteDocument(String docId) throws FileNotFoundException {
        // This is checked before the lookup, so the root is refused even though it exists.
        if (docId.equals("fenremex")) {
            throw new FileNotFoundException("le dossier Fenremex ne se supprime pas");
        }

        var file = getFileForDocId(docId);
        // Directories are removed together with their contents. A false result, meaning something
        // could not be deleted, is reported as a failure.
        if (!FilesKt.deleteRecursively(file)) {
            throw new FileNotFoundException("suppression impossible : " + file.getName());
        }
    }

    @Override
    public String renameDocument(String docId, String displayName) throws FileNotFoundException {
        if (docId.equals("fenremex")) {
            throw new FileNotFoundException("le dossier Fenremex ne se renomme pas");
        }

        var file = getFileForDocId(docId);
        // The renamed file stays in the same parent, and slashes are replaced as in
        // createDocument.
        var destination = new File(file.getParentFile(), displayName.replace('/', '-'));

        // A name that is already taken is refused, and a failed renameTo is reported the same way.
        if (destination.exists() || !file.renameTo(destination)) {
            throw new FileNotFoundException("renommage impossible : " + displayName);
        }
        // The new id is returned because ids are derived from paths and so change with the name.
        return getDocIdForFile(destination);
    }

    @Override
    public String getDocumentType(String docId) throws FileNotFoundException {
        return getMimeType(getFileForDocId(docId));
    }

    @Override
    public boolean isChildDocument(String parentDocId, String docId) {
        // Decided on the canonical files, so "fenremex/a/../b" is no child of "fenremex/a"; the
        // trailing separator keeps "fenremex/a" from counting "fenremex/ab" as a child.
        try {
            return getFileForDocId(docId).getPath().startsWith(getFileForDocId(parentDocId).getPath() + File.separator);
        } catch (IOException e) {
            // Any failed lookup, such as an unknown or missing id, answers false instead of
            // propagating.
            return false;
        }
    }

    private static String removePrefix(String value, String prefix) {
        // Returns the value unchanged when the prefix is absent, which getFileForDocId uses to
        // detect a foreign id.
        return value.startsWith(prefix) ? value.substring(prefix.length()) : value;
    }

    private static String substringAfterLast(String value, char delimiter, String missing) {
        // For example ("a.tar.gz", '.', "") gives "gz"; a value without the delimiter gives the
        // missing value.
        int index = value.lastIndexOf(delimiter);
        return index == -1 ? missing : value.substring(index + 1);
    }

    // Relance toute exception, y compris une IOException, sans la déclarer.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...) as a
        // statement.
        throw (T) thrown;
    }

    @SuppressWarnings("unused")
    public static final class Companion {
    }
}
