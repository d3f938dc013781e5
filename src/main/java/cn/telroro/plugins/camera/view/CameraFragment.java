/*
 * Camera preview fragment. It drives the shared CameraHelper, shows the preview on a SurfaceView
 * and draws a crop mask with RectView. A capture runs from takePhoto to onTakePicture, which hands
 * the mask rectangle and the surface size to a CropImageTask. The task's path comes back in
 * onFinish, which opens PreviewActivity. A RESULT_OK from that screen is set on the host activity,
 * which then finishes. Surface callbacks reopen, restart and release the camera as the surface
 * appears, changes and goes away.
 */
package cn.telroro.plugins.camera.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.telroro.commonlibrary.base.CustomSize;
import cn.telroro.commonlibrary.camera.base.OnCameraTakeListener;
import cn.telroro.commonlibrary.camera.framework.CameraConfig;
import cn.telroro.commonlibrary.camera.framework.CameraHelper;
import cn.telroro.constant.CustomConstant;
import cn.telroro.education.R;
import cn.telroro.plugins.camera.task.CropImageTask;
import cn.telroro.plugins.camera.task.OnCropListener;

public class CameraFragment extends Fragment implements SurfaceHolder.Callback,
        OnCameraTakeListener, OnCropListener {

    /**
     * This is the request code for PreviewActivity. onActivityResult checks only the result code.
     */
    private static final int REQ_CODE = 6;
    private String mCropType;
    private View mView;
    private RectView rectView;
    private SurfaceView surfaceView;
    private SurfaceHolder mHolder;
    /**
     * mCropRect is a single Rect that setCropRect refills before each crop task.
     */
    private Rect mCropRect = new Rect();
    private CustomSize mViewSize = new CustomSize(0, 0);

    /**
     * The crop type travels in the arguments under "type" and is read back in onViewCreated.
     */
    public static CameraFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);

        CameraFragment cameraFragment = new CameraFragment();
        cameraFragment.setArguments(bundle);

        return cameraFragment;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("CameraFragment", "surfaceCreated");
        mHolder = surfaceHolder;
        // The camera is released with the surface, so a surface that comes back opens it again.
        CameraHelper.getInstance().openCamera(CameraHelper.getInstance().getCameraId());
        CameraHelper.getInstance().startPreview(mHolder);

        // getSurfaceFrame gives the current size. surfaceChanged later overwrites it with the
        // final width and height.
        mViewSize.setWidth(surfaceHolder.getSurfaceFrame().width());
        mViewSize.setHeight(surfaceHolder.getSurfaceFrame().height());
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d("CameraFragment", "surfaceChanged");
        mHolder = surfaceHolder;
        // The preview is stopped and restarted so that it binds to the changed surface.
        CameraHelper.getInstance().stopPreview();
        CameraHelper.getInstance().startPreview(mHolder);

        mViewSize.setWidth(width);
        mViewSize.setHeight(height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("CameraFragment", "surfaceDestroyed");
        // Releasing here pairs with the openCamera call in surfaceCreated.
        CameraHelper.getInstance().releaseCamera();
    }

    /**
     * Called by CameraActivity when it reuses the fragment. This needs onViewCreated to have run,
     * because setUpMaskView uses rectView and getActivity().
     */
    public void setTakeType(String takeType) {
        this.mCropType = takeType;
        setUpView();
    }

    private void setUpView() {
        setUpMaskView();
    }

    /**
     * The mask is laid out from the full display size at DEFAULT_WIDTH_PERCENT of the width, with
     * its shape set by the crop type.
     */
    private void setUpMaskView() {
        // The mask is sized from the whole default display, not from the surface.
        WindowManager wm = getActivity().getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();

        rectView.setMaskColor(CustomConstant.MASK_COLOR);
        rectView.setCornerColor(CustomConstant.RECT_CORNER_COLOR);
        rectView.setRatioAndWidthPercentOfScreen(width, height, CustomConstant.DEFAULT_WIDTH_PERCENT, mCropType);
    }

    public void takePhoto() {
        Log.i("CameraFragment", "takePhoto");
        CameraHelper.getInstance().takePicture();
    }

    @Override
    public void onFinish(String path) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PreviewActivity.class);
        intent.putExtra(CustomConstant.IMG_PATH, path);
        intent.putExtra(CustomConstant.CROP_TYPE, mCropType);
        intent.putExtra(CustomConstant.CAMERA_ID, CameraHelper.getInstance().getCameraId());
        startActivityForResult(intent, REQ_CODE);
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Setting the result on the host activity and finishing it passes the preview's intent,
        // with its paths and thumbnail, back to that activity's caller.
        if (Activity.RESULT_OK == resultCode) {
            getActivity().setResult(resultCode, data);
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in mView, so a later onCreateView returns the same
        // hierarchy.
        if (null == mView) {
            mView = inflater.inflate(R.layout.camera_fragment, null);
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCropType = getArguments().getString("type");
        if (null == mCropType) {
            mCropType = CustomConstant.CROP_DEFAULT;
        }

        // The people type opens camera 1 and every other type opens camera 0. surfaceCreated later
        // reopens whichever id CameraHelper reports.
        if (CustomConstant.CROP_PEOPLE.equals(mCropType)) {
            CameraHelper.getInstance().openCamera(1);
        } else {
            CameraHelper.getInstance().openCamera(0);
        }

        // The display rotation goes into the camera config.
        CameraConfig cameraConfig = new CameraConfig.Build().
                setRotation(getActivity().getWindowManager().getDefaultDisplay().getRotation())
                .build();
        CameraHelper.getInstance().setCameraConfig(cameraConfig);

        CameraHelper.getInstance().setListener(this);

        surfaceView = mView.findViewById(R.id.surface);
        rectView = mView.findViewById(R.id.rv_rect);

        mHolder = surfaceView.getHolder();
        // Preview does not start until surfaceCreated fires for this callback.
        mHolder.addCallback(this);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraHelper.getInstance().autoFocus();
            }
        });

        // setUpView must come after rectView is looked up above.
        setUpView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CameraFragment", "onDestroy");

        // Removing the callback stops a destroyed fragment from receiving surface events.
        if (null != mHolder) {
            mHolder.removeCallback(this);
        }
    }

    public void switchCamera() {
        CameraHelper.getInstance().switchPreview(mHolder);
    }

    /**
     * Receives the JPEG bytes from CameraHelper. The camera id and the mask rectangle are read at
     * capture time, so the rotation and the crop match that shot.
     */
    @Override
    public void onTakePicture(byte[] data) {
        CropImageTask cropThread = new CropImageTask();
        cropThread.setData(data);
        cropThread.setCameraId(CameraHelper.getInstance().getCameraId());
        setCropRect();
        cropThread.setViewSize(new CustomSize(surfaceView.getWidth(), surfaceView.getHeight()));
        cropThread.setCropRect(mCropRect);
        cropThread.setListener(CameraFragment.this);
        cropThread.execute();
    }

    /**
     * Turns the mask's left, top, width and height into Rect edges. For example, left 90 and width
     * 900 give right 990.
     */
    private void setCropRect() {
        mCropRect.left = rectView.getCropLeft();
        mCropRect.right = rectView.getCropLeft() + rectView.getCropWidth();

        mCropRect.top = rectView.getCropTop();
        mCropRect.bottom = rectView.getCropTop() + rectView.getCropHeight();
    }

    @Override
    public void onVideoResult(String path) {

    }
}
