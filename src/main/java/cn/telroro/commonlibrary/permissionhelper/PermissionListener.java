package cn.telroro.commonlibrary.permissionhelper;

/**
 * The answer to a permission request.
 */
public interface PermissionListener {

    void onGranted();

    /**
     * Gets the first refused permission, in the order of the answer.
     */
    void onDenied(String deniedPermission);

    /**
     * Called when the request could not be made at all.
     */
    void onError(String error);
}
