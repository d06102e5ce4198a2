/*
 * Builds a full-screen layout with the camera preview, a chronometer at the top and a record
 * button at the bottom, then opens the camera through CameraNewImpl. A click while not recording
 * configures a MediaRecorder for a cache file and starts a capture session that feeds both the
 * preview and the recorder. A click while recording stops the recorder and returns the file's Uri.
 * A camera or recorder failure finishes the activity, and onDestroy releases the recorder and
 * closes the camera device.
 */
package com.e1c.mobile;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;

/**
 * Records a video with the first camera. The first click starts the recording, the second stops it
 * and finishes with the file's Uri as the result data.
 */
public final class CaptureActivity extends Activity implements View.OnClickListener {
    public CameraNewImpl camera;
    public boolean recording;
    public MediaRecorder recorder;
    public View recordButton;
    public Chronometer chronometer;
    /**
     * Every capture writes to this same path in the cache directory.
     */
    public File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = new CameraNewImpl(this);
        videoFile = new File(getCacheDir(), "video.mp4");
        FrameLayout root = new FrameLayout(this);
        root.addView(camera.textureView);
        chronometer = new Chronometer(this);
        root.addView(chronometer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        Button button = new Button(this);
        button.setText("Record");
        button.setOnClickListener(this);
        root.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        recordButton = button;
        setContentView(root);
        try {
            camera.open();
        } catch (CameraAccessException e) {
            // No result is set here, so the caller receives RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (recording) {
            // Once stop returns, the file is complete and can be returned with RESULT_OK.
            recorder.stop();
            chronometer.stop();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(videoFile)));
            finish();
            return;
        }
        // TaskRunnable 3 gives the button back its listener once the recorder has started.
        recordButton.setOnClickListener(null);
        ((Button)recordButton).setText("Stop");
        recorder = new MediaRecorder();
        // MediaRecorder needs its setters in this order: sources, then the output format, then the
        // file, rate, size and encoders, with prepare last. Calling them out of order throws
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // With a SURFACE source, the camera session draws frames into recorder.getSurface(), which
        // exists only after prepare.
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(videoFile.getPath());
        recorder.setVideoEncodingBitRate(2000000);
        recorder.setVideoFrameRate(30);
        // This matches the preview's buffer size, so one capture request can fill both targets.
        recorder.setVideoSize(CameraNewImpl.VIDEO_WIDTH, CameraNewImpl.VIDEO_HEIGHT);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            // prepare must run before startRecording, because startRecording takes the recorder's
            // surface.
            recorder.prepare();
            camera.startRecording();
        } catch (IOException | CameraAccessException e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // recorder stays null until the first click.
        if (recorder != null)
            recorder.release();
        if (camera.cameraDevice != null)
            camera.cameraDevice.close();
        super.onDestroy();
    }
}
