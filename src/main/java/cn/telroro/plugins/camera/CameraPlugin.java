/*
 * Cordova entry point. For the "coolMethod" action it asks for camera and storage permissions,
 * opens CameraActivity with the crop type taken from the first argument, and reports the outcome
 * to JavaScript. The callback from the latest execute call is stored in mCallback, and both the
 * permission listener and onActivityResult use it. A later call before the first one finishes
 * therefore changes where the earlier result goes. A RESULT_OK return becomes a JSON string
 * holding the image path, the base64 thumbnail and, when present, a thumbnail file path. Any other
 * return becomes an error.
 */
package cn.telroro.plugins.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.telroro.commonlibrary.permissionhelper.PermissionHelper;
import cn.telroro.commonlibrary.permissionhelper.PermissionListener;
import cn.telroro.constant.CustomConstant;
import cn.telroro.plugins.camera.view.CameraActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPlugin extends CordovaPlugin {

    private static final int REQ_CODE = 80;
    private CallbackContext mCallback;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallback = callbackContext;
        if (action.equals("coolMethod")) {
            // getString(0) throws JSONException when args is empty, and that exception propagates
            // out of execute.
            String cropType = args.getString(0);
            this.coolMethod(cropType, callbackContext);
            return true;
        }
        // Returning false tells Cordova that this plugin does not handle the action.
        return false;
    }

    private void coolMethod(final String cropType, CallbackContext callbackContext) {
        // The listener maps each outcome to a result. onError sends the given text, onDenied sends
        // ERROR_REFUSE, and onGranted launches the camera screen for a later result.
        PermissionHelper.getInstance().requestPermissions(cordova.getActivity(),
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onError(String error) {
                        sendResponse(null, error);
                    }

                    @Override
                    public void onGranted() {
                        startActivity(cropType, CameraActivity.class, REQ_CODE);
                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        sendResponse(null, CustomConstant.ERROR_REFUSE);
                    }
                });
    }

    /**
     * Sends OK with data when data is non-null. Otherwise it sends an ERROR carrying errorMsg, or
     * ERROR if errorMsg is also null. It does nothing until execute has stored a callback.
     */
    private void sendResponse(String data, String errorMsg) {
        if (mCallback != null) {
            if (data != null) {
                mCallback.sendPluginResult(new
                        PluginResult(PluginResult.Status.OK, data));
            } else {
                // 错误情况
                String error = CustomConstant.ERROR;
                if (null != errorMsg) {
                    error = errorMsg;
                }
                mCallback.sendPluginResult(new
                        PluginResult(PluginResult.Status.ERROR, error));
            }
        }
    }

    private void startActivity(String data, Class<? extends Activity> cls, int code) {
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), cls);
        intent.putExtra(CustomConstant.CROP_TYPE, data);

        // Passing this plugin as the receiver routes the activity's result to onActivityResult
        // below.
        cordova.startActivityForResult(CameraPlugin.this, intent, code);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only resultCode is checked, not requestCode. Example output: {"img":"<crop
        // path>","thumbnail":"<base64>"}.
        if (Activity.RESULT_OK == resultCode) {
            String base64 = intent.getStringExtra(CustomConstant.IMG_THUMBNAIL);
            String path = intent.getStringExtra(CustomConstant.IMG_PATH);
            String thumbnailPath = intent.getStringExtra(CustomConstant.IMG_THUMBNAIL_PATH);
            JSONObject data = new JSONObject();
            try {
                data.put(CustomConstant.NET_IMG, path);
                data.put("thumbnail", base64);
                // PreviewActivity sets this extra only for the people crop type and only when its
                // file was written, so the key is left out otherwise.
                if (thumbnailPath != null) {
                    data.put("thumbnailPath", thumbnailPath);
                }
            } catch (JSONException e) {
                // A failed put is logged, and the partly filled object is still sent as OK.
                e.printStackTrace();
            }

            mCallback.sendPluginResult(new
                    PluginResult(PluginResult.Status.OK, data.toString()));
        } else {
            // Cancel, back press or any result other than RESULT_OK all end as the generic ERROR.
            mCallback.sendPluginResult(new
                    PluginResult(PluginResult.Status.ERROR, CustomConstant.ERROR));
        }
    }

}
