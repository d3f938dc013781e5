package cn.telroro.commonlibrary.camera.framework;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.telroro.commonlibrary.camera.base.OnCameraTakeListener;

import java.io.IOException;

/**
 * Holds the one open camera: opens, previews, switches, focuses and takes pictures. The JPEG of a
 * picture goes to the listener.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";
    /**
     * One helper for the whole app, so at most one camera is held at a time.
     */
    private static final CameraHelper INSTANCE = new CameraHelper();
    private Camera mCamera;
    /**
     * 0 or 1; switchPreview flips between them.
     */
    private int mCameraId;
    private CameraConfig mConfig = new CameraConfig.Build().build();
    private OnCameraTakeListener mListener;

    public static CameraHelper getInstance() {
        return INSTANCE;
    }

    /**
     * A camera that is already open under this id is kept; any other is released first.
     */
    public void openCamera(int cameraId) {
        if (null != mCamera && cameraId == mCameraId) {
            return;
        }
        // The old camera is released before the new one opens, so the device never has two open at
        // once.
        releaseCamera();
        mCameraId = cameraId;
        // Camera.open throws when the camera cannot be had; mCameraId already holds the new id
        // then, and mCamera is null.
        mCamera = Camera.open(cameraId);
    }

    public void setCameraConfig(CameraConfig config) {
        mConfig = config;
    }

    public void setListener(OnCameraTakeListener listener) {
        mListener = listener;
    }

    public int getCameraId() {
        return mCameraId;
    }

    /**
     * Needs an open camera: unlike the other methods, this one does not check for null.
     */
    public void startPreview(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay", e);
            // A surface that cannot be set is only logged, and no preview starts.
            return;
        }
        // The orientation is set before startPreview so that the first frame is already upright.
        mCamera.setDisplayOrientation(displayOrientation());
        mCamera.startPreview();
    }

    /**
     * The turn that shows the sensor's picture upright on a display turned by the config's rotation;
     * a front camera's preview is mirrored, so its turn counts the other way.
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // ROTATION_0..3 times 90 gives 0, 90, 180 or 270 degrees.
        int degrees = mConfig.getRotation() * 90;
        if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
            // A front sensor at 270 on an unturned display: (360 - 270 % 360) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // A back sensor at 90 on a display at ROTATION_90: (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    public void stopPreview() {
        if (null != mCamera) {
            mCamera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (null != mCamera) {
            mCamera.stopPreview();
            mCamera.release();
            // null marks the camera closed, so the next openCamera opens again, even with the same
            // id.
            mCamera = null;
        }
    }

    public void takePicture() {
        if (null == mCamera) {
            return;
        }
        // Only the JPEG callback is set. The preview stops after a picture is taken and runs again
        // only after startPreview.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // The listener is read when the picture arrives, so a listener set in between gets
                // it.
                if (null != mListener) {
                    mListener.onTakePicture(data);
                }
            }
        });
    }

    public void autoFocus() {
        if (null != mCamera) {
            // No callback is given, so whether focusing worked is not reported.
            mCamera.autoFocus(null);
        }
    }

    /**
     * Swaps between the back camera (0) and the front camera (1) on the same surface.
     */
    public void switchPreview(SurfaceHolder holder) {
        // 1 - id turns 0 into 1 and 1 into 0; openCamera releases the current camera first.
        openCamera(1 - mCameraId);
        startPreview(holder);
    }
}
