/*
 * Function object that takes a File and answers whether it is not a directory, boxed as a Boolean;
 * one shared INSTANCE is kept for reuse.
 */
package fr.fenremex.app;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.io.File;

final class DossierFenremex$queryChildDocuments$2 extends Lambda implements Function1 {
    public static final DossierFenremex$queryChildDocuments$2 INSTANCE = new DossierFenremex$queryChildDocuments$2(1);

    public DossierFenremex$queryChildDocuments$2(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        return Boolean.valueOf(!((File) obj).isDirectory());
    }
}
