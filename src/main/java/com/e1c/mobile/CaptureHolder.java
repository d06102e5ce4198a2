/*
 * Waits for the capture session that CameraNewImpl.startRecording creates. Once the session is
 * configured, it repeats the record request into the preview and recorder surfaces and posts
 * TaskRunnable 3 to the main thread; if configuration or the request fails, the capture activity
 * finishes.
 */
package com.e1c.mobile;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;

/**
 * State of the recording session that CameraNewImpl creates; request is repeated once it is ready.
 */
public final class CaptureHolder extends CameraCaptureSession.StateCallback {
    public final CameraNewImpl session;
    public final CaptureRequest request;

    public CaptureHolder(CameraNewImpl session, CaptureRequest request) {
        this.session = session;
        this.request = request;
    }

    @Override
    public void onConfigured(CameraCaptureSession captureSession) {
        try {
            // A repeating request keeps sending frames until the session closes; the null listener
            // and handler mean there are no per-frame callbacks.
            captureSession.setRepeatingRequest(request, null, null);
        } catch (CameraAccessException e) {
            session.activity.finish();
            return;
        }
        // Posted only once frames are flowing to the recorder.
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(3, this));
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession captureSession) {
        session.activity.finish();
    }
}
