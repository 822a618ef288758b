/*
 * Drives a text translation screen in which two spinners share one adapter over
 * Utils.LanguageList, and each selected position indexes the parallel Utils arrays of names,
 * flags, speech codes and speak support. When the device is online at creation, getClassText
 * fetches two marker strings into TextNative and TextAlpha. TranslationTask later reads those
 * markers, both spinner positions and the input text, calls TranslationParser off the main thread
 * and shows the first '+'-separated piece of the reply. One onClick dispatches every button by
 * view id, and voice input comes back through onActivityResult under VOICE_REQUEST to fill the
 * input field.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTranslation extends Fragment implements View.OnClickListener {
    private Context context;
    private ImageView translate_btn;
    private EditText text_to_translate;
    private ProgressBar TranslationProgress;
    private TextView TranslatedText;
    private ImageView from_lang_flag, to_lang_flag,show_hide_keyboard;
    private TextView from_lang_name, to_lang_name;

    /**
     * Maps a display name from langList to the code sent to TranslationParser and Utils.SpeakText;
     * every caller looks it up as LanguageList.get(langList[position]).
     */
    private HashMap<String, String> LanguageList;
    private String[] langList;
    private Spinner FromSpinner, ToSpinner;
    private ClipboardManager clipboardManager;
    /**
     * Request code that onActivityResult matches to recognise the return from the speech
     * recognizer launched in VoiceTranslation.
     */
    private final int VOICE_REQUEST = 21;

    /**
     * Marker strings handed to TranslationParser.getTranslation on every translation; getClassText
     * may replace them with the server's lang1 and lang2 values.
     */
    private String TextNative = "class=\"t0\">", TextAlpha = "class=\"o1\">";
    /**
     * Passed as-is to JsonTextParser.getJsonForText by getClassText.
     */
    private ArrayList<NameValuePair> params = new ArrayList<>(1);
    private int Adcount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured once here and used by every handler afterwards, including the callbacks of both
        // AsyncTasks.
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_translation, container, false);
        translate_btn = view.findViewById(R.id.translate_btn);
        translate_btn.setOnClickListener(this);

        text_to_translate = view.findViewById(R.id.from_text_to_translate);
        TranslationProgress = view.findViewById(R.id.translateProgress);
        TranslatedText = view.findViewById(R.id.translated_text);
        from_lang_flag = view.findViewById(R.id.from_lang_flag);
        to_lang_flag = view.findViewById(R.id.to_lang_flag);

        ImageView from_lang_speak = view.findViewById(R.id.from_lang_speak);
        from_lang_speak.setOnClickListener(this);
        show_hide_keyboard=view.findViewById(R.id.show_hide_keyboard);
        show_hide_keyboard.setOnClickListener(this);

        ImageView to_lang_speak = view.findViewById(R.id.to_lang_speak);

        to_lang_speak.setOnClickListener(this);

        ImageView from_lang_clear = view.findViewById(R.id.from_lang_clear);
        from_lang_clear.setOnClickListener(this);

        ImageView to_lang_clear = view.findViewById(R.id.to_lang_clear);
        to_lang_clear.setOnClickListener(this);

        ImageView to_lang_copy = view.findViewById(R.id.to_lang_copy);
        to_lang_copy.setOnClickListener(this);

        ImageView to_lang_share = view.findViewById(R.id.to_lang_share);
        to_lang_share.setOnClickListener(this);

        ImageView voice_translation = view.findViewById(R.id.voice_translation);
        voice_translation.setOnClickListener(this);

        ImageView swap_language = view.findViewById(R.id.swap_language);
        swap_language.setOnClickListener(this);

        from_lang_name = view.findViewById(R.id.from_lang_name);
        to_lang_name = view.findViewById(R.id.to_lang_name);

        // langList order defines the spinner positions, and the same position indexes
        // Utils.language_flag, Utils.languageCode and Utils.SpeakSupportedLanguage, so these
        // arrays must stay aligned entry by entry.
        LanguageList = Utils.setLanguageListWithAbbr();
        langList = Utils.LanguageList;

        FromSpinner = view.findViewById(R.id.from_spinner);
        ToSpinner = view.findViewById(R.id.to_spinner);


        // TextNative and TextAlpha start at the fallback markers. They are set here when offline,
        // or later when getClassText completes. TranslationTask passes whatever they hold when it
        // runs.
        if (InternetConnectivity.isConnected(context.getApplicationContext()) && InternetConnectivity.IsInternetAvailable()) {
            new getClassText().execute();
        } else {
            TextNative = "class=\"t0\">";
            TextAlpha = "class=\"o1\">";
        }


        // One adapter instance serves both spinners; it keeps no state of its own and reads
        // langList and Utils.language_flag by position.
        LanguageAdapter languageAdapter = new LanguageAdapter();
        FromSpinner.setAdapter(languageAdapter);
        ToSpinner.setAdapter(languageAdapter);

        // Default target and source are positions 1 and 19 of langList; both must be below
        // langList.length or setSelection has no valid item.
        ToSpinner.setSelection(1);
        FromSpinner.setSelection(19);
        // Tints the spinner backgrounds black; a spinner without a background drawable would throw
        // here, and the empty catch lets the screen build anyway.
        try {
            FromSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
            ToSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ignore) {
        }

        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        FromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes langList and Utils.language_flag in step, so the hint, the
                // label and the flag all name the same language.
                text_to_translate.setHint("Enter Text in " + langList[i]);
                from_lang_name.setText(langList[i]);
                from_lang_flag.setImageResource(Utils.language_flag[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                to_lang_name.setText(langList[i]);
                to_lang_flag.setImageResource(Utils.language_flag[i]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        return view;
    }

    @Override
    public void onClick(View view) {
        // Every view that registered this fragment as its listener in onCreateView arrives here
        // and is told apart only by its id.
        switch (view.getId()) {
            case R.id.translate_btn:
                TranslateBtn();
                Adcount = Adcount + 1;
                break;
            case R.id.voice_translation:
                VoiceTranslation();
                break;
            case R.id.from_lang_speak:
                if (!TextUtils.isEmpty(text_to_translate.getText().toString())) {
                    // A blank entry in Utils.SpeakSupportedLanguage at the source position marks a
                    // language without speech output; the break leaves the switch before SpeakText
                    // is reached.
                    if (Utils.SpeakSupportedLanguage[FromSpinner.getSelectedItemPosition()].equals("")) {
                        Toast.makeText(context, "This Language not Support Speak Function !", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Speaks using the code mapped from the selected display name: position p
                    // gives langList[p], which gives the LanguageList value.
                    Utils.SpeakText(context, text_to_translate.getText().toString(),
                            LanguageList.get(langList[FromSpinner.getSelectedItemPosition()]));
                } else {
                    Toast.makeText(context, "Please First Enter Text !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.to_lang_speak:
                if (!TextUtils.isEmpty(TranslatedText.getText().toString())) {
                    if (Utils.SpeakSupportedLanguage[ToSpinner.getSelectedItemPosition()].equals("")) {
                        Toast.makeText(context, "This Language not Support Speak Function !", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Utils.SpeakText(context, TranslatedText.getText().toString(),
                            LanguageList.get(langList[ToSpinner.getSelectedItemPosition()]));
                } else {
                    Toast.makeText(context, "Please First Translate Text !", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.to_lang_copy:
                // Copy and share silently do nothing when there is no translation yet, whereas the
                // speak buttons show a toast.
                if (!TextUtils.isEmpty(TranslatedText.getText().toString())) {
                    CopyText(TranslatedText.getText().toString());
                }
                break;
            case R.id.to_lang_share:
                if (!TextUtils.isEmpty(TranslatedText.getText().toString())) {
                    ShareText(TranslatedText.getText().toString());
                }
                break;
            case R.id.from_lang_clear:
                text_to_translate.setText("");
                break;
            case R.id.to_lang_clear:
                TranslatedText.setText("");
                break;
            case R.id.swap_language:
                // Saves the source position first because the next line overwrites it; the
                // spinners' listeners then refresh both names and flags. Example: source 19 and
                // target 1 become source 1 and target 19.
                int position = FromSpinner.getSelectedItemPosition();

                FromSpinner.setSelection(ToSpinner.getSelectedItemPosition(), true);
                ToSpinner.setSelection(position, true);
                break;
            case R.id.show_hide_keyboard:
                // INVISIBLE rather than GONE keeps the field's space in the layout; the icon shows
                // ic_keyboard_hide while the field is visible and ic_keyboard while it is hidden.
                if(text_to_translate.getVisibility()==View.INVISIBLE){
                    text_to_translate.setVisibility(View.VISIBLE);
                    show_hide_keyboard.setImageResource(R.drawable.ic_keyboard_hide);
                }else {
                    text_to_translate.setVisibility(View.INVISIBLE);
                    show_hide_keyboard.setImageResource(R.drawable.ic_keyboard);
                }
                break;
        }
    }

    /**
     * Starts the platform speech recognizer in the source language and waits for its result in
     * onActivityResult; any exception is swallowed, so a failure leaves the screen unchanged.
     */
    private void VoiceTranslation() {
        try {
            String speechLanguage = Utils.languageCode[FromSpinner.getSelectedItemPosition()];

            // An empty code in Utils.languageCode at the source position means there is no
            // recognition for that language.
            if (speechLanguage.equals("")) {
                Toast.makeText(context, "No Speech Recognition for this language.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Checks that some activity handles ACTION_RECOGNIZE_SPEECH before launching, so a
                // device without a recognizer shows the warning dialog instead of failing to
                // start.
                if (context.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLanguage);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                    // Requests a single result, which is why onActivityResult reads only index 0.
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                    startActivityForResult(intent, VOICE_REQUEST);
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("Warning!");
                    alertDialog.setMessage(getString(R.string.speech_not_supported));
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Empty input is ignored with no feedback; otherwise the translation runs only when both the
     * connection check and the reachability check pass.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the speech request is handled here; a cancelled recognizer returns a code other
        // than RESULT_OK and leaves the input as it was.
        if (requestCode == VOICE_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                text_to_translate.setText(result.get(0));
                // Reveals the input if the user had hidden it, so the recognised text is visible
                // before translating.
                if(text_to_translate.getVisibility()==View.INVISIBLE){
                    text_to_translate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Puts the text on the clipboard under the label "Copied"; when the clipboard service lookup
     * gave null, nothing happens and no toast appears.
     */
    private void CopyText(String text) {
        try {
            if (clipboardManager != null) {
                ClipData data = ClipData.newPlainText("Copied", text);
                clipboardManager.setPrimaryClip(data);
                Toast.makeText(context.getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(), "can not copy text", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a chooser listing apps that accept plain text; an empty subject is sent along with the
     * text.
     */
    private void ShareText(String text) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(sendIntent, "Share Text via"));
        } catch (Exception e) {
            Toast.makeText(context, "can not share text", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs one translation: it swaps the translate button for the progress bar, fetches on a
     * background thread and restores both controls afterwards. While the button is invisible it
     * cannot be tapped again, and the result passes between threads through Result_Text.
     */
    private class TranslationTask extends AsyncTask<Void, Void, Void> {
        String Result_Text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            translate_btn.setVisibility(View.INVISIBLE);

            TranslationProgress.setVisibility(View.VISIBLE);

        }


        @Override
        protected Void doInBackground(Void... voids) {

            TranslationParser Trans = new TranslationParser();

            // Reads the spinner positions, the input text and the current TextNative and TextAlpha
            // at run time, not at the moment the button was tapped.
            String RawData = Trans.getTranslation(
                    LanguageList.get(langList[FromSpinner.getSelectedItemPosition()]),
                    LanguageList.get(langList[ToSpinner.getSelectedItemPosition()]),
                    text_to_translate.getText().toString(), TextNative, TextAlpha);

            // Keeps the text before the first '+'. Example: "hola+abc" yields "hola"; a reply of
            // only '+' characters splits to an empty array, because Java drops trailing empty
            // strings, and gives "".
            String[] value = RawData.split("\\+");
            if (value.length > 0) {
                Result_Text = value[0];
            } else {
                Result_Text = "";
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {


            TranslationProgress.setVisibility(View.INVISIBLE);

            translate_btn.setVisibility(View.VISIBLE);

            // An empty result, or one containing the text of an SSL or unknown-host exception,
            // leaves the previous translation on screen rather than showing the error.
            if (!Result_Text.equals("") && !Result_Text.toLowerCase().contains("javax.net.ssl")
                    && !Result_Text.toLowerCase().contains("java.net.unknownhostexception")) {
                TranslatedText.setText(Result_Text);
            }

        }
    }

    /**
     * Fetches the two marker strings as a JSON object with keys lang1 and lang2; a null reply or a
     * missing key restores the built-in markers.
     */
    private class getClassText extends AsyncTask<Void, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JsonTextParser textParser = new JsonTextParser();
            return textParser.getJsonForText(params);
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

    /**
     * getView and getDropDownView each inflate a fresh row on every call instead of reusing the
     * passed view, and load the flag by resource id through Picasso; getItem returns null, so
     * callers work with positions only.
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_spinner, null);
            TextView Language_name = view.findViewById(R.id.Language_name);
            ImageView country_flag = view.findViewById(R.id.country_flag);
            Language_name.setText(langList[i]);
            Picasso.get().load(Utils.language_flag[i]).into(country_flag);
            return view;
        }

        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_drop, null);
            TextView Language_name = view.findViewById(R.id.Language_name);
            ImageView country_flag = view.findViewById(R.id.country_flag);
            Language_name.setText(langList[i]);
            Picasso.get().load(Utils.language_flag[i]).into(country_flag);
            return view;
        }
    }

}
