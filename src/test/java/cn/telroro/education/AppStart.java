package cn.telroro.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.telroro.plugins.camera.view.CameraActivity;
import cn.telroro.plugins.camera.view.PreviewActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The start: plays the host's part around the app under Robolectric. It builds MainActivity, calls
 * the plugin as the page does, takes the user's steps (-Dsteps: grant, refuse, focus, switch, take,
 * cancel, sure, back), brings up each screen that the app starts, hands each result back as Android
 * does, and prints what the plugin sent. The tests take the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** What the plugin sent the page. */
    public final List<PluginResult> results = new ArrayList<>();
    /**
     * One controller per screen, kept across steps so that later steps can drive the same
     * instance.
     */
    public ActivityController<MainActivity> main;
    public ActivityController<CameraActivity> camera;
    public ActivityController<PreviewActivity> preview;
    /**
     * The intents that the app started for a result, kept so that each result goes back under the
     * request that started it.
     */
    private Intent cameraRequest;
    private Intent previewRequest;

    @Test
    public void run() throws JSONException {
        String action = System.getProperty("action", "coolMethod");
        startApp();
        if (!callPlugin(action, System.getProperty("crop"))) {
            // Cordova turns a false from execute into an invalid-action error for the page.
            System.out.println("execute(\"" + action + "\") returned false: Cordova reports the action as unknown");
        }
        // The default steps take one picture and accept it.
        for (String step : System.getProperty("steps", "grant,focus,take,sure").split(",")) {
            // "-Dsteps=" with nothing yields one empty step, which is skipped.
            if (!step.isEmpty()) {
                step(step);
            }
        }
        for (PluginResult result : results) {
            // getStatus is the ordinal of a PluginResult.Status.
            System.out.println(PluginResult.Status.values()[result.getStatus()] + " " + result.getStrMessage());
        }
    }

    public void startApp() {
        // The device's external storage, where the app keeps its pictures
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target", "sdcard").toAbsolutePath());
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** As the page's cordova.exec(ok, error, "CameraPlugin", action, [crop]) does. */
    public boolean callPlugin(String action, String crop) throws JSONException {
        // appView is a field of CordovaActivity with no getter, so it is read by reflection.
        CordovaWebView appView = ReflectionHelpers.getField(main.get(), "appView");
        return appView.getPluginManager().getPlugin("CameraPlugin").execute(action,
                new JSONArray(Collections.singletonList(crop)), new CallbackContext("CameraPlugin0", appView) {
                    @Override
                    public void sendPluginResult(PluginResult pluginResult) {
                        results.add(pluginResult);
                    }
                });
    }

    public void step(String step) {
        switch (step) {
            case "grant":
            case "refuse":
                answerPermissions("grant".equals(step));
                break;
            case "focus":
                tap(camera.get(), R.id.surface);
                break;
            case "switch":
                tap(camera.get(), R.id.iv_switch);
                break;
            case "take":
                tap(camera.get(), R.id.iv_take);
                // The picture is saved off the main thread; the wait lasts until the camera screen
                // has started the preview screen.
                waitFor(() -> null != (previewRequest = started(camera.get(), PreviewActivity.class)));
                // The camera screen leaves the foreground and loses its surface, as it would on a
                // device once the preview covers it.
                camera.pause().stop();
                surface(false);
                preview = Robolectric.buildActivity(PreviewActivity.class, previewRequest).setup();
                break;
            case "cancel":
                tap(preview.get(), R.id.iv_cancel);
                closePreview();
                break;
            case "sure":
                tap(preview.get(), R.id.iv_sure);
                // Accepting finishes the preview off the main thread.
                waitFor(() -> preview.get().isFinishing());
                closePreview();
                break;
            case "back":
                camera.get().onBackPressed();
                camera.pause().stop();
                surface(false);
                closeCamera();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The user's answer to the permission dialog; a grant brings up the camera screen. */
    private void answerPermissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        // Zero-filled, and PERMISSION_GRANTED is 0, so a grant needs no fill.
        int[] answers = new int[request.requestedPermissions.length];
        if (grant) {
            // The grant is also recorded for the app, so later checkSelfPermission calls agree
            // with the answer.
            shadowOf(main.get().getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        }
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        // null after a refusal: no camera screen was started.
        cameraRequest = started(main.get(), CameraActivity.class);
        if (null != cameraRequest) {
            camera = Robolectric.buildActivity(CameraActivity.class, cameraRequest).setup();
            // The surface comes after setup, as on a device, where it is created once the window
            // shows.
            surface(true);
        }
    }

    /** The preview's result goes to the camera screen, which either comes back or closes too. */
    private void closePreview() {
        // The result arrives before the camera screen resumes, in the order Android uses.
        handBack(preview.get(), camera.get(), previewRequest);
        preview.pause().stop().destroy();
        // The camera screen may finish on this result, and then it is closed too.
        if (camera.get().isFinishing()) {
            closeCamera();
        } else {
            camera.start().resume();
            surface(true);
        }
    }

    private void closeCamera() {
        camera.destroy();
        handBack(camera.get(), main.get(), cameraRequest);
    }

    /** The next screen that the app started for a result, past Android's own (the permission dialog). */
    private static Intent started(Activity from, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult next;
        // Drains the queue: intents for other screens are skipped and then gone.
        while (null != (next = shadowOf(from).getNextStartedActivityForResult())) {
            if (new ComponentName(from, screen).equals(next.intent.getComponent())) {
                return next.intent;
            }
        }
        return null;
    }

    private static void handBack(Activity from, Activity to, Intent request) {
        // The code and intent that the screen set with setResult.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Robolectric's SurfaceView never creates its surface: do what Android does when it shows or hides. */
    private void surface(boolean created) {
        SurfaceView view = camera.get().findViewById(R.id.surface);
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, view.getWidth(), view.getHeight());
            }
        };
        // A copy, since callbacks may add or remove holder callbacks while they run.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
                // surfaceCreated comes before surfaceChanged, as Android calls them.
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** A tap, the user's pause of 1.5 s after the last one. */
    private static void tap(Activity activity, int viewId) {
        // 1.5 s is longer than OnViewClick's default 1000 ms, so a listener with that interval
        // takes each tap as a single click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(viewId).performClick();
    }

    /** Work off the main thread runs for real: wait for it, running what it posts back. */
    private static void waitFor(BooleanSupplier done) {
        // A run that hangs fails after 10 s.
        for (long deadline = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Runs what the worker posted to the main looper, such as an AsyncTask's
            // onPostExecute; without this, the condition would never become true.
            shadowOf(Looper.getMainLooper()).idle();
            // 10 ms between checks leaves the worker thread time to run.
            LockSupport.parkNanos(10_000_000);
        }
    }
}
