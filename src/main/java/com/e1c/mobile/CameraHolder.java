/*
 * Receives the camera device that CameraNewImpl.open asks for and stores it on CameraNewImpl, then
 * posts TaskRunnable 2 to the main thread once it is open; a disconnection or an error closes the
 * device.
 */
package com.e1c.mobile;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.os.Looper;

/**
 * State of the camera that CameraNewImpl opens.
 */
public final class CameraHolder extends CameraDevice.StateCallback {
    public final CameraNewImpl camera;

    public CameraHolder(CameraNewImpl camera) {
        this.camera = camera;
    }

    @Override
    public void onOpened(CameraDevice device) {
        // Set before the post, so the preview's texture listener sizes the preview itself if its
        // texture arrives later.
        camera.cameraDevice = device;
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(2, this));
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        // Cleared so that CaptureActivity.onDestroy does not close the device a second time.
        camera.cameraDevice = null;
        device.close();
    }

    @Override
    public void onError(CameraDevice device, int error) {
        onDisconnected(device);
    }
}
