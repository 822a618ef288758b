/*
 * Tests the quick-translate feature end to end. The QuickTranslate switch saves its state as
 * "isEnable" in the "quick_translator" preferences, starts or stops QuickTranslatorService, and
 * restores its state on reopening. While the service exists, a plain-text clipboard copy starts
 * ActivityTranslation carrying the text. A clip with no text starts nothing, and after the service
 * is destroyed copying starts nothing.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class QuickTranslateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the screen writes, read directly to check what was saved.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("quick_translator", Context.MODE_PRIVATE);

    /**
     * Each call builds a new activity, so isChecked shows the state restored from the preferences.
     */
    private Switch open() {
        return Robolectric.buildActivity(QuickTranslate.class).setup().get().findViewById(R.id.quickSwitch);
    }

    @Test
    public void switchSavesStateAndStartsOrStopsTheService() {
        Switch quickSwitch = open();
        // With nothing stored, the switch starts unchecked.
        assertFalse(quickSwitch.isChecked());

        quickSwitch.setChecked(true);
        assertTrue(prefs.getBoolean("isEnable", false));
        // getNextStartedService removes the intent it returns, so the later stop check sees only
        // later intents.
        assertEquals(QuickTranslatorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(open().isChecked());

        quickSwitch.setChecked(false);
        assertFalse(prefs.getBoolean("isEnable", true));
        assertEquals(QuickTranslatorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(open().isChecked());
    }

    @Test
    public void copiedTextOpensTranslationWhileServiceRuns() {
        // Only onCreate is driven; the clipboard checks below run while the service exists.
        ServiceController<QuickTranslatorService> service = Robolectric.buildService(QuickTranslatorService.class).create();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "good morning"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityTranslation.class.getName(), started.getComponent().getClassName());
        assertEquals("good morning", started.getStringExtra("camer_text"));
        // An activity started from a service needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // calling activity task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A raw URI clip holds no text, so no activity is started.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://x/1")));
        assertNull(shadowOf(app).getNextStartedActivity());

        // After destroy, a further text copy must start nothing.
        service.destroy();
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "later"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
