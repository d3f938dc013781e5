package cn.telroro.commonlibrary.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Shows an image file in an ImageView, decoded at about the screen's size. A picture of camera 1
 * (the front camera) is flipped left to right, as its preview showed it.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public Request load(String path) {
        return new Request(path);
    }

    public static class Request {

        private final String mPath;
        /**
         * Left at 0, the picture is not flipped; only 1 flips it.
         */
        private int mCameraId;

        private Request(String path) {
            mPath = path;
        }

        public Request cameraId(int cameraId) {
            mCameraId = cameraId;
            return this;
        }

        public void into(ImageView imageView) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // This pass only fills outWidth and outHeight, with no pixels allocated. A file that
            // cannot be read leaves them -1, so the loop keeps the sample size at 1.
            BitmapFactory.decodeFile(mPath, options);

            // Halve the sample size while the picture stays at least the screen's size
            DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
            int sampleSize = 1;
            // A 4000x3000 picture on a 1080x720 screen: 2 gives 2000x1500, still at least the
            // screen's size; 4 would give 1000 < 1080, so 2 is kept. Powers of two match what the
            // decoder uses.
            while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
                    && options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(mPath, options);

            // When decoding fails, bitmap stays null and the view is cleared.
            if (null != bitmap && 1 == mCameraId) {
                Matrix matrix = new Matrix();
                // A scale of -1 mirrors around x = 0; createBitmap moves the result back to start
                // at 0.
                matrix.setScale(-1, 1);
                // A pure mirror moves whole pixels, so no filtering is needed.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
            imageView.setImageBitmap(bitmap);
        }
    }
}
