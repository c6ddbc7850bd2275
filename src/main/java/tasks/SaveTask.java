package tasks;

import fr.fenremex.app.MainActivity;

import java.io.File;

/** Garde le fichier à exporter et ouvre le sélecteur de création de document sous le nom donné. */
public final class SaveTask implements Runnable {
    public final int $id;
    public final MainActivity activity;
    public final File source;
    public final String name;

    public SaveTask(MainActivity mainActivity, File file, String str, int i) {
        this.$id = i;
        this.activity = mainActivity;
        this.source = file;
        this.name = str;
    }

    @Override
    public final void run() {
        // Stored on the activity before the picker opens, because the picker's result arrives
        // later than this call.
        this.activity.pendingExportFile = this.source;
        this.activity.dirLauncher.launch(this.name);
    }
}
