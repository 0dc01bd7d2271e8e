/*
 * The camera is opened in onResume and released in onPause. The preview surface arrives separately
 * through the SurfaceHolder callbacks, so startPreview is called from both paths and starts only
 * once both the camera and the holder exist. The receiver is registered from onCreate to
 * onDestroy, so a band action while paused finds the camera null and does nothing. bTaking allows
 * one picture at a time: it blocks new shots until the JPEG callback has saved the file and
 * restarted the preview.
 */
package com.lanratra.ibraceletplus.forevergetactive.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;
import com.lanratra.ibraceletplus.forevergetactive.util.SysUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Remote camera: shows the camera's preview and saves a JPEG in the images folder when the
 * shutter is tapped or the band's camera action is broadcast (ACTION_DEVICE_ACTION).
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * True from takePicture until onPictureTaken runs.
     */
    private boolean bTaking = false;

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with ACTION_DEVICE_ACTION takes a picture; its extras are not read.
            takePicture();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ((SurfaceView) findViewById(R.id.svCamera)).getHolder().addCallback(this);
        findViewById(R.id.bShutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        registerReceiver(br, new IntentFilter(CommonAttributes.ACTION_DEVICE_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() opens the first back-facing camera and returns null on a device without
        // one, in which case startPreview and takePicture do nothing.
        camera = Camera.open();
        startPreview();
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // Releasing lets other apps use the camera, and setting the field to null makes
            // takePicture and startPreview do nothing until onResume.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

    private void startPreview() {
        // Whichever of onResume and surfaceCreated comes second starts the preview; the first
        // returns here.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    private void takePicture() {
        // Taps and band actions during a capture are dropped.
        if (camera == null || bTaking) {
            return;
        }
        bTaking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                savePicture(data);
                bTaking = false;
                // The preview stops when a picture is taken, so it is started again after saving.
                startPreview();
            }
        });
    }

    private void savePicture(byte[] data) {
        String path = SysUtil.createSDCardDir(CommonAttributes.P_IMAGE_PATH);
        // An empty path means the folder could not be made; the picture is then dropped without a
        // message.
        if (path.length() == 0) {
            return;
        }
        // Named by the current milliseconds; bTaking keeps two captures from running at the same
        // time.
        File file = new File(path, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            Toast.makeText(this, getString(R.string.camera_saved), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Log.e(TAG, "savePicture", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from using a surface that no longer exists.
        this.holder = null;
    }
}
