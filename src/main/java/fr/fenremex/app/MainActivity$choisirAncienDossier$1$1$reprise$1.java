/*
 * Progress callback bound to one activity. Each call turns its numeric argument into an int and
 * passes it to notifyReprise under the phase "progres" with an empty result, then returns Unit.
 */
package fr.fenremex.app;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class MainActivity$choisirAncienDossier$1$1$reprise$1 extends Lambda implements Function1 {
    public final MainActivity activity;

    public MainActivity$choisirAncienDossier$1$1$reprise$1(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        activity.notifyReprise(intValue, "progres", "");
        return kotlin.Unit.INSTANCE;
    }
}
