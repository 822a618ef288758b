/*
 * Runs a translation screen where text typed in, dictated through the speech recognizer or passed
 * in as the "camer_text" extra fills text_to_translate. A translate tap starts TranslationTask,
 * which sends that text, the two spinner languages and the TextNative/TextAlpha markers to
 * TranslationParser off the main thread. It then shows the first '+'-separated part of the answer.
 * When the device is online, onCreate starts getClassText to fetch those markers as JSON, and
 * until it finishes requests use the built-in markers. Both spinners share one LanguageAdapter,
 * and a spinner position is used directly as an index into langList and into Utils' languageCode,
 * SpeakSupportedLanguage and language_flag arrays. A banner ad loads at start, and an interstitial
 * is reloaded after each direct translation and may be shown on every other translate tap.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every button on the screen, and onClick dispatches on the
 * view id.
 */
public class ActivityTranslation extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code given to startActivityForResult in VoiceTranslation, and onActivityResult reads
     * speech results only when this code comes back.
     */
    private final int VOICE_REQUEST = 21;
    private EditText text_to_translate;
    private TextView TranslatedText;
    private Spinner FromSpinner;
    private Spinner ToSpinner;
    private ProgressBar TranslationProgress;
    /**
     * Maps a language name from langList to the code sent to TranslationParser and to
     * Utils.SpeakText, and is filled by Utils.setLanguageListWithAbbr.
     */
    private HashMap<String, String> LanguageList;
    private ClipboardManager clipboardManager;
    /**
     * Handed unchanged to JsonTextParser by getClassText, and this class never adds entries to it.
     */
    private ArrayList<NameValuePair> params = new ArrayList<>(1);
    /**
     * Language display names, indexed by spinner position and used as keys into LanguageList.
     */
    private String[] langList;
    private RelativeLayout translate_btn;

    /**
     * Both are passed to TranslationParser with every request. They hold the fallback markers
     * they start with until getClassText finishes or the offline fallback in onCreate assigns them.
     */
    private String TextNative = "class=\"t0\">", TextAlpha = "class=\"o1\">";

    private Context context;


    private AdView adView;
    private InterstitialAd facebook_inter;

    /**
     * Only dismissal is acted on: it runs the translation that onClick held back while the ad
     * showed, then loads the next interstitial for a later tap.
     */
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            TranslateBtn();
            LoadInterstitial();
        }
    };

    /**
     * Counts translate taps starting at 1, so the first tap is odd and translates at once, while
     * the second may show the ad.
     */
    private int Adcount = 1;
    /**
     * Text handed over by the starting intent, copied into the input only when it is non-null and
     * non-empty.
     */
    private String CamerText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translation);
        context = ActivityTranslation.this;
        translate_btn = findViewById(R.id.translate_btn_lay);
        translate_btn.setOnClickListener(this);
        text_to_translate = findViewById(R.id.from_text_to_translate);
        TranslationProgress = findViewById(R.id.translateProgress);
        TranslatedText = findViewById(R.id.translated_text);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CamerText = bundle.getString("camer_text");
            if (CamerText != null && !CamerText.equals("")) {
                text_to_translate.setText(CamerText);
            }

        }
        ImageView to_speaker = findViewById(R.id.to_lang_speak);
        to_speaker.setOnClickListener(this);

        ImageView from_clear = findViewById(R.id.from_lang_clear);
        from_clear.setOnClickListener(this);
        findViewById(R.id.to_lang_clear).setOnClickListener(this);

        ImageView to_copy = findViewById(R.id.to_lang_copy);
        to_copy.setOnClickListener(this);

        ImageView to_share = findViewById(R.id.to_lang_share);
        to_share.setOnClickListener(this);

        ImageView voice_translation = findViewById(R.id.voice_translation);
        voice_translation.setOnClickListener(this);

        ImageView swap_language = findViewById(R.id.swap_language);
        swap_language.setOnClickListener(this);


        LanguageList = Utils.setLanguageListWithAbbr();
        langList = Utils.LanguageList;

        FromSpinner = findViewById(R.id.from_spinner);
        ToSpinner = findViewById(R.id.to_spinner);

        // Both the connection check and the internet check must pass before the markers are
        // fetched, and otherwise the built-in markers stay in place.
        if (InternetConnectivity.isConnected(context.getApplicationContext()) && InternetConnectivity.IsInternetAvailable()) {
            new getClassText().execute();
        } else {
            TextNative = "class=\"t0\">";
            TextAlpha = "class=\"o1\">";
        }


        // One adapter serves both spinners because they list the same languages.
        LanguageAdapter mSpinnerAdapter = new LanguageAdapter();
        FromSpinner.setAdapter(mSpinnerAdapter);
        ToSpinner.setAdapter(mSpinnerAdapter);
        // Initial selections are fixed indexes into langList: target position 1 and source
        // position 19.
        ToSpinner.setSelection(1);
        FromSpinner.setSelection(19);


        // Tinting the spinner backgrounds is only cosmetic, so any failure here, such as a null
        // background, is ignored.
        try {
            FromSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            ToSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ignored) {

        }

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);


        FromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hint names the chosen source language, so selecting position 19 shows "Enter
                // Text in " followed by langList[19].
                text_to_translate.setHint("Enter Text in " + langList[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        adView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout facebook_banner = findViewById(R.id.facebook_banner);
        facebook_banner.addView(adView);

        adView.loadAd();

        facebook_inter = new InterstitialAd(this, getResources().getString(R.string.fb_interstetial));
        // Preloads the first interstitial so it can be ready by the second translate tap.
        LoadInterstitial();


    }

    /**
     * Attaches interstitialAdListener on every load, so dismissing the ad triggers the
     * translation, and it does nothing while facebook_inter is null.
     */
    private void LoadInterstitial() {
        if (facebook_inter != null) {
            facebook_inter.loadAd(facebook_inter.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Clearing the source also clears the result, while to_lang_clear empties only the
            // result.
            case R.id.from_lang_clear:
                text_to_translate.setText("");
                TranslatedText.setText("");
                break;

            case R.id.to_lang_clear:
                TranslatedText.setText("");
                break;

            case R.id.to_lang_speak:
                if (!TextUtils.isEmpty(TranslatedText.getText().toString())) {
                    // An empty SpeakSupportedLanguage entry at the target position marks a
                    // language with no speech output.
                    if (Utils.SpeakSupportedLanguage[ToSpinner.getSelectedItemPosition()].equals("")) {
                        Toast.makeText(context, "This Language not Support Speak Function !", Toast.LENGTH_SHORT).show();
                    } else {
                        // Speech code is found by name: the target position gives a langList name,
                        // and LanguageList turns that name into a code.
                        Utils.SpeakText(context, TranslatedText.getText().toString(), LanguageList.get(langList[ToSpinner.getSelectedItemPosition()]));
                    }
                } else {
                    Toast.makeText(context, "Please First Translate Text !", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.to_lang_copy:
                if (!TextUtils.isEmpty(TranslatedText.getText().toString())) {
                    CopyText(TranslatedText.getText().toString());
                }
                break;
            case R.id.to_lang_share:
                if (!TextUtils.isEmpty(TranslatedText.getText().toString())) {
                    ShareText(TranslatedText.getText().toString());
                }
                break;

            case R.id.voice_translation:
                VoiceTranslation();
                break;
            case R.id.swap_language:
                int FromSL = FromSpinner.getSelectedItemPosition();
                // The source position is saved before the swap so it isn't lost, and true animates
                // both selection changes.
                FromSpinner.setSelection(ToSpinner.getSelectedItemPosition(), true);
                ToSpinner.setSelection(FromSL, true);
                break;
            case R.id.translate_btn_lay:

                // every second tap shows the interstitial; translation runs when it is dismissed
                if (facebook_inter != null && facebook_inter.isAdLoaded() && !facebook_inter.isAdInvalidated() && Adcount % 2 == 0) {
                    facebook_inter.show();
                } else {
                    TranslateBtn();
                    LoadInterstitial();
                }
                // The count grows on every tap, whether or not the ad showed. On tap 1 the count
                // is 1 (odd), so it translates at once. On tap 2 the count is 2, so the ad shows
                // if it is loaded and valid and the translation waits for dismissal; otherwise it
                // translates at once.
                Adcount++;
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Both ad objects are destroyed before super.onDestroy, each only if it was created.
        if (facebook_inter != null) {
            facebook_inter.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    private void VoiceTranslation() {
        try {
            Intent i;
            // An empty languageCode entry at the source position means the recognizer has no
            // language for it, so a toast is shown instead.
            String speechLanguage = Utils.languageCode[FromSpinner.getSelectedItemPosition()];
            if (speechLanguage.equals("")) {
                Toast.makeText(context, "No Speech Recognition for this language.", Toast.LENGTH_SHORT).show();
            } else {

                PackageManager man = context.getPackageManager();
                // Checks that some activity handles ACTION_RECOGNIZE_SPEECH before launching,
                // because starting an intent with no handler throws.
                List<ResolveInfo> list = man.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);


                if (list.size() != 0) {
                    i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage);
                    i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    i.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                    // Only one result is requested, and onActivityResult uses the first entry.
                    i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                    startActivityForResult(i, VOICE_REQUEST);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(context).create();
                    dialog.setTitle("Warning!");
                    dialog.setMessage(getString(R.string.speech_not_supported));
                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    dialog.show();


                }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Empty input does nothing, and when offline a toast appears instead of TranslationTask
     * starting.
     */
    private void TranslateBtn() {
        if (!TextUtils.isEmpty(text_to_translate.getText().toString())) {
            if (InternetConnectivity.isConnected(context) && InternetConnectivity.IsInternetAvailable()) {
                new TranslationTask().execute();
            } else {
                Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer with data for VOICE_REQUEST is used, and its best match replaces
        // the input text.
        if (requestCode == VOICE_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            text_to_translate.setText(matches.get(0));
            if (text_to_translate.getVisibility() == View.INVISIBLE) {
                text_to_translate.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Puts the text on the clipboard under the label "Copied". A null manager skips this without a
     * message, and an exception shows "can not copy text".
     */
    private void CopyText(String text) {
        try {

            if (clipboardManager != null) {
                final ClipData clipData = ClipData.newPlainText("Copied", text);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(context.getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {

            Toast.makeText(context.getApplicationContext(), "can not copy text", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Opens the system chooser with a plain-text ACTION_SEND intent that has an empty subject.
     */
    private void ShareText(String text) {

        try {

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "");
            i.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(i, "Share Text via"));

        } catch (Exception e) {

            Toast.makeText(context, "can not share text", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Supplies spinner rows where position i shows langList[i] with the flag
     * Utils.language_flag[i]. Each call inflates a fresh row.
     */
    public class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Uses the same array as langList, so every position has a name.
            return Utils.LanguageList.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = LayoutInflater.from(context).inflate(R.layout.layout_spinner, null);
            TextView textView = row.findViewById(R.id.Language_name);
            ImageView imageView = row.findViewById(R.id.country_flag);
            textView.setText(langList[position]);
            // Picasso loads the flag into the row's image view asynchronously.
            Picasso.get().load(Utils.language_flag[position]).into(imageView);

            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Drop-down rows use their own layout, separate from the closed spinner's row.
            View row = LayoutInflater.from(context).inflate(R.layout.layout_spinner_drop, null);

            TextView textView = row.findViewById(R.id.Language_name);
            ImageView imageView = row.findViewById(R.id.country_flag);

            textView.setText(langList[position]);

            Picasso.get().load(Utils.language_flag[position]).into(imageView);

            return row;
        }
    }

    // Get Translation

    private class TranslationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set in doInBackground and read in onPostExecute on the main thread.
         */
        String Result_Text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button is hidden while the task runs and comes back in onPostExecute, so no
            // second translation can start meanwhile.
            translate_btn.setVisibility(View.GONE);
            TranslationProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String FromString = text_to_translate.getText().toString();
            // The parser's answer is split on '+' and only the first part is kept, so an answer
            // like "a+b" shows "a".
            String[] result = new TranslationParser().getTranslation(LanguageList.get(langList[FromSpinner.getSelectedItemPosition()]),
                    LanguageList.get(langList[ToSpinner.getSelectedItemPosition()]),
                    FromString, TextNative, TextAlpha).split("\\+");
            // split drops trailing empty strings, so an answer made only of '+' gives an empty
            // array, and this branch then yields "".
            if (result.length > 0) {
                Result_Text = result[0];
            } else {
                Result_Text = "";
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            TranslationProgress.setVisibility(View.GONE);
            translate_btn.setVisibility(View.VISIBLE);
            // An empty result leaves the previous translation shown. Results containing
            // "javax.net.ssl" or "java.net.unknownhostexception" (any case) are treated as errors
            // and not shown.
            if (!Result_Text.equals("")) {
                if (Result_Text.toLowerCase().contains("javax.net.ssl")) {

                } else if (Result_Text.toLowerCase().contains("java.net.unknownhostexception")) {

                } else {
                    TranslatedText.setText(Result_Text);
                }
            }


        }
    }

    /**
     * Fetches the two markers as the JSON fields "lang1" and "lang2". A null response, or a
     * missing field (getString throws JSONException), restores the built-in markers.
     */
    private class getClassText extends AsyncTask<Void, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            return new JsonTextParser().getJsonForText(params);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            try {
                if (jsonObject != null) {
                    TextNative = jsonObject.getString("lang1");
                    TextAlpha = jsonObject.getString("lang2");
                    Log.i("TextNative", TextNative);
                    Log.i("TextAlpha", TextAlpha);
                } else {
                    TextNative = "class=\"t0\">";
                    TextAlpha = "class=\"o1\">";
                }


            } catch (JSONException e) {
                TextNative = "class=\"t0\">";
                TextAlpha = "class=\"o1\">";
                e.printStackTrace();
            }
        }
    }


}
