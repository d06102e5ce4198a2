/*
 * Robolectric tests of capture. record registers a shadow camera and opens CaptureActivity. It
 * then hands the preview a surface texture and checks the transform's x and y scale before and
 * after the camera opens, and on a rotation. After that it drives the record button through start
 * and stop. picture checks that CameraOldImpl reports its result to the stubbed core only after
 * the main looper runs.
 */
package com.e1c.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;
import stubs.Core;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * Runs everything posted to the main looper, which is where the camera opens and recording
     * starts.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * getTransform(null) returns a fresh matrix; entries 0 and 4 are its x and y scale.
     */
    static String scale(CameraNewImpl.Preview v) {
        float[] f = new float[9];
        v.getTransform(null).getValues(f);
        return f[0] + "x" + f[4];
    }

    /**
     * Reads the chronometer's private started flag through reflection.
     */
    static boolean started(CaptureActivity a) { return ReflectionHelpers.getField(a.chronometer, "mStarted"); }

    @Test
    public void record() {
        CameraManager cm = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class).create().get();
        CameraNewImpl.Preview v = a.camera.textureView;
        // The texture comes first: TaskRunnable 2 sizes the preview once the camera is open.
        SurfaceTexture st = new SurfaceTexture(0);
        v.setSurfaceTexture(st);
        v.getSurfaceTextureListener().onSurfaceTextureAvailable(st, 960, 480);
        assertEquals("1.0x1.0", scale(v));
        idle();
        assertNotNull(a.camera.cameraDevice);
        // The preview takes the view's 960 x 480 only after the posted work has run.
        assertEquals(Arrays.asList(960, 480), Arrays.asList(v.previewWidth, v.previewHeight));
        assertEquals("0.6666667x1.0", scale(v));
        // With the camera open, the listener sizes it; a portrait view gets portrait frames.
        v.getSurfaceTextureListener().onSurfaceTextureSizeChanged(st, 480, 960);
        assertEquals("1.0x0.6666667", scale(v));

        a.recordButton.performClick();
        // From the click until the posted start has run, the button has no listener and nothing is
        // recording.
        assertFalse(a.recordButton.hasOnClickListeners());
        assertFalse(a.recording || started(a));
        idle();
        assertTrue(a.recording && started(a) && a.recordButton.hasOnClickListeners());
        assertEquals(5, shadowOf(a.recorder).getState());

        a.recordButton.performClick();
        // The second click stops the recorder and the chronometer and finishes the activity. The
        // result is RESULT_OK with the cached video.mp4 file as its data.
        assertEquals(1, shadowOf(a.recorder).getState());
        assertFalse(started(a));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Uri.fromFile(new File(a.getCacheDir(), "video.mp4")), shadowOf(a).getResultIntent().getData());
    }

    @Test
    public void picture() throws Exception {
        Core.reset();
        CameraOldImpl c = new CameraOldImpl(7);
        c.takePicture();
        // takePicture only posts the work, so the core hears nothing until the looper runs.
        assertTrue(Core.calls().isEmpty());
        idle();
        assertEquals("[onPictureResult(7, [])]", Core.calls().toString());
        // The second argument reported is the very object held in pendingResult.
        assertSame(c.pendingResult, Core.calls().get(0).args[1]);
    }
}
