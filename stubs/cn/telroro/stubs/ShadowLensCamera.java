package cn.telroro.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the camera device under Robolectric, registered in robolectric.properties. It has two
 * cameras, 0 facing back with its sensor turned 90 degrees and 1 facing front turned 270, and a
 * picture taken is the JPEG file named by the system property camera.picture: what stands in front
 * of the lens. As on a device, the preview stops once the picture is taken.
 */
@Implements(Camera.class)
public class ShadowLensCamera extends ShadowCamera {

    @RealObject
    private Camera realCamera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        boolean front = 1 == cameraId;
        info.facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = front ? 270 : 90;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback jpeg) {
        byte[] picture;
        try {
            picture = Files.readAllBytes(Paths.get(System.getProperty("camera.picture")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        stopPreview();
        if (null != shutter) {
            shutter.onShutter();
        }
        // raw is ignored here; Android also calls it, with null data when no raw buffer is given.
        if (null != jpeg) {
            jpeg.onPictureTaken(picture, realCamera);
        }
    }
}
