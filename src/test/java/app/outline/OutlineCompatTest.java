/*
 * Checks that OutlineCompat.setOutlinePath puts a path on an Outline that already holds a
 * rectangle.
 */
package app.outline;

import static org.junit.Assert.*;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutlineCompatTest {
    @Test
    public void setsThePathOnTheOutline() {
        var path = new Path();
        path.addRect(0, 0, 10, 20, Path.Direction.CW);
        var outline = new Outline();
        // Starts from a rectangle outline so that a later getRect failure can only mean the path
        // replaced it.
        outline.setRect(new Rect(0, 0, 5, 5));
        assertTrue(outline.getRect(new Rect()));

        OutlineCompat.setOutlinePath(outline, path);

        assertFalse(outline.isEmpty());
        // getRect returns false once the outline is no longer a rectangle.
        assertFalse(outline.getRect(new Rect()));
    }
}
