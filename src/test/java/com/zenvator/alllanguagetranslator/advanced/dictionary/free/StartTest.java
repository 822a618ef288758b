/*
 * Drives start-up and the home screen under Robolectric: the splash routes to the privacy screen
 * until its accept button stores false under "onlyonce", and to FrontActivity after that. The home
 * tests build FrontActivity fresh, click its controls and check the intents it starts, its exit
 * dialog and how it handles camera results. Robolectric gives each test a fresh application, so
 * the preferences start empty in every test.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.zenvator.alllanguagetranslator.advanced.dictionary.free.CameraTranslator.OcrCaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * This is the same preferences file the privacy screen writes, and it is read here only to
     * check the flag that screen stores.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("translator", Context.MODE_PRIVATE);

    /**
     * Advances the main looper in two steps: nothing has started at 2.9 s, while at 3.1 s the
     * splash has finished and started the next screen. The delayed hand-off therefore falls inside
     * that window.
     */
    private Intent splashRoute() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchAcceptsPrivacyThenLaterLaunchGoesHome() {
        Intent next = splashRoute();
        assertEquals(ActivityCheckPrivacy.class.getName(), next.getComponent().getClassName());

        ActivityCheckPrivacy privacy = Robolectric.buildActivity(ActivityCheckPrivacy.class, next).setup().get();
        privacy.findViewById(R.id.accept_btn).performClick();
        // The flag reads true when it is missing, so false here proves that the click wrote it.
        assertFalse(prefs.getBoolean("onlyonce", true));
        assertEquals(FrontActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());

        // A second launch in the same test sees the stored flag and skips the privacy screen.
        assertEquals(FrontActivity.class.getName(), splashRoute().getComponent().getClassName());
    }

    private FrontActivity home() {
        return Robolectric.buildActivity(FrontActivity.class).setup().get();
    }

    private Intent tap(FrontActivity front, int button) {
        front.findViewById(button).performClick();
        return shadowOf(front).getNextStartedActivity();
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        FrontActivity front = home();
        Intent translate = tap(front, R.id.translate_btn);
        assertEquals(ActivityTranslation.class.getName(), translate.getComponent().getClassName());
        // The plain translate button sends an empty camera text, not a missing extra.
        assertEquals("", translate.getStringExtra("camer_text"));
        assertEquals(ActivityDictionary.class.getName(), tap(front, R.id.dictionary_btn).getComponent().getClassName());
        assertEquals(QuickTranslate.class.getName(), tap(front, R.id.quick_translate_btn).getComponent().getClassName());

        front.findViewById(R.id.camera_translate_btn).performClick();
        // The camera screen is started for a result, so its intent is read from the result
        // requests; it asks for autofocus on and flash off.
        Intent camera = shadowOf(front).getNextStartedActivityForResult().intent;
        assertEquals(OcrCaptureActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("AutoFocus", false));
        assertFalse(camera.getBooleanExtra("UseFlash", true));
    }

    @Test
    public void backAsksBeforeExiting() {
        FrontActivity front = home();
        // Back does not finish at once: it shows a dialog in which no only dismisses and yes
        // finishes the activity.
        front.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(front.isFinishing());

        front.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(front.isFinishing());
    }

    @Test
    public void cameraResultIsHandedToTranslation() {
        FrontActivity front = home();
        front.findViewById(R.id.camera_translate_btn).performClick();
        Intent camera = shadowOf(front).getNextStartedActivityForResult().intent;

        // The result is fed back against the camera's own intent, and its "String" extra becomes
        // the "camer_text" of the translation screen.
        shadowOf(front).receiveResult(camera, CommonStatusCodes.SUCCESS, new Intent().putExtra("String", "hello"));
        Intent translate = shadowOf(front).getNextStartedActivity();
        assertEquals(ActivityTranslation.class.getName(), translate.getComponent().getClassName());
        assertEquals("hello", translate.getStringExtra("camer_text"));

        // Success with no data and an error code each answer with their own toast message.
        shadowOf(front).receiveResult(camera, CommonStatusCodes.SUCCESS, null);
        assertEquals(front.getString(R.string.ocr_failure), ShadowToast.getTextOfLatestToast());
        shadowOf(front).receiveResult(camera, CommonStatusCodes.ERROR, null);
        assertEquals(front.getString(R.string.ocr_error), ShadowToast.getTextOfLatestToast());
    }
}
