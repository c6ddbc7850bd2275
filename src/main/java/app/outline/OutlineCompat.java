/*
 * Sets an Outline's shape from a Path by delegating to Outline.setPath.
 */
package app.outline;

import android.graphics.Outline;
import android.graphics.Path;

public
abstract class OutlineCompat {
    public static
    void setOutlinePath(Outline outline, Path path) {
        outline.setPath(path);
    }
}
