/*
 * Drives a camera preview behind a screen whose texts come from the intent's options. onCreate
 * applies the options and registers for the preview surface. The camera is opened from
 * surfaceCreated the first time a surface appears, and from onResume while a surface is held, and
 * it is released on every pause. Each preview frame is read as luminance and passed to ZXing's QR
 * reader, and the first frame that decodes sets the OK result and finishes. mLightOn keeps the
 * torch choice across reopenings, because each open applies it again.
 */
package com.example.qr_codescan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.example.modulescanner.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The QR capture screen: shows the camera's preview with the options that APIModuleScaner passes,
 * and returns the first code decoded from a preview frame as the "result" extra. Back and cancel
 * finish with no result.
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private static final String TAG = "MipcaActivityCapture";
    private final QRCodeReader mReader = new QRCodeReader();
    private SurfaceHolder mHolder;
    private boolean mHasSurface;
    private Camera mCamera;
    private boolean mLightOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Intent intent = getIntent();
        showText(R.id.textview_title, intent.getStringExtra("titleText"));
        TextView prompt = showText(R.id.capture_top_hint, intent.getStringExtra("scanPrompt"));
        // The prompt has already received its text; hiding it only takes it out of the layout.
        if (intent.getBooleanExtra("isHiddenScanPrompt", false)) {
            prompt.setVisibility(View.GONE);
        }
        showText(R.id.button_back, intent.getStringExtra("backText")).setOnClickListener(v -> finish());
        TextView cancel = showText(R.id.cancelView, intent.getStringExtra("cancelText"));
        String cancelColor = intent.getStringExtra("cancelColor");
        // For example "#ff0000" parses to 0xffff0000, opaque red, which is what the scanner test
        // checks.
        if (!TextUtils.isEmpty(cancelColor)) {
            cancel.setTextColor(Color.parseColor(cancelColor));
        }
        cancel.setOnClickListener(v -> finish());
        // isLight only sets the starting state here: mCamera is still null, so the torch is
        // switched when the camera opens.
        mLightOn = intent.getBooleanExtra("isLight", false);
        findViewById(R.id.capture_flashlight).setOnClickListener(v -> {
            mLightOn = !mLightOn;
            setTorch();
        });
        mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        mHolder.addCallback(this);
    }

    /**
     * An empty option keeps the layout's text.
     */
    private TextView showText(int id, String text) {
        TextView view = findViewById(id);
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If surfaceCreated repeats without a surfaceDestroyed in between, no second camera is
        // opened.
        if (!mHasSurface) {
            mHasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here; onPause does that, and onResume reopens it only while
        // this flag is set.
        mHasSurface = false;
    }

    private void openCamera() {
        mCamera = Camera.open();
        try {
            mCamera.setPreviewDisplay(mHolder);
        } catch (IOException e) {
            Log.w(TAG, "no preview display", e);
        }
        // This turns only the shown preview upright; the bytes passed to onPreviewFrame keep the
        // sensor's orientation.
        mCamera.setDisplayOrientation(90);
        setTorch();
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is dropped before the preview stops, so no frame reaches onPreviewFrame
            // for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setTorch() {
        if (mCamera != null) {
            // The parameters are read, changed and written back whole. With no open camera nothing
            // happens, and mLightOn waits for the next open.
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mLightOn ? Camera.Parameters.FLASH_MODE_TORCH
                    : Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // After a decode, finish() has run, but frames keep arriving until onPause; this check
        // keeps the result from being set a second time.
        if (isFinishing()) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop is the whole frame, from 0,0 to width,height, and it is not mirrored. Only the
        // Y plane is read: for a 640x480 NV21 frame that is the first 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
                size.height, 0, 0, size.width, size.height, false);
        try {
            // HybridBinarizer turns grey levels into black and white. When the frame holds no
            // readable code, decode throws a ReaderException subclass.
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: the next one is tried.
        }
    }
}
