package fr.fenremex.app;

import D1.l_2;

import java.io.File;
import java.util.Locale;

final class DossierFenremex$queryChildDocuments$3 extends E1.f_2 implements l_2 {
    public static final DossierFenremex$queryChildDocuments$3 INSTANCE = new DossierFenremex$queryChildDocuments$3(1);

    public DossierFenremex$queryChildDocuments$3(int i) {
        super(i);
    }

    @Override
    public final Object d(Object obj) {
        // Key for comparing names ignoring case, using the root locale so results do not depend on
        // the device language.
        String name = ((File) obj).getName();
        String lowerCase = name.toLowerCase(Locale.ROOT);
        return lowerCase;
    }
}
