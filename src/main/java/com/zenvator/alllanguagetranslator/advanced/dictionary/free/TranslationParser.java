/*
 * Fetches a translate web page for a phrase and pulls out the source sentence and its translation
 * by cutting the HTML that follows marker strings supplied by the caller. Both public methods
 * URL-encode the languages and the phrase, build the query from pageAddress, and read the page
 * through getPageSource and readResponse. They return the two parts joined as "first+second".
 * Failures come back as return codes rather than exceptions.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class TranslationParser {

    /**
     * The translate page. The system property "translator.url" points it elsewhere, such as at
     * the stand-in server in stubs/.
     */
    static String pageAddress() {
        return System.getProperty("translator.url", "https://translate.google.com/m");
    }

    /**
     * Same body as getTranslation. A fetch or parse failure returns "", and an encoding failure
     * returns "1".
     */
    public String TranslationDictionary(String srcLang, String destLang, String translationText,
                              String SentencePreSelection, String TranslationPreSelection) {

        String translatedText = "";

        try {

            // URLEncoder uses form encoding, so a space becomes "+" and "&" becomes "%26", which
            // keeps the whole phrase inside the q parameter.
            srcLang = URLEncoder.encode(srcLang, "UTF-8");
            destLang = URLEncoder.encode(destLang, "UTF-8");
            translationText = URLEncoder.encode(translationText, "UTF-8");

            try {
                final String link = String.format("%s?sl=%s&tl=%s&q=%s", pageAddress(), srcLang, destLang, translationText);
                String html = getPageSource(link);

                String content = html.substring(html.indexOf(SentencePreSelection)+SentencePreSelection.length()); //content starts right after the sentence marker

                String temp= content.split("<")[0]; //only the text up to the next html start element.

                // When the text after the sentence marker is exactly "html>", the result is taken
                // from the result-container element instead. The +25 skips that 25-character
                // marker, and the parts are returned in the opposite order, translation first.
                if(temp.equals("html>")){
                    translatedText = html.substring(html.indexOf("class=\"result-container\">")+25);
                    translatedText= translatedText.split("<")[0];
                    temp = html.substring(html.indexOf(TranslationPreSelection)+TranslationPreSelection.length());
                    temp= temp.split("<")[0];
                    return translatedText+"+"+temp;
                }
                translatedText = html.substring(html.indexOf(TranslationPreSelection)+
                        TranslationPreSelection.length());

                translatedText = translatedText.split("<")[0];

                return temp+"+"+translatedText;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }


    /**
     * Returns "sentence+translation" in the normal case, "" when fetching or cutting fails, and
     * "1" when encoding throws. Example: for a page containing "<b>Hello</b><i>Hola</i>" with
     * markers "<b>" and "<i>", the sentence is "Hello" and the translation is "Hola", giving
     * "Hello+Hola".
     */
    public String getTranslation(String srcLang, String destLang, String translationText,
                              String SentencePreSelection, String TranslationPreSelection) {

        String translatedText = "";

        try {

            srcLang = URLEncoder.encode(srcLang, "UTF-8");
            destLang = URLEncoder.encode(destLang, "UTF-8");
            translationText = URLEncoder.encode(translationText, "UTF-8");

            try {
                final String link = String.format("%s?sl=%s&tl=%s&q=%s", pageAddress(), srcLang, destLang, translationText);
                String html = getPageSource(link);

                String content = html.substring(html.indexOf(SentencePreSelection)+SentencePreSelection.length()); //content starts right after the sentence marker

                String temp= content.split("<")[0]; //only the text up to the next html start element.

                if(temp.equals("html>")){
                    translatedText = html.substring(html.indexOf("class=\"result-container\">")+25);
                    translatedText= translatedText.split("<")[0];
                    temp = html.substring(html.indexOf(TranslationPreSelection)+TranslationPreSelection.length());
                    temp= temp.split("<")[0];
                    return translatedText+"+"+temp;
                }
                translatedText = html.substring(html.indexOf(TranslationPreSelection)+
                        TranslationPreSelection.length());

                translatedText = translatedText.split("<")[0];

                return temp+"+"+translatedText;
            } catch (Exception e) {
                // Network failures and any exception thrown while cutting the page land here, so
                // callers get "" instead of an exception.
                e.printStackTrace();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }


    private String getPageSource(String url) throws Exception {

        URL urlObj = new URL(url);
        URLConnection urlCon = urlObj.openConnection();
        // Asks the server for a UTF-8 response, and readResponse decodes the body as UTF-8
        // whatever charset the reply actually uses.
        urlCon.setRequestProperty("Accept-Charset", "UTF-8");
        urlCon.addRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30)" );

        return readResponse(urlCon);
    }

    /**
     * Reads the page and the marker answer alike, as getPageSource describes.
     */
    static String readResponse(URLConnection urlCon) throws IOException {
        // try-with-resources closes the reader, and through it the connection's input stream, even
        // when reading throws.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                urlCon.getInputStream(), "UTF-8"))) {
            StringBuilder builder = new StringBuilder();
            String tmp;
            // readLine drops line terminators, so the lines are joined with no separator and a
            // marker split across lines still matches as one run of text.
            while ((tmp = bufferedReader.readLine()) != null)
                builder.append(tmp);

            return builder.toString();
        }
    }
}
