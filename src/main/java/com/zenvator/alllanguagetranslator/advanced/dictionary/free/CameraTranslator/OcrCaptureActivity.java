package com.zenvator.alllanguagetranslator.advanced.dictionary.free.CameraTranslator;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.zenvator.alllanguagetranslator.advanced.dictionary.free.R;

import java.io.IOException;

/**
 * Live camera preview whose frames go to the text recognizer. The text recognised last is shown,
 * and a tap returns it to the caller as the "String" extra with CommonStatusCodes.SUCCESS.
 * "AutoFocus" sets the camera's autofocus; the camera source has no flash setting, so "UseFlash"
 * is not read.
 */
public class OcrCaptureActivity extends AppCompatActivity implements Detector.Processor<TextBlock>,
        SurfaceHolder.Callback {

    private CameraSource cameraSource;
    private SurfaceView preview;
    private TextView recognizedText;
    private boolean surfaceReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_capture);
        preview = findViewById(R.id.camera_preview);
        recognizedText = findViewById(R.id.recognized_text);
        preview.getHolder().addCallback(this);

        TextRecognizer textRecognizer = new TextRecognizer.Builder(getApplicationContext()).build();
        textRecognizer.setProcessor(this);
        cameraSource = new CameraSource.Builder(getApplicationContext(), textRecognizer)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(2.0f)
                .setAutoFocusEnabled(getIntent().getBooleanExtra("AutoFocus", false))
                .build();

        View.OnClickListener returnText = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = recognizedText.getText().toString();
                if (!text.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra("String", text);
                    setResult(CommonStatusCodes.SUCCESS, data);
                    finish();
                }
            }
        };
        preview.setOnClickListener(returnText);
        recognizedText.setOnClickListener(returnText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        cameraSource.release();
        super.onDestroy();
    }

    /**
     * Starts the preview once the screen shows, its surface exists and the camera may be used.
     */
    private void startCameraSource() {
        if (!surfaceReady || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            cameraSource.start(preview.getHolder());
        } catch (IOException e) {
            // The camera could not be opened; onDestroy releases the source once.
            cameraSource.stop();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startCameraSource();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        cameraSource.stop();
    }

    /**
     * Runs on the detector's thread for each frame with text; the blocks are shown joined by
     * line breaks.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        SparseArray<TextBlock> blocks = detections.getDetectedItems();
        final StringBuilder text = new StringBuilder();
        for (int i = 0; i < blocks.size(); i++) {
            TextBlock block = blocks.valueAt(i);
            if (block != null && block.getValue() != null) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(block.getValue());
            }
        }
        if (text.length() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recognizedText.setText(text);
                }
            });
        }
    }

    @Override
    public void release() {
    }
}
