/*
 * Copies a folder tree picked through the Storage Access Framework into a local directory. A
 * caller first lists the root's children with listChildren, then passes that list to copyFolder.
 * copyFolder walks the list depth-first: for each subfolder it creates a local directory, lists
 * that subfolder and recurses; for each file it streams the bytes into a local file. copiedCount
 * is shared across the whole recursion and is reported to progressListener on every tenth file.
 * Issue models the possible outcomes, and Enfant holds one child row read from the provider.
 */
package fr.fenremex.app;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reprend un coffre choisi par l'utilisateur, c'est-à-dire via le sélecteur de
 * dossier fourni par le système (SAF), qui renvoie un `Uri` plutôt qu'un
 * chemin de fichier.
 */
public final class RepriseAncienDossier {

    public RepriseAncienDossier(ContentResolver resolver, File fenremexDir, Function1 progressListener) {
        this.resolver = resolver;
        this.progressListener = progressListener;
    }

    public final ContentResolver resolver;

    public final Function1 progressListener;

    /**
     * Running total of files written by every copyFolder call on this instance, including nested
     * ones; nothing here resets it, so a second copy continues from the previous total.
     */
    public int copiedCount;

    /** Noms des bases de données du coffre. */
    public static final LinkedHashSet<String> databaseFiles;

    static {
        String[] names = {"fenremex.db", "synapse.db"};
        // mapCapacity sizes the set so both names fit without a rehash, and LinkedHashSet keeps
        // them in the order listed.
        LinkedHashSet<String> set = new LinkedHashSet<>(MapsKt.mapCapacity(2));
        for (int i = 0; i < 2; i++) {
            set.add(names[i]);
        }
        databaseFiles = set;
    }


    /** Recopie récursivement un `Uri` distant dans le dossier local donné. */
    public final void copyFolder(Uri treeUri, ArrayList<Enfant> children, File destinationDir) throws IOException,
            IllegalAccessException, InvocationTargetException {


        for (Enfant child : children) {

            // Les fichiers `-shm` ne sont pas recopiés.
            if (child.displayName.endsWith("-shm")) {
                continue;
            }

            // Slashes are replaced so a display name cannot add path levels, e.g. "a/b.db" becomes
            // "a-b.db".
            String safeName = child.displayName.replace('/', '-');

            if (child.isFolder) {
                // Goes through childFile, so a folder name that would resolve outside
                // destinationDir throws IOException before anything is created.
                File newDir = childFile(destinationDir, safeName);
                newDir.mkdirs();
                // Needs a fresh provider query per folder, because a child list holds only direct
                // children.
                ArrayList<Enfant> subChildren = listChildren(treeUri, child.documentId);
                copyFolder(treeUri, subChildren, newDir);
            } else {


                Uri childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, child.documentId);

                InputStream inputStream = resolver.openInputStream(childUri);
                // openInputStream may return null; this is turned into an exception, so the file
                // is neither skipped nor counted silently.
                if (inputStream == null) throw new IllegalStateException("illisible : " + child.displayName);
                try {
                    FileOutputStream outputStream = new FileOutputStream(childFile(destinationDir, safeName));
                    try {
                        // On failure, closeFinally closes the stream and attaches any close error
                        // to the original one, then the original is rethrown.
                        ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(outputStream, e);
                        throw e;
                    }
                    // The output is closed before the input on success, the reverse of the order
                    // in which they were opened.
                    outputStream.close();
                } catch (Throwable e) {
                    CloseableKt.closeFinally(inputStream, e);
                    throw e;
                }
                inputStream.close();

                copiedCount += 1;
                // Counts are reported only at multiples of ten: with 25 files the listener
                // receives 10 and 20, and never 25.
                if (copiedCount % 10 == 0) {
                    progressListener.invoke(Integer.valueOf(copiedCount));
                }
            }
        }
    }


    /**
     * Resolves name under dir and checks that its canonical path stays inside dir's canonical
     * path. For dir "/d/x", ".." resolves to "/d" and "." resolves to "/d/x"; neither starts with
     * "/d/x/", so both throw IOException.
     */
    private static File childFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling such as "/d/xy" from passing as being inside
        // "/d/x".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("nom invalide : " + name);
        }
        return file;
    }


    public final ArrayList<Enfant> listChildren(Uri treeUri, String parentDocId) throws IOException,
            IllegalAccessException, InvocationTargetException {
        // Builds the child-documents URI under the granted tree, so the query lists one level
        // below parentDocId.
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, parentDocId);
        ArrayList<Enfant> children = new ArrayList<>();


        // Column indexes 0, 1 and 2 below follow the order of this projection. A null cursor
        // yields an empty list.
        Cursor cursor = resolver.query(childrenUri, new String[]{"document_id", "_display_name", "mime_type"}, null, null, null);
        if (cursor != null) {
            try {

                while (cursor.moveToNext()) {
                    String mimeType = cursor.getString(2);
                    // A missing MIME type becomes "", so the row is treated as a file rather than
                    // a folder.
                    if (mimeType == null) mimeType = "";


                    String docId = cursor.getString(0);


                    String name = cursor.getString(1);
                    if (name == null) name = "sans nom";

                    // Only this exact MIME type marks a directory; every other value, including
                    // "", means a file.
                    boolean isDirectory = mimeType.equals("vnd.android.document/directory");
                    children.add(new Enfant(docId, name, isDirectory));
                }
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
            cursor.close();
        }
        return children;
    }


    public static final class Companion {
    }


    /**
     * Result of a takeover attempt: not a vault, a failure with a message, or a success with a
     * count.
     */
    public abstract static class Issue {

        /** Le dossier choisi ne porte pas de coffre MNEMÉSIA. */
        public static final class PasUnCoffre extends Issue {
            /**
             * Holds no data, so one shared instance stands for every such result.
             */
            public static final PasUnCoffre INSTANCE = new PasUnCoffre();
        }

        /** La reprise a échoué ; `message` dit pourquoi. */
        public static final class Echec extends Issue {
            public final String message;


            public Echec(String message) {
                this.message = message;
            }

            /**
             * Two failures are equal when their messages are equal, so equals and hashCode both
             * depend only on message.
             */
            public boolean equals(Object other) {
                if (this == other) return true;
                if (!(other instanceof Echec)) return false;
                Echec echec = (Echec) other;
                return Intrinsics.areEqual(this.message, echec.message);
            }

            public int hashCode() {
                return this.message.hashCode();
            }

            public String toString() {
                return "Echec(message=" + this.message + ")";
            }
        }

        /** La reprise a abouti. */
        public static final class Faite extends Issue {

            public final int count;

            public Faite(int count) {
                this.count = count;
            }

            public boolean equals(Object other) {
                if (this == other) return true;
                if (!(other instanceof Faite)) return false;
                Faite faite = (Faite) other;
                return this.count == faite.count;
            }

            public int hashCode() {
                return Integer.hashCode(this.count);
            }

            public String toString() {
                return "Faite(nombre=" + this.count + ")";
            }
        }
    }

    /**
     * One child row from listChildren: the provider's document id, its display name with "sans
     * nom" used when the provider gives none, and whether its MIME type marks a directory.
     */
    public static final class Enfant {

        public final String documentId;

        public final String displayName;

        public final boolean isFolder;

        public Enfant(String documentId, String displayName, boolean isFolder) {
            this.documentId = documentId;
            this.displayName = displayName;
            this.isFolder = isFolder;
        }

        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Enfant)) return false;
            Enfant enfant = (Enfant) other;
            return Intrinsics.areEqual(this.documentId, enfant.documentId) && Intrinsics.areEqual(this.displayName, enfant.displayName) && this.isFolder == enfant.isFolder;
        }

        public int hashCode() {
            // Combines the three fields with the usual multiplier 31, consistent with equals
            // comparing all three.
            return (((this.documentId.hashCode() * 31) + this.displayName.hashCode()) * 31) + Boolean.hashCode(this.isFolder);
        }

        public String toString() {
            return "Enfant(id=" + this.documentId + ", nom=" + this.displayName + ", dossier=" + this.isFolder + ")";
        }
    }

}
