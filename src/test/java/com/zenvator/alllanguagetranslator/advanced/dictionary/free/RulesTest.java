/*
 * Checks the translation parser, the marker fetch and the bundled dictionary against the StandIn
 * rule. The rule serves glossary translations and marker JSON on a loopback port and points both
 * translator URL properties there. After each test it stops the server and clears both properties.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules and error paths under the translation and dictionary screens. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static final String FIRST = "class=\"t0\">", SECOND = "class=\"o1\">";
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void parserJoinsBothFieldsAndReportsAFailedFetch() {
        TranslationParser parser = new TranslationParser();
        // Traced: the page carries "casa perro" after FIRST and "house dog" after SECOND, and the
        // parser joins the two parts with '+'.
        assertEquals("casa perro+house dog", parser.getTranslation("en", "es", "house dog", FIRST, SECOND));
        assertEquals("Hund+dog", parser.TranslationDictionary("en-US", "de", "dog", FIRST, SECOND));

        // With the server stopped nothing listens on the port, so the fetch below fails and comes
        // back as an empty string rather than an exception.
        standIn.server.stop();
        assertFalse(InternetConnectivity.IsInternetAvailable());
        System.setProperty("translator.url", "http://127.0.0.1:" + standIn.server.port() + "/m");
        assertEquals("", parser.getTranslation("en", "es", "dog", FIRST, SECOND));
    }

    @Test
    public void markersComeFromTheSettingOrNotAtAll() {
        assertEquals(FIRST, new JsonTextParser().getJsonForText(new ArrayList<>()).optString("lang1"));

        // Pointing the setting at the HTML page gives an answer that is not JSON, so the parse
        // yields null; a cleared setting also yields null.
        System.setProperty("translator.markers.url", "http://127.0.0.1:" + standIn.server.port() + "/m?q=x");
        assertNull("an answer that is not JSON", new JsonTextParser().getJsonForText(new ArrayList<>()));
        System.clearProperty("translator.markers.url");
        assertNull("no address", new JsonTextParser().getJsonForText(new ArrayList<>()));
    }

    @Test
    public void dictionaryCopiesOnceAndAnswersUnknownIdsWithNothing() {
        DatabaseDictionary first = new DatabaseDictionary(RuntimeEnvironment.getApplication());
        assertNull("queries before opening", first.getCursor());
        first.DatabaseCreate();
        first.OpenTheDatabase();
        Cursor all = first.getCursor();
        assertEquals(36, all.getCount());
        assertEquals(0, first.getMatchingWords("zzz").getCount());
        // Ids with no row give empty strings, not null.
        assertEquals("", first.GetLangTo(999));
        assertEquals("", first.GetLangFrom(999));

        // A second instance runs the create step again over the same app, and the id read through
        // the first, still open cursor must still resolve to the same entry.
        DatabaseDictionary second = new DatabaseDictionary(RuntimeEnvironment.getApplication());
        second.DatabaseCreate();
        second.OpenTheDatabase();
        all.moveToFirst();
        long id = all.getLong(1);
        assertEquals("apple", second.GetLangFrom(id));
        assertEquals("a round fruit with red or green skin", second.GetLangTo(id));
    }

    @Test
    public void aDictionaryThatCannotBeCopiedFailsAndIsCopiedAtTheNextStart() {
        Context withoutAsset = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // The system assets lack the dictionary file, so the copy in DatabaseCreate fails
                // with an Error.
                return Resources.getSystem().getAssets();
            }
        };
        assertThrows(Error.class, () -> new DatabaseDictionary(withoutAsset).DatabaseCreate());

        // After that failure, the next start with the real assets still ends with all 36 rows.
        DatabaseDictionary next = new DatabaseDictionary(RuntimeEnvironment.getApplication());
        next.DatabaseCreate();
        next.OpenTheDatabase();
        assertEquals(36, next.getCursor().getCount());
    }
}
