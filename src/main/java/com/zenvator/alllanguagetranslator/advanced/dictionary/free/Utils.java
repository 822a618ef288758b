/*
 * Holds the app-wide language tables and two helpers built on them. setLanguageListWithAbbr turns
 * the name and code arrays into a name-to-code map. SpeakText keeps a single shared TextToSpeech
 * engine in a static field and replaces it on each call.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * The languages the screens offer. All arrays are parallel: a spinner position indexes each of
 * them. Index 19 is English.
 */
public class Utils {

    /**
     * Taps counted by FragmentDictionary's translate button.
     */
    public static int AdCount = 0;

    /**
     * The tables have 36 entries, indexed 0 to 35. Screens and tests rely on fixed positions: 1
     * Albanian, 23 French, 24 German, 27 Italian, 32 Spanish. Inserting a language shifts every
     * later index. It must be added at the same position in all five arrays.
     */
    public static String[] LanguageList = {"Afrikaans", "Albanian", "Amharic", "Arabic", "Armenian",
            "Azerbaijani", "Basque", "Belarusian", "Bengali", "Bosnian", "Bulgarian", "Catalan",
            "Cebuano", "Chinese", "Corsican", "Croatian", "Czech", "Danish", "Dutch", "English",
            "Esperanto", "Estonian", "Finnish", "French", "German", "Greek", "Hindi", "Italian",
            "Japanese", "Korean", "Portuguese", "Russian", "Spanish", "Swedish", "Turkish", "Urdu"};

    /**
     * The codes the translate page takes as sl and tl.
     */
    private static String[] LanguageAbbr = {"af", "sq", "am", "ar", "hy", "az", "eu", "be", "bn",
            "bs", "bg", "ca", "ceb", "zh-CN", "co", "hr", "cs", "da", "nl", "en", "eo", "et", "fi",
            "fr", "de", "el", "hi", "it", "ja", "ko", "pt", "ru", "es", "sv", "tr", "ur"};

    /**
     * Speech-recognizer language tags; "" where no recognition is offered.
     */
    public static String[] languageCode = {"af-ZA", "sq-AL", "am-ET", "ar-SA", "hy-AM", "az-AZ",
            "eu-ES", "", "bn-BD", "bs-BA", "bg-BG", "ca-ES", "", "zh-CN", "", "hr-HR", "cs-CZ",
            "da-DK", "nl-NL", "en-US", "", "et-EE", "fi-FI", "fr-FR", "de-DE", "el-GR", "hi-IN",
            "it-IT", "ja-JP", "ko-KR", "pt-BR", "ru-RU", "es-ES", "sv-SE", "tr-TR", "ur-PK"};

    /**
     * "" where text-to-speech can't speak the language.
     */
    public static String[] SpeakSupportedLanguage = {"af", "sq", "", "ar", "", "", "", "", "bn",
            "bs", "bg", "ca", "", "zh-CN", "", "hr", "cs", "da", "nl", "en", "", "et", "fi", "fr",
            "de", "el", "hi", "it", "ja", "ko", "pt", "ru", "es", "sv", "tr", "ur"};

    /**
     * The flags use the same order as the names, e.g. index 27 gives flag_it for Italian.
     */
    public static int[] language_flag = {R.drawable.flag_af, R.drawable.flag_sq, R.drawable.flag_am,
            R.drawable.flag_ar, R.drawable.flag_hy, R.drawable.flag_az, R.drawable.flag_eu,
            R.drawable.flag_be, R.drawable.flag_bn, R.drawable.flag_bs, R.drawable.flag_bg,
            R.drawable.flag_ca, R.drawable.flag_ceb, R.drawable.flag_zh, R.drawable.flag_co,
            R.drawable.flag_hr, R.drawable.flag_cs, R.drawable.flag_da, R.drawable.flag_nl,
            R.drawable.flag_en, R.drawable.flag_eo, R.drawable.flag_et, R.drawable.flag_fi,
            R.drawable.flag_fr, R.drawable.flag_de, R.drawable.flag_el, R.drawable.flag_hi,
            R.drawable.flag_it, R.drawable.flag_ja, R.drawable.flag_ko, R.drawable.flag_pt,
            R.drawable.flag_ru, R.drawable.flag_es, R.drawable.flag_sv, R.drawable.flag_tr,
            R.drawable.flag_ur};

    /**
     * Only one engine exists at a time. SpeakText shuts down the previous one before creating the
     * next.
     */
    private static TextToSpeech textToSpeech;

    /**
     * Each name maps to the code at the same index, e.g. "Spanish" maps to "es". The loop runs
     * over LanguageList's length, so LanguageAbbr must be at least as long. The names are
     * distinct, so no entry overwrites another.
     */
    public static HashMap<String, String> setLanguageListWithAbbr() {
        HashMap<String, String> languages = new HashMap<>();
        for (int i = 0; i < LanguageList.length; i++) {
            languages.put(LanguageList[i], LanguageAbbr[i]);
        }
        return languages;
    }

    /**
     * Speaks the text in the language of the given code once the engine is ready. A new call
     * replaces the engine of the one before.
     */
    public static void SpeakText(Context context, final String text, final String code) {
        // Shutting down the old engine stops its speech and frees it before the field is
        // reassigned.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        // The engine lives on in a static field after the calling screen, so it is built on the
        // application context rather than the caller's.
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // If initialisation fails, nothing is spoken and no error is reported.
                if (status == TextToSpeech.SUCCESS) {
                    // The code is parsed as a language tag, e.g. "es" gives a Locale equal to new
                    // Locale("es"), and "zh-CN" gives Chinese for China.
                    textToSpeech.setLanguage(Locale.forLanguageTag(code));
                    // QUEUE_FLUSH drops anything still queued on this engine. "translator" is the
                    // utterance id.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "translator");
                }
            }
        });
    }
}
