/*
 * Function object mapping a File to its name lowercased with the root locale, so the result does
 * not depend on the device language; for example "Notes.TXT" gives "notes.txt". One shared
 * INSTANCE is kept.
 */
package fr.fenremex.app;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.Locale;

final class DossierFenremex$queryChildDocuments$3 extends Lambda implements Function1 {
    public static final DossierFenremex$queryChildDocuments$3 INSTANCE = new DossierFenremex$queryChildDocuments$3(1);

    public DossierFenremex$queryChildDocuments$3(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        String name = ((File) obj).getName();
        String lowerCase = name.toLowerCase(Locale.ROOT);
        return lowerCase;
    }
}
