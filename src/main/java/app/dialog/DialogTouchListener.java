package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Écouteur tactile qui laisse passer les événements tombant dans la zone de contenu
 * (décalée des marges données) et transmet les autres au dialogue.
 */
public
final class DialogTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int insetLeft;
    public final int insetTop;

    public DialogTouchListener(Dialog dialog, Rect inset) {
        this.dialog = dialog;
        this.insetLeft = inset.left;
        this.insetTop = inset.top;
        ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);

        // Content bounds are shifted by the left and top insets only; width and height stay the
        // content view's own, so the box is translated, not shrunk.
        var l = insetLeft + content.getLeft();
        var r = l + content.getWidth();
        var t = insetTop + content.getTop();
        var b = t + content.getHeight();

        var rect = new RectF(l, t, r, b);

        // Touches inside the shifted content box return false so the view beneath handles them as
        // usual.
        if (rect.contains(event.getX(), event.getY())) {
            return false;
        }

        // The copy keeps the caller's event unchanged while its action is rewritten below.
        var e = MotionEvent.obtain(event);

        // Un relâchement hors de la zone de contenu est transmis comme ACTION_OUTSIDE.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            e.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        view.performClick();

        // The dialog gets the copy, and its result becomes this listener's result.
        var handled = dialog.onTouchEvent(e);
        e.recycle();
        return handled;
    }
}
