/*
 * Portrait screen that hosts CameraFragment in fl_camera, with a shutter button and a
 * camera-switch button. The crop type from the launching intent decides whether the people overlay
 * and the switch button are visible. A RESULT_OK returned to it is passed on with its data, and
 * the screen finishes. Back press ends with RESULT_CANCELED.
 */
package cn.telroro.plugins.camera.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.telroro.commonlibrary.base.OnViewClick;
import cn.telroro.constant.CustomConstant;
import cn.telroro.education.R;

public class CameraActivity extends Activity {

    private ImageView takeImageView;
    private ImageView switchImageView;
    private CameraFragment cameraFragment;
    private String mCropType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_camera);

        // The crop type may be null here. CameraFragment then falls back to CROP_DEFAULT.
        mCropType = getIntent().getStringExtra(CustomConstant.CROP_TYPE);
        initView();
        initAction();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is forwarded. Any other code leaves the camera screen open for another
        // shot.
        if (RESULT_OK == resultCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    private void initView() {
        takeImageView = findViewById(R.id.iv_take);
        switchImageView = findViewById(R.id.iv_switch);
        ImageView peopleImgView = findViewById(R.id.iv_people);
        if (CustomConstant.CROP_PEOPLE.equals(mCropType)) {
            peopleImgView.setVisibility(View.VISIBLE);
        } else {
            peopleImgView.setVisibility(View.GONE);
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The field is null after a fresh onCreate, so the fragment is created with the type in
        // its arguments. The else branch reuses it and pushes the type into its mask.
        if (null == cameraFragment) {
            cameraFragment = CameraFragment.newInstance(mCropType);
            ft.replace(R.id.fl_camera, cameraFragment);
            ft.commit();
        } else {
            cameraFragment.setTakeType(mCropType);
            ft.show(cameraFragment);
        }

        if (CustomConstant.CROP_PEOPLE.equals(mCropType)) {
            switchImageView.setVisibility(View.VISIBLE);
        } else {
            switchImageView.setVisibility(View.GONE);
        }
    }

    private void initAction() {
        takeImageView.setOnClickListener(new OnViewClick() {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSingleClick() {
                Log.i("CameraActivity", "takeImageView onSingleClick");
                // The captured picture arrives later in CameraFragment.onTakePicture.
                if (null != cameraFragment) {
                    cameraFragment.takePhoto();
                }
            }
        });

        // The switch button's listener is built with 2000L, while the shutter uses the no-argument
        // constructor. Fast clicks do nothing on either button.
        switchImageView.setOnClickListener(new OnViewClick(2000L) {
            @Override
            protected void onFastClick() {
            }

            @Override
            protected void onSingleClick() {
                if (null != cameraFragment) {
                    cameraFragment.switchCamera();
                }
            }
        });
    }
}
