/*
 * Checks how PermissionLib turns its permission types into Android permission requests, using the
 * shadow of an ImageViewActivity to see the last request made. A type that is not granted reports
 * false and asks for its whole group of permissions with sRequestCode. A granted type reports true
 * and asks for nothing.
 */
package com.bralador.pqbos.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionLibTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /**
     * Lists the three location permissions in the order the request is expected to carry them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void deniedTypesRequestTheirPermissions() {
        Activity activity = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        assertFalse(PermissionLib.CheckPermission(PermissionLib.CAMERA_PERMISSION, activity));
        PermissionLib.GetPermission(PermissionLib.CAMERA_PERMISSION, activity);
        assertRequest(activity, CAMERA);
        // any other context asks through the current activity
        Application application = RuntimeEnvironment.getApplication();
        assertFalse(PermissionLib.CheckPermission(PermissionLib.LOCATION_PERMISSION, application));
        PermissionLib.GetPermission(PermissionLib.LOCATION_PERMISSION, application);
        assertRequest(activity, LOCATION);
        // WRITE_CONTACTS asks to read contacts too, with the read permission first.
        PermissionLib.GetPermission(PermissionLib.WRITE_CONTACTS, activity);
        assertRequest(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS});
    }

    @Test
    public void grantedTypesRequestNothing() {
        Activity activity = Robolectric.buildActivity(ImageViewActivity.class).setup().get();
        // Granting through the application's shadow is enough for CheckPermission on the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        assertTrue(PermissionLib.CheckPermission(PermissionLib.CAMERA_PERMISSION, activity));
        PermissionLib.GetPermission(PermissionLib.CAMERA_PERMISSION, activity);
        // No request was made at all, so the last request stays null.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * Compares the activity's last permission request with the expected code and permissions,
     * order included.
     */
    private static void assertRequest(Activity activity, String[] arPermissions) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionLib.sRequestCode, request.requestCode);
        assertArrayEquals(arPermissions, request.requestedPermissions);
    }
}
