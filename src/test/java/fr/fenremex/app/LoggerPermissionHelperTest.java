/*
 * Checks Logger's tag building and PermissionHelper's all-granted test under Robolectric.
 */
package fr.fenremex.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerPermissionHelperTest {
    @Test
    public void buildsTags() {
        // With no parts the tag is just "Tauri"; parts are appended, each after a "/".
        assertEquals("Tauri", Logger.Companion.buildTag());
        assertEquals("Tauri/a/b", Logger.Companion.buildTag("a", "b"));
    }

    @Test
    public void hasAllPermissionsOnlyWhenEachIsGranted() {
        var application = RuntimeEnvironment.getApplication();
        // Only CAMERA is granted; RECORD_AUDIO stays denied.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        var camera = new String[] {Manifest.permission.CAMERA};
        var both = new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

        // An empty list has nothing to deny, so it counts as all granted.
        assertTrue(PermissionHelper.hasAllPermissions(application, new String[0]));
        assertTrue(PermissionHelper.hasAllPermissions(application, camera));
        // One denied permission, RECORD_AUDIO, is enough to return false.
        assertFalse(PermissionHelper.hasAllPermissions(application, both));
    }
}
