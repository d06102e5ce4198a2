package com.e1c.mobile;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Takes one picture with android.hardware.Camera; TaskRunnable 4 hands the JPEG to the core on the
 * main thread.
 */
public final class CameraOldImpl implements Camera.PictureCallback {
    public final Callback callback;
    public byte[] pendingResult;

    /** handle: the core's object that receives the picture. */
    public CameraOldImpl(long handle) {
        callback = new Callback(handle);
    }

    /** Opens the first camera and takes a picture; the preview goes to an unseen texture. */
    public void takePicture() throws IOException {
        Camera camera = Camera.open();
        camera.setPreviewTexture(new SurfaceTexture(0));
        camera.startPreview();
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        camera.release();
        pendingResult = data;
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(4, this));
    }

    /** Hands a picture to the core's object. */
    public static final class Callback {
        public final long handle;

        public Callback(long handle) {
            this.handle = handle;
        }

        public void deliver(byte[] jpeg) {
            onPictureResult(handle, jpeg);
        }
    }

    static native void onPictureResult(long handle, byte[] jpeg);
}
