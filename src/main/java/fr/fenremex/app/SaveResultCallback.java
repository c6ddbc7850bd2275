/*
 * Receives the Uri returned by a document picker and, by $id, either finishes an export or starts
 * a folder import. With 0, the pending export file is copied to the chosen document and then
 * deleted. The outcome "ok", "erreur" or "annule" is then posted to the web view, where
 * JsDispatchTask passes it to the save hook. With any other value, a null Uri is reported as a
 * cancelled import; otherwise FolderImportTask runs on a new thread so the copy stays off the
 * calling thread.
 */
package fr.fenremex.app;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;

public final class SaveResultCallback implements ActivityResultCallback<Uri> {
    public final int $id;
    public final MainActivity activity;

    public SaveResultCallback(MainActivity mainActivity, int i) {
        this.$id = i;
        this.activity = mainActivity;
    }

    @Override
    public final void onActivityResult(Uri result) {
        MainActivity activity = this.activity;
        Uri uri = (Uri) result;
        switch (this.$id) {
            case 0: {
                // Copies the pending export file to the document chosen by the user.
                File file = activity.pendingExportFile;
                // The field is cleared before copying, so a later result never picks up this file
                // again, even if the copy throws.
                activity.pendingExportFile = null;
                Long copiedBytes = null;
                boolean success = false;
                if (uri != null && file != null) {
                    try {
                        // openOutputStream can return null; copiedBytes then stays null and the
                        // outcome is "erreur".
                        OutputStream output = activity.getContentResolver().openOutputStream(uri);
                        if (output != null) {
                            Throwable outputFailure = null;
                            try {
                                FileInputStream input = new FileInputStream(file);
                                Throwable inputFailure = null;
                                try {
                                    // copyTo returns the number of bytes copied. closeFinally
                                    // closes each stream, and if a failure is already in flight it
                                    // attaches any close failure to it as suppressed.
                                    copiedBytes = ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);
                                } catch (Throwable t) {
                                    inputFailure = t;
                                    throw t;
                                } finally {
                                    CloseableKt.closeFinally(input, inputFailure);
                                }
                            } catch (Throwable t) {
                                outputFailure = t;
                                throw t;
                            } finally {
                                CloseableKt.closeFinally(output, outputFailure);
                            }
                        }
                        // An empty export file still counts as a success, because copyTo returns
                        // 0L, not null.
                        success = copiedBytes != null;
                    } catch (Exception e) {
                        success = false;
                    }
                }
                if (file != null) {
                    // The temporary export file is deleted whether or not the copy worked.
                    file.delete();
                }
                // A null Uri means the picker was dismissed, giving "annule". A Uri with no
                // pending file leaves success false, giving "erreur".
                String issue = "annule";
                if (uri != null) {
                    issue = success ? "ok" : "erreur";
                }
                View view = activity.currentWebView;
                if (view != null) {
                    view.post(new JsDispatchTask(activity, issue, 0));
                }
                return;
            }
            default:
                if (uri == null) {
                    activity.notifyReprise(0, "annule", "");
                } else {
                    new Thread(new FolderImportTask(activity, uri, 0)).start();
                }
                return;
        }
    }
}
