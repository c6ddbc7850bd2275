package fr.fenremex.app;

import D1.l_2;

final class MainActivity$choisirAncienDossier$1$1$reprise$1 extends E1.f_2 implements l_2 {
    public final MainActivity activity;

    public MainActivity$choisirAncienDossier$1$1$reprise$1(MainActivity mainActivity) {
        super(1);
        this.activity = mainActivity;
    }

    @Override
    public final Object d(Object obj) {
        // Forwards each progress number to the page as a "progres" step with an empty result.
        int intValue = ((Number) obj).intValue();
        activity.sendToWebView(intValue, "progres", "");
        return t1.d_2.c;
    }
}
