/*
 * Exercises OcrCaptureActivity without camera frames by calling its receiveDetections directly
 * with mocked TextBlocks. It checks that a tap before any text does nothing and that only the last
 * batch of text is shown. It also checks that a tap returns that text with
 * CommonStatusCodes.SUCCESS.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free.CameraTranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;
import com.zenvator.alllanguagetranslator.advanced.dictionary.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OcrCaptureActivityTest {

    /**
     * Only getValue is stubbed, because that is all receiveDetections reads from a block.
     */
    private static TextBlock block(String value) {
        TextBlock block = mock(TextBlock.class);
        when(block.getValue()).thenReturn(value);
        return block;
    }

    @Test
    public void tapReturnsTheTextRecognisedLast() {
        ActivityController<OcrCaptureActivity> controller = Robolectric.buildActivity(OcrCaptureActivity.class,
                new Intent().putExtra("AutoFocus", true).putExtra("UseFlash", false)).setup();
        OcrCaptureActivity activity = controller.get();
        TextView shown = activity.findViewById(R.id.recognized_text);

        // Nothing has been recognised yet, so the shown text is empty and the click listener does
        // not finish.
        activity.findViewById(R.id.camera_preview).performClick();
        assertFalse("nothing recognised yet, nothing to return", activity.isFinishing());

        SparseArray<TextBlock> first = new SparseArray<>();
        first.put(0, block("old text"));
        activity.receiveDetections(new Detector.Detections<>(first, null, true));
        SparseArray<TextBlock> last = new SparseArray<>();
        last.put(0, block("hello"));
        last.put(1, block("world"));
        // The second batch replaces the first. Its blocks are joined in key order with a line
        // break, giving "hello\nworld".
        activity.receiveDetections(new Detector.Detections<>(last, null, true));
        // Idling the main looper runs any UI update posted through runOnUiThread before the view
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello\nworld", shown.getText().toString());

        // The text view carries the same listener as the preview, so tapping either one returns
        // the result.
        shown.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(activity).getResultCode());
        assertEquals("hello\nworld", shadowOf(activity).getResultIntent().getStringExtra("String"));
        // Pausing stops the camera source and destroying releases it, so no camera source is left
        // open after the test.
        controller.pause().stop().destroy();
    }
}
