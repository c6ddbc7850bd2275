/*
 * Checks a dialog touch listener against a plain root view holding an `android.R.id.content` child
 * laid out at (10, 10) to (60, 60). The listener gets the dialog and an inset rect, and the test
 * expects the content box to move by the left and top insets. A touch inside that box is left
 * unhandled and never reaches the dialog. Touches outside it are consumed and handed to the
 * dialog.
 */
package app.dialog;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogTouchListenerTest {
    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, and the meta state is 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    @Test
    public void passesTouchesInsideTheInsetContentAndHandsOthersToTheDialog() {
        var context = RuntimeEnvironment.getApplication();
        var actions = new ArrayList<Integer>();
        // Records each action the dialog receives, so the test can see how the listener rewrote
        // it.
        var dialog = new Dialog(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                actions.add(event.getAction());
                return true;
            }
        };
        var root = new FrameLayout(context);
        var content = new View(context);
        content.setId(android.R.id.content);
        root.addView(content);
        content.layout(10, 10, 60, 60);
        // With insets of left 5 and top 20, the box is 10 + 5 = 15 to 60 + 5 = 65 across and 10 +
        // 20 = 30 to 60 + 20 = 80 down.
        var listener = new DialogTouchListener(dialog, new Rect(5, 20, 0, 0));

        // The content box is (15, 30) to (65, 80).
        assertFalse(listener.onTouch(root, touch(MotionEvent.ACTION_DOWN, 62, 75)));
        assertTrue(actions.isEmpty());

        var up = touch(MotionEvent.ACTION_UP, 20, 20);
        // (20, 20) lies above the box, so the dialog gets this up event as ACTION_OUTSIDE, the
        // first recorded action.
        assertTrue(listener.onTouch(root, up));
        // x = 70 is right of 65, so this down is consumed and reaches the dialog unchanged as
        // ACTION_DOWN.
        assertTrue(listener.onTouch(root, touch(MotionEvent.ACTION_DOWN, 70, 40)));
        assertEquals(java.util.List.of(MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_DOWN), actions);
        // The caller's own event must still read ACTION_UP after the dialog saw it as
        // ACTION_OUTSIDE.
        assertEquals(MotionEvent.ACTION_UP, up.getAction());
    }
}
