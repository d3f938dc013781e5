/*
 * Background task that decodes the captured JPEG bytes, rotates them upright, crops them to the
 * on-screen mask rectangle scaled into image pixels, and saves the result as a JPEG under
 * APP_FILE_DIR/img. Every input comes in through the setters, which must all run before execute,
 * because doInBackground reads data, cameraId, mCropRect and mViewSize. The saved file's absolute
 * path, or null if writing failed, reaches the listener in onPostExecute on the main thread.
 */
package cn.telroro.plugins.camera.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import cn.telroro.commonlibrary.base.CustomSize;
import cn.telroro.constant.CustomConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageTask extends AsyncTask<String, Void, String> {

    private Rect mCropRect;
    private CustomSize mViewSize;
    private OnCropListener mListener;
    private byte[] data;
    private int cameraId;

    @Override
    protected String doInBackground(String... strings) {
        Bitmap imageBitmap;
        Bitmap rotatedBitmap;
        Bitmap croppedBitmap;

        String cropPath = null;
        // Each file is named by the current time in milliseconds, and the directory is created on
        // first use.
        File file = new File(CustomConstant.APP_FILE_DIR + File.separator + "img",
                "Crop" + System.currentTimeMillis() + ".jpg");

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        imageBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int width = imageBitmap.getWidth(), height = imageBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Camera 1 turns by -90 degrees and all others by +90. The quarter turn swaps the
        // dimensions, so a 4000x3000 frame becomes 3000x4000 before cropping.
        if (1 == cameraId) {
            matrix.setRotate(-90);
        } else {
            matrix.setRotate(90);
        }

        rotatedBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, width, height, matrix, false);
        int rWidth = rotatedBitmap.getWidth();
        int rHeight = rotatedBitmap.getHeight();

        RectF cropParams = calculateCropParams(rWidth, rHeight);
        croppedBitmap = Bitmap.createBitmap(rotatedBitmap, (int) cropParams.left,
                (int) cropParams.top, (int) (cropParams.right - cropParams.left),
                (int) (cropParams.bottom - cropParams.top));

        // Try-with-resources closes the stream. cropPath is assigned only after compress returns,
        // so an IOException leaves it null, which becomes onError.
        try (FileOutputStream out = new FileOutputStream(file)) {
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            imageBitmap.recycle();
            rotatedBitmap.recycle();
            croppedBitmap.recycle();

            cropPath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cropPath;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);

        // With no listener set, the result is dropped.
        if (null != mListener) {
            if (null != path) {
                mListener.onFinish(path);
            } else {
                mListener.onError(CustomConstant.ERROR);
            }
        }
    }

    /**
     * Maps the view-space mask to bitmap pixels by proportion. For a view 1080 wide and an image
     * 3000 wide, mask edges at 90 and 990 become 250 and 2750. Negative edges clamp to 0, and a
     * span larger than the image is cut to the image size. A zero-width or zero-height span falls
     * back to the full dimension.
     */
    private RectF calculateCropParams(int width, int height) {
        RectF outRect = new RectF();
        /**
         * 1、计算比例
         */
        outRect.left = mCropRect.left * 1.0f / mViewSize.getWidth() * width;
        outRect.right = mCropRect.right * 1.0f / mViewSize.getWidth() * width;

        outRect.top = mCropRect.top * 1.0f / mViewSize.getHeight() * height;
        outRect.bottom = mCropRect.bottom * 1.0f / mViewSize.getHeight() * height;

        /**
         * 2、对比例进行修正
         */
        if (Float.compare(outRect.left, 0f) < 0) {
            outRect.left = 0f;
        }

        if (Float.compare(outRect.top, 0f) < 0) {
            outRect.top = 0f;
        }

        if (Float.compare(outRect.right - outRect.left, width) > 0) {
            outRect.right = outRect.left + width;
        }

        if (Float.compare(outRect.bottom - outRect.top, height) > 0) {
            outRect.bottom = outRect.top + height;
        }

        if (Float.compare(outRect.right - outRect.left, 0f) == 0) {
            outRect.left = 0f;
            outRect.right = width;
        }

        if (Float.compare(outRect.bottom - outRect.top, 0f) == 0) {
            outRect.top = 0f;
            outRect.bottom = height;
        }
        return outRect;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setViewSize(@NonNull CustomSize size) {
        mViewSize = size;
    }

    public void setCropRect(@NonNull Rect rect) {
        mCropRect = rect;
    }

    public void setListener(OnCropListener listener) {
        mListener = listener;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }
}
