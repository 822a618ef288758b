/*
 * Drives ActivityTranslation under Robolectric, opened with text in the "camer_text" extra. The
 * tests cover translating English into Spanish, falling back when the marker address fails, empty
 * input, a missing network, the copy, speak, swap and clear tools, and voice input. Each test
 * opens a fresh activity. translate() always picks Spanish, taps the translate button and reads
 * the output view.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ActivityTranslationTest {

    /**
     * Index 32 in Utils.LanguageList is Spanish.
     */
    private static final int SPANISH = 32;

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The "camer_text" extra pre-fills the input box, as the first test checks.
     */
    private ActivityTranslation open(String camerText) throws Exception {
        Intent intent = new Intent().putExtra("camer_text", camerText);
        ActivityTranslation activity = Robolectric.buildActivity(ActivityTranslation.class, intent).setup().get();
        StandIn.drainTasks();
        return activity;
    }

    private String translate(Activity activity) throws Exception {
        ((Spinner) activity.findViewById(R.id.to_spinner)).setSelection(SPANISH);
        // The spinner was set to Spanish just before this tap, so every translate() call targets
        // Spanish.
        activity.findViewById(R.id.translate_btn_lay).performClick();
        StandIn.drainTasks();
        // The output is read as a String. It stays "" when no translation happened.
        return ((TextView) activity.findViewById(R.id.translated_text)).getText().toString();
    }

    @Test
    public void translatesEnglishToSpanishWithFetchedMarkers() throws Exception {
        ActivityTranslation activity = open("hello world");
        assertEquals("hello world", ((EditText) activity.findViewById(R.id.from_text_to_translate)).getText().toString());
        // The source spinner starts at 19, English.
        assertEquals(19, ((Spinner) activity.findViewById(R.id.from_spinner)).getSelectedItemPosition());
        assertEquals("hola mundo", translate(activity));
    }

    @Test
    public void translatesWithFallbackMarkersWhenMarkerAddressFails() throws Exception {
        // JsonTextParser reads this property. The address points at the rule's server on a path
        // "/none", and any failure there makes getJsonForText return null, so the translation has
        // to succeed without fetched markers.
        System.setProperty("translator.markers.url", "http://127.0.0.1:" + standIn.server.port() + "/none");
        assertEquals("gracias amigo", translate(open("thank friend")));
    }

    @Test
    public void emptyInputDoesNothingAndNoNetworkShowsToast() throws Exception {
        ActivityTranslation activity = open("");
        // With empty input, the output stays empty and, as the next check shows, no toast appears.
        assertEquals("", translate(activity));
        assertNull(ShadowToast.getLatestToast());

        ((EditText) activity.findViewById(R.id.from_text_to_translate)).setText("dog");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, InternetConnectivity.isConnected returns false, which leads to
        // the connection toast and no translation.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("", translate(activity));
        assertEquals(activity.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolsActOnTheTranslation() throws Exception {
        ActivityTranslation activity = open("good morning");
        assertEquals("buen día", translate(activity));

        activity.findViewById(R.id.to_lang_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("buen día", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.to_lang_speak).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The listener is invoked by hand with SUCCESS, so the speak path in Utils.SpeakText runs:
        // it sets the language and speaks.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("buen día", speech.getLastSpokenText());
        // Locale.forLanguageTag("es") equals new Locale("es"), so this checks that the Spanish
        // code reached the engine.
        assertEquals(new Locale("es"), speech.getCurrentLanguage());

        // Swapping exchanges the two spinner positions: 19 and 32 become 32 and 19.
        activity.findViewById(R.id.swap_language).performClick();
        assertEquals(SPANISH, ((Spinner) activity.findViewById(R.id.from_spinner)).getSelectedItemPosition());
        assertEquals(19, ((Spinner) activity.findViewById(R.id.to_spinner)).getSelectedItemPosition());

        // Clear empties only the output view.
        activity.findViewById(R.id.to_lang_clear).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.translated_text)).getText().toString());
    }

    @Test
    public void voiceResultFillsTheInput() throws Exception {
        ActivityTranslation activity = open("");
        StandIn.addSpeechRecognizer(activity.getPackageManager());

        activity.findViewById(R.id.voice_translation).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        // "en-US" is the entry at English's index 19 in Utils.languageCode, matching the source
        // spinner's position.
        assertEquals("en-US", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        ArrayList<String> heard = new ArrayList<>();
        heard.add("hello");
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The first recognised candidate replaces the input text.
        assertEquals("hello", ((EditText) activity.findViewById(R.id.from_text_to_translate)).getText().toString());
    }
}
