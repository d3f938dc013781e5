/*
 * Reads the path, crop type and camera id from the launching intent and loads the image, with that
 * camera id, into the preview view. On confirm it builds a thumbnail job whose base64 result
 * arrives in onThumbnailFinish. There the launching intent is reused as the result, adding the
 * image path, the thumbnail and, for the people type, the path of a face file decoded from that
 * base64. Cancel and back call finish without setResult, so the caller gets the default canceled
 * result.
 */
package cn.telroro.plugins.camera.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;

import cn.telroro.commonlibrary.base.BaseActivity;
import cn.telroro.commonlibrary.base.OnViewClick;
import cn.telroro.commonlibrary.image.loader.ImageLoader;
import cn.telroro.commonlibrary.image.thumbnail.OnThumbnailListener;
import cn.telroro.commonlibrary.image.thumbnail.Thumbnail;
import cn.telroro.commonlibrary.image.thumbnail.ThumbnailConfig;
import cn.telroro.commonlibrary.util.ImageUtil;
import cn.telroro.constant.CustomConstant;
import cn.telroro.education.R;

import java.io.File;

/**
 * 预览界面
 * Shows the cropped picture for confirmation. On confirm it produces a base64 thumbnail and
 * returns RESULT_OK with the paths.
 */

public class PreviewActivity extends BaseActivity implements OnThumbnailListener {

    private ImageView sureImageView;
    private ImageView cancelImageView;
    private ImageView previewImageView;
    private String mImgPath;
    private String mCropType;
    private int mCameraID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //竖屏模式显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_preview);

        initData();
        initView();
        initAction();
        setUpView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    private void initData() {
        mImgPath = getIntent().getStringExtra(CustomConstant.IMG_PATH);
        mCropType = getIntent().getStringExtra(CustomConstant.CROP_TYPE);
        // The camera id defaults to 0 when the extra is missing.
        mCameraID = getIntent().getIntExtra(CustomConstant.CAMERA_ID, 0);
    }

    private void initView() {
        previewImageView = findViewById(R.id.iv_preview);
        cancelImageView = findViewById(R.id.iv_cancel);
        sureImageView = findViewById(R.id.iv_sure);
    }

    private void initAction() {
        cancelImageView.setOnClickListener(new OnViewClick() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSingleClick() {
                finish();
            }
        });

        sureImageView.setOnClickListener(new OnViewClick() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSingleClick() {
                // The source is the cropped image and the result type is BASE64, delivered to
                // onThumbnailFinish. Nothing runs until begin is called.
                ThumbnailConfig thumbnailConfig = new ThumbnailConfig.Builder()
                        .listener(PreviewActivity.this)
                        .scaleSize(10)
                        .srcPath(mImgPath)
                        .cameraId(mCameraID)
                        .srcType(ThumbnailConfig.SrcType.IMG)
                        .resultType(ThumbnailConfig.ResultType.BASE64)
                        .destDir(CustomConstant.APP_FILE_DIR)
                        .build();

                Thumbnail.getInstance()
                        .config(thumbnailConfig)
                        .begin();
            }
        });
    }

    private void setUpView() {
        ImageLoader.getInstance().load(mImgPath)
                .cameraId(mCameraID)
                .into(previewImageView);
    }

    @Override
    public String[] permissions() {
        // Returns an empty permission list.
        return new String[0];
    }

    @Override
    public void onThumbnailFinish(String data) {
        // Because getIntent() is reused, the incoming CROP_TYPE and CAMERA_ID extras also go back
        // to the caller.
        Intent intent = getIntent();
        // 返回大图
        intent.putExtra(CustomConstant.IMG_PATH, mImgPath);
        // 返回缩略图
        intent.putExtra(CustomConstant.IMG_THUMBNAIL, data);

        String filePath = null;
        if (null != mCropType && CustomConstant.CROP_PEOPLE.equals(mCropType)) {
            // 返回图片路径
            File file = new File(CustomConstant.APP_FILE_DIR, "face" + System.currentTimeMillis() + ".jpg");
            // If decoding fails, filePath stays null and a null extra is put, which CameraPlugin
            // leaves out of its JSON.
            boolean isSuccess = ImageUtil.decoderBase64File(data, file.getAbsolutePath());
            if (isSuccess) {
                filePath = file.getAbsolutePath();
            }
        }
        intent.putExtra(CustomConstant.IMG_THUMBNAIL_PATH, filePath);

        // Finishing with RESULT_OK is what lets CameraFragment pass the intent up.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String message) {

    }
}
