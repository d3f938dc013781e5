/*
 * Runs the permission check at creation and routes the system's answer back through the shared
 * PermissionHelper, whose pending listener decides whether the screen stays open.
 */
package cn.telroro.commonlibrary.base;

import android.app.Activity;
import android.os.Bundle;

import cn.telroro.commonlibrary.permissionhelper.PermissionHelper;
import cn.telroro.commonlibrary.permissionhelper.PermissionListener;

/**
 * Asks for the permissions that the screen names, and closes it when one is refused.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Null or an empty array skips the request entirely.
     */
    public abstract String[] permissions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] permissions = permissions();
        if (null != permissions && permissions.length > 0) {
            PermissionHelper.getInstance().requestPermissions(this, permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(String deniedPermission) {
                    // Only a refusal acts; a grant or an error leaves the screen as it is.
                    finish();
                }

                @Override
                public void onError(String error) {
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this call the helper never receives the answer, so a refused permission would
        // leave the screen open.
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
