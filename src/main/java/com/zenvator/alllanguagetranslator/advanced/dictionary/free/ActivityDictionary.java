/*
 * Runs an offline dictionary search screen: text typed or spoken into the search box filters a
 * list of words from DatabaseDictionary, and tapping a row opens a dialog showing the stored word
 * and its stored translation. In that dialog a spinner picks a target language, and the translate
 * button runs DictionaryTask, which sends the word through TranslationParser with two marker
 * strings that getClassText may fetch at start-up. The dialog's views are kept in activity fields,
 * so the background task and the copy, share and speak buttons act on the views of the most
 * recently opened dialog. onResume reopens the database and refreshes the list cursor. Banner and
 * interstitial ads load alongside, and the interstitial is offered on every second translate
 * press.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class ActivityDictionary extends AppCompatActivity {
    /**
     * Request code for the speech recognizer; onActivityResult reads only results tagged with it.
     */
    private final int DICT_VOICE_REQUEST = 132;
    private ListView listView;
    private SimpleCursorAdapter cursorAdapter;
    private DatabaseDictionary DB;
    private Context context;
    private EditText editText;
    private TextView from_text, translated_text;
    /**
     * Marker pair handed to TranslationParser with each translation; getClassText may replace both
     * with the lang1 and lang2 values of a JSON result before the first translation.
     */
    private String TextNative = "class=\"t0\">", TextAlpha = "class=\"o1\">";
    /**
     * Handed to JsonTextParser.getJsonForText by getClassText; nothing is added to it in this
     * class.
     */
    private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(1);
    private ClipboardManager clipboardManager;
    /**
     * Shared by onResume, which stores the adapter's full cursor here, and ShowDictionaryDialog,
     * which stores the tapped row; whichever ran last holds it.
     */
    private Cursor cursor;
    private String[] langList;
    private Spinner spinner;
    private ProgressBar progressBar;
    private LanguageAdapter languageAdapter;
    /**
     * Keyed by the names in langList; the value for the spinner's selected name is used as the
     * target language for both translation and speech.
     */
    private HashMap<String, String> LanguageListHashMap;
    //        banner ad
    private AdView facebook_banner;
    //        interstitial ad
    private InterstitialAd facebook_inter;
    /**
     * Counts translate presses from 1, so the first press translates at once and every
     * even-numbered press tries the interstitial first.
     */
    private int AdCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        context = this;
        editText = findViewById(R.id.edit_text);
        //        setting up toolbar
        Toolbar toolbar = findViewById(R.id.dictionary_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
//          setting up banner add
        facebook_banner = new AdView(ActivityDictionary.this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.facebook_banner);
        adContainer.addView(facebook_banner);
        facebook_banner.loadAd();
        clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
//        setting up language adapter
        languageAdapter = new LanguageAdapter();
//        setting up list of language
        LanguageListHashMap = Utils.setLanguageListWithAbbr();
        // langList and LanguageAdapter both read Utils.LanguageList, so one spinner position
        // indexes langList, Utils.language_flag and Utils.SpeakSupportedLanguage together.
        langList = Utils.LanguageList;
        DB = new DatabaseDictionary(context);
        // An exception here is only logged. A failed copy throws Error, which passes this catch.
        try {
            DB.DatabaseCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView ic_voice_search = findViewById(R.id.ic_voice_search);
        ic_voice_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceTranslation();
            }
        });
        listView = findViewById(R.id.dictionary_search_list);
        listView.setFastScrollEnabled(true);
        listView.setTextFilterEnabled(true);
        try {
            // cursor is still null at this point, so the adapter starts empty and gets its rows
            // when onResume calls changeCursor.
            cursorAdapter = new SimpleCursorAdapter(context, R.layout.layout_dictionary_row_item, cursor,
                    new String[]{"lang_from"}, new int[]{R.id.tvTitle}, 0);

            listView.setAdapter(cursorAdapter);
            // The adapter's filter calls this off the main thread for each constraint and swaps
            // the returned cursor in; typing "ap" lists whatever DB.getMatchingWords returns for
            // "ap".
            cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    String partialWord = constraint.toString();
                    return DB.getMatchingWords(partialWord);
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The adapter is set again before every filter pass; the new text, including
                    // text placed there by voice input, becomes the constraint.
                    listView.setAdapter(cursorAdapter);
                    cursorAdapter.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {

        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowDictionaryDialog(parent, position);
            }
        });
        // Both the connection check and the reachability check must pass before the marker strings
        // are fetched.
        if (InternetConnectivity.isConnected(context.getApplicationContext()) &&
                InternetConnectivity.IsInternetAvailable()) {
            new getClassText().execute();
        } else {
            // These are fallback markers passed to TranslationParser when no values can be
            // fetched. The same pair is the fields' start value and is set in onPostExecute for a
            // null result and on a JSON error, so all four must stay identical.
            TextNative = "class=\"t0\">";
            TextAlpha = "class=\"o1\">";
        }

        //initiate interstitial ad
        facebook_inter = new InterstitialAd(ActivityDictionary.this, getResources().getString(R.string.fb_interstetial));

        // The listener field is assigned by its initializer when the activity is constructed,
        // before onCreate runs, so this first load already has it attached.
        LoadInterstitial();
    }

    /**
     * Does nothing if the interstitial was never created; each call starts a fresh load with
     * interstitialAdListener attached.
     */
    private void LoadInterstitial() {
        if (facebook_inter != null) {
            facebook_inter.loadAd(
                    facebook_inter.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only a successful result of the voice request that carries data is read; cancelling the
        // recognizer leaves the search box unchanged.
        if (reqCode == DICT_VOICE_REQUEST && resultCode == RESULT_OK && data != null) {
            ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The recognizer was asked for one result, so the first match is taken; setting the
            // text fires the TextWatcher, which filters the list.
            editText.setText(textMatchList.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (DB != null) {
            DB.OpenTheDatabase();
            // The database is reopened and the cursor refetched on every resume. The adapter
            // shows it and closes the one it held; a search typed before is run again.
            // ShowDictionaryDialog later overwrites this field with the clicked row.
            cursor = DB.getCursor();
            cursorAdapter.changeCursor(cursor);
            cursorAdapter.getFilter().filter(editText.getText());
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Both ad views are released before super.onDestroy, each only if it was created.
        if (facebook_banner != null) {
            facebook_banner.destroy();
        }
        if (facebook_inter != null) {
            facebook_inter.destroy();
        }
        super.onDestroy();
    }

    private void VoiceTranslation() {
        try {
            // The recognizer language is entry 19 of Utils.languageCode, the same index the dialog
            // spinner starts at; an empty entry means no recognition for it.
            String L_code = Utils.languageCode[19];
            if (L_code.equals("")) {
                Toast.makeText(context, "No Speech Recognition for this language.", Toast.LENGTH_SHORT).show();
            } else {
                PackageManager pm = context.getPackageManager();
                // Speech input starts only if some activity handles the recognize action;
                // otherwise a warning dialog is shown instead of launching.
                List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() != 0) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, L_code);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                            getString(R.string.speech_prompt));
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                    startActivityForResult(intent, DICT_VOICE_REQUEST);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("Warning!");
                    alertDialog.setMessage(getString(R.string.speech_not_supported));
                    alertDialog.setButton(Dialog.BUTTON_POSITIVE, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                    alertDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    private void ShowDictionaryDialog(AdapterView<?> parent, int position) {
        // For a cursor-backed list this returns the adapter's cursor moved to the tapped row, so
        // the _id read further down belongs to that row.
        cursor = (Cursor) parent.getItemAtPosition(position);
        final View customView = LayoutInflater.from(context).inflate
                (R.layout.layout_dictionary_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // spinner, translated_text, progressBar and from_text are activity fields replaced on
        // every dialog open; DictionaryTask and the button listeners read them from there.
        spinner = customView.findViewById(R.id.dialogSpinner);
        if (languageAdapter != null)
            spinner.setAdapter(languageAdapter);
        Drawable spin_bg = spinner.getBackground();
        spin_bg.setColorFilter(ContextCompat.getColor(context, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        // Position 19 matches the index VoiceTranslation uses for its recognizer language.
        spinner.setSelection(19);

        translated_text = customView.findViewById(R.id.translated_text);
        progressBar = customView.findViewById(R.id.translation_progress);
        from_text = customView.findViewById(R.id.id_from_text);
        TextView cancle_dialog = customView.findViewById(R.id.cancle_dialog);
        TextView translate_btn = customView.findViewById(R.id.translate_btn);
        cancle_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        translate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With AdCount 1 the press translates directly; with AdCount 2 and a loaded, valid
                // ad the ad is shown and translation waits for onInterstitialDismissed. If no ad
                // is ready on an even press, translation runs at once and a new load starts.
                if (facebook_inter != null && facebook_inter.isAdLoaded() && !facebook_inter.isAdInvalidated() && AdCount % 2 == 0) {
                    facebook_inter.show();
                } else {
                    TranslateBtn();
                    if (!(facebook_inter.isAdLoaded())) {
                        LoadInterstitial();
                    }
                }
                // Counted on every press whichever branch ran, so presses alternate between the
                // direct path and the ad path.
                AdCount += 1;
            }
        });


        TextView id_copy = customView.findViewById(R.id.id_copy);
        TextView id_share = customView.findViewById(R.id.id_share);
        TextView id_speak = customView.findViewById(R.id.id_speak);
        id_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TextCopy = translated_text.getText().toString();
                // An empty translation is not copied and gives no toast.
                if (clipboardManager != null && !TextCopy.equals("")) {
                    ClipData clipData = ClipData.newPlainText("text", TextCopy);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                }
            }
        });
        id_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DB != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, translated_text.getText().toString());
                    // The chooser opens only when some app accepts plain-text sends.
                    if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(Intent.createChooser(sendIntent, "Share via"));
                    }
                }
            }
        });

        id_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty entry in Utils.SpeakSupportedLanguage at the spinner position marks a
                // language that cannot be spoken; this check comes before the empty-text check.
                if (!Utils.SpeakSupportedLanguage[(spinner.getSelectedItemPosition())].equals("")) {
                    String TextSpeak = translated_text.getText().toString();
                    if (!TextSpeak.equals("")) {
                        Utils.SpeakText(context, TextSpeak, LanguageListHashMap.get(langList[spinner.getSelectedItemPosition()]));
                    } else {
                        Toast.makeText(context, "No Translated text Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Language not Support for speak!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Both texts are looked up by the row's _id, so the dialog first shows the stored word and
        // its stored translation; the translate button may later replace the translation.
        if (DB != null) {
            from_text.setText(DB.GetLangFrom(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
            translated_text.setText(DB.GetLangTo(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
        }
    }

    private void TranslateBtn() {
        // Translation runs only while from_text, the text sent, holds text.
        if (!TextUtils.isEmpty(from_text.getText().toString())) {
            // Same two checks as in onCreate; if either fails, only a toast is shown.
            if (InternetConnectivity.isConnected(context) &&
                    InternetConnectivity.IsInternetAvailable()) {
                new DictionaryTask().execute();
            } else {
                Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs once from onCreate when online and sets the marker strings on the main thread in
     * onPostExecute.
     */
    private class getClassText extends AsyncTask<Void, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JsonTextParser jsonTextParser = new JsonTextParser();
            return jsonTextParser.getJsonForText(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                if (result != null) {
                    // getString throws JSONException when a key is missing; if lang1 exists but
                    // lang2 does not, the catch below overwrites the stored lang1 with the
                    // fallback pair too.
                    TextNative = result.getString("lang1");
                    TextAlpha = result.getString("lang2");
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

    /**
     * Result_Text is written in doInBackground and read in onPostExecute, which AsyncTask runs
     * after it on the main thread.
     */
    private class DictionaryTask extends AsyncTask<Void, Void, Void> {
        String Result_Text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the text's space in the layout while the progress bar shows.
            translated_text.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The source language is fixed; the target comes from the spinner through
            // LanguageListHashMap.
            String sl = "en-US";
            String tl = LanguageListHashMap.get(langList[spinner.getSelectedItemPosition()]);
            String text = from_text.getText().toString();

            TranslationParser tp = new TranslationParser();
            // TextNative and TextAlpha are read at this moment, so a translation started before
            // getClassText finishes uses their start values.
            String TranslationResult = tp.TranslationDictionary(sl, tl, text, TextNative, TextAlpha);

            // Only the part before the first plus sign is kept: "hola+hello" gives "hola". split
            // drops trailing empty parts, so a result made only of plus signs, such as "++", gives
            // an empty array and Result_Text becomes empty.
            String[] proc = TranslationResult.split("\\+");
            if (proc.length > 0) {
                Result_Text = proc[0];
            } else {
                Result_Text = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressBar.setVisibility(View.INVISIBLE);
            translated_text.setVisibility(View.VISIBLE);
            try {
                // An empty result leaves the previously shown text unchanged.
                if (!Result_Text.equals("")) {
                    // Html.fromHtml decodes entities and drops markup, so "caf&eacute;" is
                    // displayed as "café".
                    Result_Text = Html.fromHtml(Result_Text).toString();
                    translated_text.setText(Result_Text);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Backs the dialog spinner. getItem returns null, so callers read the selection by position
     * and index the language arrays with it.
     */
    public class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Utils.LanguageList.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int pos_c, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            view = LayoutInflater.from(context).inflate(R.layout.layout_spinner, null);
            TextView l_name = view.findViewById(R.id.Language_name);
            ImageView c_flag = view.findViewById(R.id.country_flag);

            l_name.setText(langList[pos_c]);
            // Picasso loads the flag for the same position asynchronously into the row's image.
            Picasso
                    .get()
                    .load(Utils.language_flag[pos_c])
                    .into(c_flag);
            return view;
        }

        @Override
        public View getDropDownView(final int pos_c, View view, ViewGroup viewGroup) {
            // Same as getView but built from the drop-down layout.
            view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_drop, null);
            TextView l_name = view.findViewById(R.id.Language_name);
            ImageView c_flag = view.findViewById(R.id.country_flag);
            l_name.setText(langList[pos_c]);
            Picasso
                    .get()
                    .load(Utils.language_flag[pos_c])
                    .into(c_flag);
            return view;
        }
    }

    //    interstitial add adlistener
    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        // Closing the interstitial runs the translation the translate button held back, then
        // starts loading the next ad.
        @Override
        public void onInterstitialDismissed(Ad ad) {
            TranslateBtn();
            LoadInterstitial();
        }

        // A failed load is not retried here; the next translate press, finding no ad loaded, calls
        // LoadInterstitial again.
        @Override
        public void onError(Ad ad, AdError adError) {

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
    };

}
