/*
 * config must be called before begin: begin passes the config held at that moment to a new task,
 * so a later config call does not change a task already started.
 */
package cn.telroro.commonlibrary.image.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Makes the thumbnail that a ThumbnailConfig describes off the main thread, then hands its base64
 * JPEG, or the reason it failed, to the listener on the main thread.
 */
public class Thumbnail {

    private static final Thumbnail INSTANCE = new Thumbnail();
    private ThumbnailConfig mConfig;

    public static Thumbnail getInstance() {
        return INSTANCE;
    }

    public Thumbnail config(ThumbnailConfig config) {
        mConfig = config;
        return this;
    }

    public void begin() {
        new ThumbnailTask(mConfig).execute();
    }

    private static class ThumbnailTask extends AsyncTask<Void, Void, String> {

        private final ThumbnailConfig mConfig;
        /**
         * Set only when decoding fails, in the background, and read in onPostExecute, where
         * AsyncTask makes it visible; a null result always comes with it.
         */
        private String mError;

        ThumbnailTask(ThumbnailConfig config) {
            mConfig = config;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Bitmap bitmap = BitmapFactory.decodeFile(mConfig.srcPath);
            if (null == bitmap) {
                mError = "cannot decode " + mConfig.srcPath;
                return null;
            }

            // Each side at 1/scaleSize; camera 1's picture flipped left to right as ImageLoader shows it
            float scale = 1f / mConfig.scaleSize;
            Matrix matrix = new Matrix();
            // For scaleSize 4 a 4000x3000 picture becomes 1000x750; camera 1 gets a negative x
            // scale, and createBitmap shifts the mirrored result back to start at 0,0.
            matrix.setScale(1 == mConfig.cameraId ? -scale : scale, scale);
            Bitmap thumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Both bitmaps are freed once the JPEG bytes are in the stream, which is all the
            // encoding still needs.
            bitmap.recycle();
            thumbnail.recycle();
            // NO_WRAP keeps the text on one line, without line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }

        @Override
        protected void onPostExecute(String data) {
            OnThumbnailListener listener = mConfig.listener;
            // Without a listener the result is dropped.
            if (null == listener) {
                return;
            }
            if (null != data) {
                listener.onThumbnailFinish(data);
            } else {
                listener.onError(mError);
            }
        }
    }
}
