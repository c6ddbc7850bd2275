/*
 * Reports whether every named permission is granted, stopping at the first whose check is not 0
 * (granted). An empty array gives true.
 */
package fr.fenremex.app;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    public PermissionHelper() {
    }

    public static boolean hasAllPermissions(Context context, String[] strArr) {
        for (String str : strArr) {
            if (ContextCompat.checkSelfPermission(context, str) != 0) {
                return false;
            }
        }
        return true;
    }
}
