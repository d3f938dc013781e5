/*
 * Drives the app from its start through AppStart, with the camera plugin opened, taken, confirmed,
 * cancelled, switched and refused. Every test uses the same steps: callPlugin with an action and a
 * crop type, step with a named user action, and then checks of app.results, the camera and preview
 * screens, and the state of the ShadowCamera. The steps must follow the screens: the permission
 * answer comes first, a "take" comes before "sure" or "cancel", and crop is set only by
 * takeAndConfirm.
 */
package cn.telroro.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import cn.telroro.commonlibrary.camera.framework.CameraHelper;
import cn.telroro.plugins.camera.view.RectView;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job from the start, as AppStart runs it. The picture in front of the lens, example/card.jpg,
 * shows upright to the back camera a card whose left half is red and right half green, on blue.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * JUnit builds a new instance for each test, so each test starts from a fresh app with no
     * results.
     */
    private final AppStart app = new AppStart();
    /**
     * The decoded saved crop from the last takeAndConfirm; it is null until that runs.
     */
    private Bitmap crop;

    @Before
    public void setUp() throws Exception {
        // The shadow camera reads this file on each takePicture, so it must be set before any
        // "take".
        System.setProperty("camera.picture", "example/card.jpg");
        app.startApp();
    }

    private void openCamera(String crop) throws Exception {
        // callPlugin returns true only when the plugin handles the action; "grant" answers the
        // permission request so that the camera screen opens.
        assertTrue(app.callPlugin("coolMethod", crop));
        app.step("grant");
    }

    /** The one message that the plugin sent the page, with that status. */
    private String result(PluginResult.Status status) {
        // There must be exactly one message: a second callback or none at all fails here.
        assertEquals(1, app.results.size());
        // PluginResult exposes its status as an int, so it is compared with the enum's ordinal.
        assertEquals(status.ordinal(), app.results.get(0).getStatus());
        return app.results.get(0).getStrMessage();
    }

    private JSONObject okResult() throws Exception {
        return new JSONObject(result(PluginResult.Status.OK));
    }

    private static ShadowCamera openedCamera() {
        // Reads the CameraHelper singleton's private mCamera by reflection to reach the shadow of
        // the camera it has open.
        return shadowOf((Camera) ReflectionHelpers.getField(CameraHelper.getInstance(), "mCamera"));
    }

    private int visibility(int viewId) {
        return app.camera.get().findViewById(viewId).getVisibility();
    }

    /** The frame's height on the upright picture (480 x 640), which the surface shows whole. */
    private float frameHeightOnPicture() {
        RectView frame = app.camera.get().findViewById(R.id.rv_rect);
        // Scales the frame's height on the surface to the picture's 640 rows; for example, a
        // 400-pixel-high frame on a 1280-pixel surface gives 200.
        return 640f * frame.getCropHeight() / app.camera.get().findViewById(R.id.surface).getHeight();
    }

    private Bitmap shownOnPreview() {
        ImageView view = app.preview.get().findViewById(R.id.iv_preview);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** "red", "green" or "blue": the strongest channel at that fraction of the width, half way down. */
    private static String colour(Bitmap bitmap, float x) {
        // With x = 0.25 on a 480-wide bitmap, the pixel read is at column 120, on the middle row.
        int pixel = bitmap.getPixel((int) (x * bitmap.getWidth()), bitmap.getHeight() / 2);
        int red = Color.red(pixel), green = Color.green(pixel), blue = Color.blue(pixel);
        // On a tie the later colour wins: red equal to green reads as green, or as blue if blue is
        // as high.
        return red > green && red > blue ? "red" : green > blue ? "green" : "blue";
    }

    /**
     * Takes and confirms a picture: the preview shows shownLeft on its left, and the crop is as high
     * as the frame on the picture.
     */
    private JSONObject takeAndConfirm(String shownLeft) throws Exception {
        // Measured while the camera screen is still the current one, before the picture is taken.
        float frameHeight = frameHeightOnPicture();
        app.step("take");
        assertEquals(shownLeft, colour(shownOnPreview(), 0.25f));
        app.step("sure");
        JSONObject json = okResult();
        crop = BitmapFactory.decodeFile(json.getString("img"));
        // A tolerance of one pixel allows for rounding when the frame is mapped onto the picture.
        assertEquals(frameHeight, crop.getHeight(), 1);
        return json;
    }

    @Test
    public void idCardIsTurnedUprightAndCroppedToTheFrame() throws Exception {
        openCamera("idFront");
        // The back camera, whose sensor the shadow reports as turned 90 degrees, matches the
        // display orientation checked next.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, openedCamera().getDisplayOrientation());
        // Switching cameras and the face outline are hidden for ID crops.
        assertEquals(View.GONE, visibility(R.id.iv_switch));
        assertEquals(View.GONE, visibility(R.id.iv_people));

        JSONObject json = takeAndConfirm("red");
        assertTrue(json.getString("img").matches(".*/education/img/Crop\\d+\\.jpg"));
        // the frame is the screen's width: the card fills it, upright
        assertEquals(480, crop.getWidth());
        // Red on the left and green on the right mean the sideways sensor image was turned
        // upright.
        assertEquals("red", colour(crop, 0.25f));
        assertEquals("green", colour(crop, 0.75f));
        // The thumbnail comes inline as Base64 JPEG with no line breaks, scaled to a tenth of the
        // crop.
        byte[] jpeg = Base64.decode(json.getString("thumbnail"), Base64.NO_WRAP);
        Bitmap thumbnail = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(crop.getWidth() / 10, thumbnail.getWidth());
        assertEquals(crop.getHeight() / 10, thumbnail.getHeight(), 1);
        // Only a face crop gets a thumbnail file.
        assertFalse(json.has("thumbnailPath"));
    }

    @Test
    public void noCropTypeTakesTheDefaultFrameOnTheBackCamera() throws Exception {
        openCamera(null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        takeAndConfirm("red");
        // With no crop type the frame is wider than it is high, as the default shape in
        // RectViewTest (1000 x 630) shows.
        assertTrue(crop.getWidth() > crop.getHeight());
    }

    @Test
    public void faceIsTakenWithTheFrontCameraAndSavedAsThumbnailFile() throws Exception {
        openCamera("people");
        // The face crop opens camera 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, visibility(R.id.iv_switch));
        assertEquals(View.VISIBLE, visibility(R.id.iv_people));

        // the front camera's picture is turned the other way, and shown flipped as its preview did
        JSONObject json = takeAndConfirm("red");
        // The saved crop is mirrored against the preview: green now lies on the left.
        assertEquals("green", colour(crop, 0.25f));
        Bitmap face = BitmapFactory.decodeFile(json.getString("thumbnailPath"));
        assertTrue(json.getString("thumbnailPath").matches(".*/education/face\\d+\\.jpg"));
        // The face thumbnail keeps the preview's orientation, with red on the left.
        assertEquals("red", colour(face, 0.25f));
    }

    @Test
    public void switchSwapsCamerasOnceInTwoSecondsAndTheCropFollows() throws Exception {
        openCamera("people");
        // The first switch moves to the back camera and restarts its preview.
        app.step("switch");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(openedCamera().isPreviewing());
        // An immediate second switch falls inside the two-second window and is ignored, so camera
        // 0 stays open.
        app.step("switch");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        takeAndConfirm("red");
        assertEquals("red", colour(crop, 0.25f));
    }

    @Test
    public void cancelReturnsToALiveCameraForAnotherPicture() throws Exception {
        openCamera("idBack");
        app.step("take");
        // The path of the first picture, handed to the preview screen in its intent.
        String first = app.preview.get().getIntent().getStringExtra("imgPath");
        app.step("cancel");
        // Cancel closes only the preview: the camera screen stays, and its preview runs again
        // after takePicture stopped it.
        assertFalse(app.camera.get().isFinishing());
        assertTrue(openedCamera().isPreviewing());
        // Nothing is reported to the page until a picture is confirmed.
        assertTrue(app.results.isEmpty());

        app.step("take");
        app.step("sure");
        // A retake is saved under a new file name.
        assertNotEquals(first, okResult().getString("img"));
    }

    @Test
    public void backOnTheCameraScreenReportsAnError() throws Exception {
        openCamera("idFront");
        app.step("back");
        // Leaving the camera screen sends ERROR with the message "error".
        assertEquals("error", result(PluginResult.Status.ERROR));
    }

    @Test
    public void refusedPermissionReportsRefuseAndOpensNoScreen() throws Exception {
        assertTrue(app.callPlugin("coolMethod", "idFront"));
        app.step("refuse");
        // No camera screen was ever started.
        assertNull(app.camera);
        assertEquals("refuse", result(PluginResult.Status.ERROR));
    }

    @Test
    public void tapOnThePreviewFocusesTheCamera() throws Exception {
        openCamera("idFront");
        // Nothing asks for focus until the preview is tapped.
        assertFalse(openedCamera().hasRequestedAutoFocus());
        app.step("focus");
        assertTrue(openedCamera().hasRequestedAutoFocus());
    }

    @Test
    public void unknownActionIsLeftToCordova() throws Exception {
        // Returning false tells Cordova that the action is not handled, and no result is sent.
        assertFalse(app.callPlugin("nope", "idFront"));
        assertTrue(app.results.isEmpty());
    }
}
