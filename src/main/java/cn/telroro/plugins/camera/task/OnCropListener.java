package cn.telroro.plugins.camera.task;

/**
 * Receives the result of CropImageTask: the cropped file's path, or an error.
 */
public interface OnCropListener {

    void onFinish(String path);

    void onError(String error);
}
