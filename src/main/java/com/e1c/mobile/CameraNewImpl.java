package com.e1c.mobile;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import java.util.Arrays;

/**
 * The Camera2 side of CaptureActivity: the preview in textureView and the session that records.
 */
public final class CameraNewImpl {
    /** Size of the recorded video and of the preview frames. */
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 480;

    public CaptureActivity activity;
    public CameraDevice cameraDevice;
    public Preview textureView;

    public CameraNewImpl(CaptureActivity activity) {
        this.activity = activity;
        textureView = new Preview(activity, this);
    }

    /** Opens the first camera; CameraHolder receives the device. */
    public void open() throws CameraAccessException {
        CameraManager manager = (CameraManager)activity.getSystemService(Context.CAMERA_SERVICE);
        manager.openCamera(manager.getCameraIdList()[0], new CameraHolder(this), null);
    }

    /** Starts a session that feeds the preview and activity.recorder, which must be prepared. */
    public void startRecording() throws CameraAccessException {
        Surface preview = new Surface(textureView.getSurfaceTexture());
        Surface recording = activity.recorder.getSurface();
        CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
        request.addTarget(preview);
        request.addTarget(recording);
        cameraDevice.createCaptureSession(Arrays.asList(preview, recording), new CaptureHolder(this, request.build()),
                new Handler(Looper.getMainLooper()));
    }

    /**
     * The preview. previewWidth and previewHeight are the view's size, kept from the texture's
     * listener until the camera is open.
     */
    public static final class Preview extends TextureView implements TextureView.SurfaceTextureListener {
        public final CameraNewImpl camera;
        public int previewWidth;
        public int previewHeight;

        public Preview(Context context, CameraNewImpl camera) {
            super(context);
            this.camera = camera;
            setSurfaceTextureListener(this);
        }

        /** Fits the camera's frames, centred and with their own aspect ratio, into a view of this size. */
        public void updatePreviewSize(int width, int height) {
            getSurfaceTexture().setDefaultBufferSize(VIDEO_WIDTH, VIDEO_HEIGHT);
            // The frames arrive stretched over the whole view, turned upright; in a portrait view
            // they are upright portrait frames.
            float frameWidth = width < height ? VIDEO_HEIGHT : VIDEO_WIDTH;
            float frameHeight = width < height ? VIDEO_WIDTH : VIDEO_HEIGHT;
            float scale = Math.min(width / frameWidth, height / frameHeight);
            Matrix matrix = new Matrix();
            matrix.setScale(scale * frameWidth / width, scale * frameHeight / height, width / 2f, height / 2f);
            setTransform(matrix);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            previewWidth = width;
            previewHeight = height;
            // Before the camera is open, TaskRunnable 2 sizes the preview once it is.
            if (camera.cameraDevice != null)
                updatePreviewSize(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            onSurfaceTextureAvailable(surface, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
