package cn.telroro.commonlibrary.permissionhelper;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity for the permissions it does not hold yet. The activity passes its
 * onRequestPermissionsResult on here, and the pending listener gets the answer.
 */
public class PermissionHelper {

    /**
     * Marks the requests made here, so answers to any other request are ignored.
     */
    private static final int REQ_CODE = 0x5e;
    private static final PermissionHelper INSTANCE = new PermissionHelper();
    /**
     * Only one request waits at a time: a second request before the answer replaces this listener,
     * and only the later one hears back.
     */
    private PermissionListener mListener;

    public static PermissionHelper getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        if (null == activity) {
            listener.onError("no activity to ask the permissions with");
            return;
        }

        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Activity.checkSelfPermission and requestPermissions need API 23.
            if (PackageManager.PERMISSION_GRANTED != activity.checkSelfPermission(permission)) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            // Everything held: answered at once, with no dialog shown and no listener kept.
            listener.onGranted();
        } else {
            mListener = listener;
            // Only the missing permissions are asked for, so the answer's arrays follow this
            // shorter list.
            activity.requestPermissions(missing.toArray(new String[0]), REQ_CODE);
        }
    }

    /**
     * The first refused permission goes to onDenied; when all are granted, onGranted is called.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Another request code, or an answer with nothing pending, is ignored; a second delivery
        // of the same answer does nothing.
        if (REQ_CODE != requestCode || null == mListener) {
            return;
        }

        PermissionListener listener = mListener;
        // Cleared before the call, so a listener that asks again inside its callback keeps its new
        // request pending.
        mListener = null;
        for (int i = 0; i < grantResults.length; i++) {
            if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                listener.onDenied(permissions[i]);
                return;
            }
        }
        listener.onGranted();
    }
}
