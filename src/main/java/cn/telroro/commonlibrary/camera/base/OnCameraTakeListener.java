package cn.telroro.commonlibrary.camera.base;

/**
 * Receives what the camera took: the JPEG bytes of a picture, or the path of a video.
 */
public interface OnCameraTakeListener {

    /**
     * Gets the bytes as the camera's JPEG callback delivered them.
     */
    void onTakePicture(byte[] data);

    void onVideoResult(String path);
}
