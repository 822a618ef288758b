/*
 * Hosts FragmentTranslation and FragmentDictionary in a plain FragmentActivity under Robolectric.
 * It checks translating into German, speaking the input in English, and that the language names
 * and flags follow the spinners. It also checks the keyboard toggle and dictionary search. The
 * dictionary check reuses ActivityDictionaryTest's search and tapFirst helpers, which accept any
 * Activity.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * The fragment replaces the activity's content view. commitNow makes its views available to
     * findViewById as soon as this returns.
     */
    private FragmentActivity host(Fragment fragment) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        StandIn.drainTasks();
        return activity;
    }

    /**
     * Returns the drawable resource id an ImageView's image was created from. It is used both for
     * the flags and for the keyboard icon.
     */
    private static int flagOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void translationFragmentTranslatesAndSpeaksTheInput() throws Exception {
        FragmentActivity activity = host(new FragmentTranslation());
        ((Spinner) activity.findViewById(R.id.to_spinner)).setSelection(24);
        EditText input = activity.findViewById(R.id.from_text_to_translate);
        input.setText("good morning");
        // The target spinner was set to index 24, German, before this tap.
        activity.findViewById(R.id.translate_btn).performClick();
        StandIn.drainTasks();
        assertEquals("guten Morgen", ((TextView) activity.findViewById(R.id.translated_text)).getText().toString());

        activity.findViewById(R.id.from_lang_speak).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init callback is fired by hand with SUCCESS so that the speak path runs.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("good morning", speech.getLastSpokenText());
        // The source is English, index 19, whose code "en" parses to a Locale equal to
        // Locale.ENGLISH.
        assertEquals(Locale.ENGLISH, speech.getCurrentLanguage());
    }

    @Test
    public void translationFragmentShowsLanguagesAndTogglesTheKeyboard() throws Exception {
        FragmentActivity activity = host(new FragmentTranslation());
        // The defaults are index 19, English, as the source and index 1, Albanian, as the target.
        assertEquals("English", ((TextView) activity.findViewById(R.id.from_lang_name)).getText().toString());
        assertEquals("Albanian", ((TextView) activity.findViewById(R.id.to_lang_name)).getText().toString());
        ((Spinner) activity.findViewById(R.id.to_spinner)).setSelection(27);
        // Spinner selection callbacks are posted to the main looper, so it is idled before the
        // name and flag are read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("Italian", ((TextView) activity.findViewById(R.id.to_lang_name)).getText().toString());
        // Index 27 is Italian, so its flag is flag_it, while the source flag stays flag_en.
        assertEquals(R.drawable.flag_it, flagOf(activity.findViewById(R.id.to_lang_flag)));
        assertEquals(R.drawable.flag_en, flagOf(activity.findViewById(R.id.from_lang_flag)));

        View keyboard = activity.findViewById(R.id.show_hide_keyboard);
        View input = activity.findViewById(R.id.from_text_to_translate);
        // Each tap flips the state. The first hides the input and shows ic_keyboard; the second
        // shows the input and ic_keyboard_hide again.
        keyboard.performClick();
        assertEquals(View.INVISIBLE, input.getVisibility());
        assertEquals(R.drawable.ic_keyboard, flagOf(keyboard));
        keyboard.performClick();
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(R.drawable.ic_keyboard_hide, flagOf(keyboard));
    }

    @Test
    public void dictionaryFragmentListsWordsAndShowsTheirMeaning() throws Exception {
        FragmentActivity activity = host(new FragmentDictionary());
        // Of the words, only "tea" and "teacher" start with "tea", in that order.
        assertEquals(List.of("tea", "teacher"), ActivityDictionaryTest.search(activity, "tea"));
        Dialog dialog = ActivityDictionaryTest.tapFirst(activity);
        assertEquals("tea", ((TextView) dialog.findViewById(R.id.id_from_text)).getText().toString());
        assertEquals("a hot drink made from leaves", ((TextView) dialog.findViewById(R.id.translated_text)).getText().toString());
    }
}
