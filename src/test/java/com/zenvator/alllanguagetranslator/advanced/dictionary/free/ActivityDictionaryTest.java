/*
 * Drives ActivityDictionary under Robolectric. The tests check prefix search in the word list, the
 * dialog that a tapped word opens (meaning, translation to French, copy) and voice input feeding
 * the search box. The static helpers search and tapFirst take any Activity, so FragmentsTest
 * reuses them for FragmentDictionary. The expected words and meanings come from the word data the
 * screen reads.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityDictionaryTest {

    /**
     * Each test gets its own StandIn rule instance. The tests use its static helpers drainTasks,
     * waitUntil and addSpeechRecognizer.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private ActivityDictionary activity;

    @Before
    public void open() throws Exception {
        // setup() runs the activity through create, start and resume, so its views exist before
        // the first lookup.
        activity = Robolectric.buildActivity(ActivityDictionary.class).setup().get();
        StandIn.drainTasks();
    }

    /** Types into the search box and returns the words the list then shows. */
    static List<String> search(Activity screen, String text) throws Exception {
        final ListView list = screen.findViewById(R.id.dictionary_search_list);
        ((EditText) screen.findViewById(R.id.edit_text)).setText(text);
        List<String> words = new ArrayList<>();
        // The list is refreshed after the text changes, so the condition is polled. It passes only
        // when every row starts with the typed text. For example, after typing "water", a list
        // still showing "watch" from an earlier query fails the check and polling continues.
        StandIn.waitUntil(() -> {
            // Clearing on each poll keeps only the rows of the latest pass, so the returned list
            // has no rows from earlier passes.
            words.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Column 0 of each row's cursor holds the word.
                words.add(((Cursor) list.getAdapter().getItem(i)).getString(0));
            }
            return !words.isEmpty() && words.stream().allMatch(word -> word.startsWith(text));
        });
        // The words come back in list order, so callers comparing with List.of also check the
        // order.
        return words;
    }

    /** Taps the list's first row and returns the dialog it opens. */
    static Dialog tapFirst(Activity screen) {
        ListView list = screen.findViewById(R.id.dictionary_search_list);
        // A null view is passed; the position and row id are what reach the list's item-click
        // listener.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        // Only the most recently shown dialog is returned, so the click must open it before this
        // returns.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void typingAPrefixListsExactlyTheMatchingWords() throws Exception {
        // An exact list comparison: a missing, extra or reordered match fails the test.
        assertEquals(List.of("watch", "water", "waterfall"), search(activity, "wat"));
    }

    @Test
    public void tappedWordOpensDialogThatTranslatesAndCopies() throws Exception {
        // "water" matches "water" and "waterfall", and "water" is the first row that tapFirst
        // taps.
        search(activity, "water");
        Dialog dialog = tapFirst(activity);
        assertEquals("water", ((TextView) dialog.findViewById(R.id.id_from_text)).getText().toString());
        TextView meaning = dialog.findViewById(R.id.translated_text);
        assertEquals("a clear liquid that falls as rain", meaning.getText().toString());

        ((Spinner) dialog.findViewById(R.id.dialogSpinner)).setSelection(23);
        // The dialog spinner was just set to index 23, French, before this tap.
        dialog.findViewById(R.id.translate_btn).performClick();
        StandIn.drainTasks();
        // The translation replaces the meaning in the same TextView.
        assertEquals("eau", meaning.getText().toString());

        dialog.findViewById(R.id.id_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("eau", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void voiceResultFillsSearchBoxAndFiltersTheList() throws Exception {
        StandIn.addSpeechRecognizer(activity.getPackageManager());
        activity.findViewById(R.id.ic_voice_search).performClick();
        // receiveResult must be handed this same intent so the result is routed back to the
        // activity's result handler.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;

        ArrayList<String> heard = new ArrayList<>();
        heard.add("hor");
        // The recognizer's answer is a list of candidates in EXTRA_RESULTS; here the only
        // candidate is "hor".
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("hor", ((EditText) activity.findViewById(R.id.edit_text)).getText().toString());
        final ListView list = activity.findViewById(R.id.dictionary_search_list);
        // Of the words, only "horse" starts with "hor", so the list settles at one row.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("horse", ((Cursor) list.getAdapter().getItem(0)).getString(0));
    }
}
