/*
 * Holds the shared intent-extra keys, crop-type values, storage root and mask settings that pass
 * between the Cordova plugin, the camera, crop and preview screens, and the JavaScript result.
 */
package cn.telroro.constant;

import android.os.Environment;

import java.io.File;

/**
 * 常用常量
 */

public interface CustomConstant {

    // APP的根目录位置
    String APP_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "education";

    String PAY_METHOD = "method";
    String PAY_ARGS = "args";
    String ALI_PAY = "aliPay";
    String CLOUD_PAY = "cloudPay";
    String WX_PAY = "wxPay";
    /**
     * ERROR_REFUSE goes back to JavaScript when a permission is denied. ERROR is the fallback text
     * for every other failure.
     */
    String ERROR_REFUSE = "refuse";
    String ERROR = "error";

    String VIDEO_PATH = "videoPath";
    String VIDEO_THUMBNAIL = "videoThumbnail";
    String NET_VIDEO = "video";
    String CAMERA_ID = "cameraID";

    // 默认裁剪比例
    float DEFAULT_WIDTH_PERCENT = 1.0f;

    String IMG_PATH = "imgPath";
    String IMG_THUMBNAIL = "imgThumbnail";
    String IMG_THUMBNAIL_PATH = "imgThumbnailPath";
    String NET_IMG = "img";

    /**
     * CROP_TYPE is the key. The values after it pick the mask shape, and CROP_PEOPLE also selects
     * camera 1.
     */
    String CROP_TYPE = "cropType";
    String CROP_ID_FRONT = "idFront";
    String CROP_ID_BACK = "idBack";
    String CROP_DEFAULT = "default";
    String CROP_PEOPLE = "people";
    int RECT_CORNER_COLOR = 0xffffffff;
    int MASK_COLOR = 0x3f000000;

    String DEFAULT_HINT_TEXT = "请将方框对准证件照";

}
