/*
 * Runnable whose $id picks one of two jobs. With 0 it copies a folder that the user chose through
 * the storage access framework into the app's files directory. With any other value it opens the
 * folder picker through the activity's oldDirLauncher. The copy branch lists the children of the
 * tree's root document with RepriseAncienDossier. It copies them into a freshly emptied
 * Fenremex-reprise directory only if a non-folder child has a name in databaseFiles. It then
 * reports "ok", "pasuncoffre" or "erreur" to the activity through notifyReprise.
 */
package fr.fenremex.app;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import kotlin.io.FilesKt;

public final class FolderImportTask implements Runnable {
    public final int $id;
    public final MainActivity activity;
    public final Uri treeUri;

    public FolderImportTask(MainActivity mainActivity, Uri uri, int i) {
        this.$id = i;
        this.activity = mainActivity;
        this.treeUri = uri;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        Uri treeUri = this.treeUri;
        switch (this.$id) {
            case 0: {
                RepriseAncienDossier.Issue.PasUnCoffre pasUnCoffre = RepriseAncienDossier.Issue.PasUnCoffre.INSTANCE;
                ContentResolver contentResolver = activity.getContentResolver();
                File filesDir = activity.getFilesDir();
                MainActivity$choisirAncienDossier$1$1$reprise$1 progress =
                        new MainActivity$choisirAncienDossier$1$1$reprise$1(activity);
                RepriseAncienDossier reprise = new RepriseAncienDossier(contentResolver, filesDir, progress);
                File destination = new File(filesDir, "Fenremex-reprise");
                // Leftovers of an earlier import are removed first, so files from a failed or
                // abandoned run do not mix with this copy.
                FilesKt.deleteRecursively(destination);
                RepriseAncienDossier.Issue issue;
                try {
                    String treeDocumentId = DocumentsContract.getTreeDocumentId(treeUri);
                    // A null document id throws here and is turned into an Echec outcome by the
                    // catch below.
                    Objects.requireNonNull(treeDocumentId);
                    ArrayList list = reprise.listChildren(treeUri, treeDocumentId);
                    // PasUnCoffre stays the outcome when the loop finds no marker file, so nothing
                    // is copied and nothing is created on disk.
                    issue = pasUnCoffre;
                    // The folder is only imported when it holds a file that marks a vault.
                    for (int index = 0; index < list.size(); index++) {
                        RepriseAncienDossier.Enfant enfant = (RepriseAncienDossier.Enfant) list.get(index);
                        if (!enfant.isFolder && RepriseAncienDossier.databaseFiles.contains(enfant.displayName)) {
                            destination.mkdirs();
                            reprise.copyFolder(treeUri, list, destination);
                            // copiedCount is read only after copyFolder returns, so it holds the
                            // total for this run.
                            issue = new RepriseAncienDossier.Issue.Faite(reprise.copiedCount);
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any partial copy is removed. When the exception has no message, its simple
                    // class name is reported instead.
                    FilesKt.deleteRecursively(destination);
                    String message = e.getMessage();
                    issue = new RepriseAncienDossier.Issue.Echec(message == null ? e.getClass().getSimpleName() : message);
                }
                if (issue instanceof RepriseAncienDossier.Issue.Faite) {
                    activity.notifyReprise(((RepriseAncienDossier.Issue.Faite) issue).count, "ok", "");
                } else if (issue.equals(pasUnCoffre)) {
                    activity.notifyReprise(0, "pasuncoffre", "");
                } else if (issue instanceof RepriseAncienDossier.Issue.Echec) {
                    activity.notifyReprise(0, "erreur", ((RepriseAncienDossier.Issue.Echec) issue).message);
                }
                return;
            }
            default:
                try {
                    // If the picker cannot be launched, the failure reaches the page as an
                    // "erreur" outcome with a fixed message and is not rethrown.
                    activity.oldDirLauncher.launch(treeUri);
                } catch (Exception e) {
                    activity.notifyReprise(0, "erreur", "Le s\u00e9lecteur de dossier ne s'ouvre pas sur cet appareil.");
                }
                return;
        }
    }
}
