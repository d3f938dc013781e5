/*
 * Encodes a blank 40 x 30 JPEG, runs CropImageTask directly on the test thread, and decodes the
 * file at the path it returns. The view is 60 x 80, twice the upright 30 x 40 picture, so a frame
 * that covers the view maps to the whole picture.
 */
package cn.telroro.plugins.camera.task;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import cn.telroro.commonlibrary.base.CustomSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * How a frame on the view becomes the crop of a 40 x 30 picture, upright 30 x 40.
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageTaskTest {

    private static Bitmap crop(Rect frame, CustomSize viewSize) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CropImageTask task = new CropImageTask();
        task.setData(jpeg.toByteArray());
        task.setCropRect(frame);
        task.setViewSize(viewSize);
        // doInBackground is called directly, so the crop is finished before the next line runs.
        return BitmapFactory.decodeFile(task.doInBackground());
    }

    @Test
    public void frameOverTheEdgesIsClampedToThePicture() {
        // The frame runs 10 pixels past each edge of the 60 x 80 view, and clamping leaves the
        // full upright 30 x 40 picture.
        Bitmap bitmap = crop(new Rect(-10, -10, 70, 90), new CustomSize(60, 80));
        assertEquals(30, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
    }

    @Test
    public void emptyFrameTakesTheWholePicture() {
        // An empty frame is treated as no frame, not as a zero-size crop.
        Bitmap bitmap = crop(new Rect(), new CustomSize(60, 80));
        assertEquals(30, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
    }
}
