package fr.fenremex.app;

import functions.UnaryFunction;

import java.io.File;

final class DossierFenremex$queryChildDocuments$2 implements UnaryFunction {
    public static final DossierFenremex$queryChildDocuments$2 INSTANCE = new DossierFenremex$queryChildDocuments$2(1);

    public DossierFenremex$queryChildDocuments$2(int i) {
    }

    @Override
    public final Object apply(Object obj) {
        // Returns true for files, so in an ascending order files sort after directories.
        return Boolean.valueOf(!((File) obj).isDirectory());
    }
}
