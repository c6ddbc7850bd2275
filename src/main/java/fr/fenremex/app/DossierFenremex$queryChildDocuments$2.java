package fr.fenremex.app;

import D1.l_2;

import java.io.File;

final class DossierFenremex$queryChildDocuments$2 extends E1.f_2 implements l_2 {
    public static final DossierFenremex$queryChildDocuments$2 INSTANCE = new DossierFenremex$queryChildDocuments$2(1);

    public DossierFenremex$queryChildDocuments$2(int i) {
        super(i);
    }

    @Override
    public final Object d(Object obj) {
        // Returns true for files, so in an ascending order files sort after directories.
        return Boolean.valueOf(!((File) obj).isDirectory());
    }
}
