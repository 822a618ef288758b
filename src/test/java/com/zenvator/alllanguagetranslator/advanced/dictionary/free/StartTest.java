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

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("translator", Context.MODE_PRIVATE);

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
        assertFalse(prefs.getBoolean("onlyonce", true));
        assertEquals(FrontActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(privacy.isFinishing());

        assertEquals(FrontActivity.class.getName(), splashRoute().getComponent().getClassName());
    }
}
