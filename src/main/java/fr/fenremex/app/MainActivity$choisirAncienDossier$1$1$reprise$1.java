package fr.fenremex.app;

import functions.UnaryFunction;

final class MainActivity$choisirAncienDossier$1$1$reprise$1 implements UnaryFunction {
    public final MainActivity activity;

    public MainActivity$choisirAncienDossier$1$1$reprise$1(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final Object apply(Object obj) {
        // Forwards each progress number to the page as a "progres" step with an empty result.
        int intValue = ((Number) obj).intValue();
        activity.notifyReprise(intValue, "progres", "");
        return kotlin.Unit.INSTANCE;
    }
}
