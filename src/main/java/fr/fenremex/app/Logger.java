/*
 * Builds log tags: no parts gives "Tauri", and ("a", "b") gives "Tauri/a/b".
 */
package fr.fenremex.app;

import android.text.TextUtils;

public final class Logger {
    public static final class Companion {
        public static String buildTag(String... strArr) {
            if (strArr.length == 0) {
                return "Tauri";
            }
            return "Tauri/" + TextUtils.join("/", strArr);
        }
    }
}
