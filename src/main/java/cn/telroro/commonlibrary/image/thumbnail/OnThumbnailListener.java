package cn.telroro.commonlibrary.image.thumbnail;

/**
 * Receives a thumbnail, or the reason none was made.
 */
public interface OnThumbnailListener {

    void onThumbnailFinish(String data);

    void onError(String message);
}
