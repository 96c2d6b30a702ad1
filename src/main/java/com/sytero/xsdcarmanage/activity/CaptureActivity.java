/*
 * Opens the camera in onResume and releases it in onPause, and shows its preview on a full-screen
 * SurfaceView. The preview needs both an open camera and a live surface holder, which arrive in
 * either order, so onResume and surfaceCreated both call startPreview and the later one starts it.
 * Each preview frame goes through onPreviewFrame to decode; the first frame that yields a QR code
 * ends the activity with its text, and frames without one are ignored.
 */
package com.sytero.xsdcarmanage.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sytero.xsdcarmanage.h.ToastUtils;

import java.io.IOException;

/**
 * 扫描二维码：摄像头预览的每一帧交给ZXing识别，识别出的文字以extra "result"返回
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Null while paused, after release, or when opening failed.
     */
    private Camera camera;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed.
     */
    private SurfaceHolder holder;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        setContentView(preview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() can return null when there is no back-facing camera, and it throws a
            // RuntimeException when the camera is busy or not permitted. Both cases end in the
            // toast and finish below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showToast(this, "无法打开摄像头");
            finish();
            return;
        }
        camera.setPreviewCallback(this);
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is cleared before release so that no frame reaches decode after
            // the camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        // Whichever of onResume and surfaceCreated comes first returns here, because the other
        // half is still missing.
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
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
        this.holder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size gives the frame's width and height, so decode reads exactly one frame's
        // luminance plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decode(data, size.width, size.height);
    }

    /**
     * 识别一帧NV21预览图(前width*height字节为亮度)，识别出即返回结果并关闭
     */
    void decode(byte[] yuv, int width, int height) {
        // Once a decoded frame has called finish(), frames still in flight are dropped, so
        // setResult is not called again.
        if (isFinishing()) {
            return;
        }
        // The crop covers the whole frame without mirroring, and only the first width*height
        // luminance bytes are read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(RESULT_OK, intent);
            finish();
        } catch (ReaderException e) {
            //这一帧没有二维码，等下一帧
        } finally {
            // The reader is reset after every attempt, success or not, so no state carries over
            // into the next frame.
            reader.reset();
        }
    }
}
