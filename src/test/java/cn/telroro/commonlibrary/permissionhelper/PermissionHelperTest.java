/*
 * Exercises the shared PermissionHelper against a Robolectric activity, recording each listener
 * call in answers so the calls and their order can be compared as one string.
 */
package cn.telroro.commonlibrary.permissionhelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * JUnit makes a new instance per test, so each test has its own activity and answers.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final StringBuilder answers = new StringBuilder();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted() {
            answers.append("granted");
        }

        @Override
        public void onDenied(String deniedPermission) {
            answers.append("denied ").append(deniedPermission);
        }

        @Override
        public void onError(String error) {
            answers.append("error");
        }
    };

    @Test
    public void permissionsAllHeldAreGrantedWithoutAsking() {
        // Granted on the application, which the activity's permission checks read.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        PermissionHelper.getInstance().requestPermissions(activity, PERMISSIONS, listener);
        assertEquals("granted", answers.toString());
        // Nothing was asked: with every permission held, onGranted runs at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void onlyMissingPermissionsAreAskedAndTheFirstRefusedIsReported() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionHelper.getInstance().requestPermissions(activity, PERMISSIONS, listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // CAMERA is held, so only the other permission reaches the dialog.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // No answer yet: the listener waits for the result.
        assertEquals("", answers.toString());

        // The result is fed with both permissions and CAMERA granted, so the first refusal found
        // is the storage one.
        PermissionHelper.getInstance().onRequestPermissionsResult(request.requestCode,
                PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("denied " + Manifest.permission.WRITE_EXTERNAL_STORAGE, answers.toString());
    }

    @Test
    public void noActivityIsAnError() {
        // A null activity reports an error before any permission is checked.
        PermissionHelper.getInstance().requestPermissions(null, PERMISSIONS, listener);
        assertEquals("error", answers.toString());
    }
}
