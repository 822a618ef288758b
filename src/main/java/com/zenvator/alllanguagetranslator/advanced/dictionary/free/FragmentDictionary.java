/*
 * Shows a searchable word list from a local dictionary database, and for a tapped row a dialog
 * that translates that row's text online into a chosen language and can copy, share or speak the
 * result. onCreateView opens the database, binds the list to a cursor adapter and refilters it
 * through DB.getMatchingWords on every keystroke, and onResume swaps in a fresh cursor. The
 * dialog's translate button runs DictionaryTask, which passes the spinner's language and the
 * shared marker fields TextNative and TextAlpha to TranslationParser. getClassText may replace
 * those markers from a JSON response, and every later translation reads the replaced values. Voice
 * search returns through onActivityResult into the search box, and its text watcher runs the same
 * filter.
 */
package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDictionary extends Fragment {

    /**
     * Request code that onActivityResult checks, so only the speech-recognition result is taken.
     */
    private final int DICT_VOICE_REQUEST = 132;
    /**
     * Assigned in LoadDatabase during onCreateView, before onResume or any listener can read it.
     */
    private DatabaseDictionary DB;
    private ListView listView;
    private SimpleCursorAdapter cursorAdapter;
    private EditText editText;
    private Spinner spinner;
    private TextView from_text, translated_text;
    /**
     * onResume points this at the list's full cursor. ShowDictionaryDialog overwrites it with the
     * adapter's cursor positioned on the tapped row.
     */
    private Cursor cursor;
    private ClipboardManager clipboardManager;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Passed to TranslationParser with each translation. The initial values are the fallback
     * values that the rest of the class writes back when getClassText cannot supply replacements.
     */
    private String TextNative = "class=\"t0\">", TextAlpha = "class=\"o1\">";
    /**
     * Sent as the request parameters in getClassText; nothing in this class adds to it, so the
     * request goes out empty.
     */
    private ArrayList<NameValuePair> params = new ArrayList<>(1);
    /**
     * Maps a language name from langList to the code passed to TranslationParser and
     * Utils.SpeakText.
     */
    private HashMap<String, String> LanguageListHashMap;
    private LanguageAdapter languageAdapter;
    /**
     * Same array as Utils.LanguageList, so a spinner position indexes this, Utils.language_flag
     * and Utils.SpeakSupportedLanguage alike.
     */
    private String[] langList;


    public FragmentDictionary() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dictionary, container, false);

        // Must be set before the clipboard lookup and LoadDatabase, which both use it.
        context = getContext();

        editText = view.findViewById(R.id.edit_text);
        clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        languageAdapter = new LanguageAdapter();
        LanguageListHashMap = Utils.setLanguageListWithAbbr();
        langList = Utils.LanguageList;

        LoadDatabase();

        ImageView ic_voice_search = view.findViewById(R.id.ic_voice_search);
        ic_voice_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoiceTranslation();
            }
        });

        listView = view.findViewById(R.id.dictionary_search_list);
        listView.setFastScrollEnabled(true);
        listView.setTextFilterEnabled(true);

        try {
            // The cursor field is still null here, so the list stays empty until onResume or a
            // filter supplies a cursor. Each row shows its lang_from column in tvTitle, and flag 0
            // registers no content observer.
            cursorAdapter = new SimpleCursorAdapter(context, R.layout.layout_dictionary_row_item,
                    cursor, new String[]{"lang_from"}, new int[]{R.id.tvTitle}, 0);

            listView.setAdapter(cursorAdapter);
            // Filter runs this query off the main thread and hands the returned cursor to the
            // adapter, which closes the cursor it held before.
            cursorAdapter.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence charSequence) {
                    String partialValue = charSequence.toString();
                    return DB.getMatchingWords(partialValue);
                }
            });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke sets the adapter again before filtering, and the filtered
                    // rows arrive asynchronously.
                    listView.setAdapter(cursorAdapter);
                    cursorAdapter.getFilter().filter(s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ignored) {
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowDictionaryDialog(parent, position);
            }
        });


        // Both the connection check and the availability check must pass before the markers are
        // fetched. Otherwise they are written back to the values they already hold.
        if (InternetConnectivity.isConnected(context.getApplicationContext())) {
            if (InternetConnectivity.IsInternetAvailable()) {
                // Until this finishes, TextNative and TextAlpha hold the fallback markers, so a
                // translation started earlier uses those.
                new getClassText().execute();
            } else {
                // Same fallback markers getClassText uses.
                TextNative = "class=\"t0\">";
                TextAlpha = "class=\"o1\">";
            }
        } else {
            TextNative = "class=\"t0\">";
            TextAlpha = "class=\"o1\">";
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, a cancelled recognition or missing data are ignored.
        // EXTRA_MAX_RESULTS is 1, so at most one result is expected, and setting the search box
        // fires its TextWatcher, which filters the list.
        if (requestCode == DICT_VOICE_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            //the recognized text is in the first position.
            editText.setText(result.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DB != null) {
            DB.OpenTheDatabase();
            // Refreshes the cursor after reopening the database on each resume. The adapter shows
            // it and closes the one it held; a search typed before is run again.
            cursor = DB.getCursor();
            cursorAdapter.changeCursor(cursor);
            cursorAdapter.getFilter().filter(editText.getText());
        }
    }

    private void VoiceTranslation() {
        try {
            // Takes the recognition language from fixed index 19 of Utils.languageCode, the same
            // index the dialog spinner starts on. An empty entry means recognition is not offered.
            String convert_src_lang = Utils.languageCode[19];
            if (convert_src_lang.equals("")) {
                Toast.makeText(context, "No Speech Recognition for this language.", Toast.LENGTH_SHORT).show();
            } else {
                PackageManager pm = context.getPackageManager();
                // Recognition starts only if some installed activity handles
                // ACTION_RECOGNIZE_SPEECH; otherwise a warning dialog is shown instead.
                List activities = pm.queryIntentActivities(
                        new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
                if (activities.size() != 0) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, convert_src_lang);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
                    intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                    startActivityForResult(intent, DICT_VOICE_REQUEST);
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setTitle("Warning!");
                    alertDialog.setMessage(getString(R.string.speech_not_supported));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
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

        // The adapter returns its cursor moved to the tapped position. It is stored in the shared
        // field, and the _id read at the end of this method comes from that row.
        cursor = (Cursor) parent.getItemAtPosition(position);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dictionary_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setCancelable(true);
        // The dialog is shown before its views are wired. Each tap rebinds spinner,
        // translated_text, progressBar and from_text to the newest dialog, and DictionaryTask
        // reads those fields.
        final AlertDialog dialog = builder.create();
        dialog.show();

        spinner = view.findViewById(R.id.dialogSpinner);

        if (languageAdapter != null) {
            spinner.setAdapter(languageAdapter);
        }
        spinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        // Default target position 19, the same index VoiceTranslation uses for recognition.
        spinner.setSelection(19);

        translated_text = view.findViewById(R.id.translated_text);
        progressBar = view.findViewById(R.id.translation_progress);
        from_text = view.findViewById(R.id.id_from_text);

        view.findViewById(R.id.cancle_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView translate_btn = view.findViewById(R.id.translate_btn);
        translate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is translated while the dialog's source text is empty.
                if (!TextUtils.isEmpty(from_text.getText().toString())) {
                    if (InternetConnectivity.isConnected(context)) {
                        if (InternetConnectivity.IsInternetAvailable()) {
                            new DictionaryTask().execute();
                            return;
                        } else {
                            Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every tap except when a translation task starts, because of the
                // return above. Empty source text and failed connection checks both count.
                Utils.AdCount++;
            }
        });

        view.findViewById(R.id.id_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text_to_copy = translated_text.getText().toString();
                // With no clipboard service or an empty translation, nothing is copied and no
                // toast is shown.
                if (clipboardManager != null && !text_to_copy.equals("")) {
                    ClipData clipData = ClipData.newPlainText("text", text_to_copy);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(context, "Text Copied", Toast.LENGTH_SHORT).show();
                }
            }
        });

        view.findViewById(R.id.id_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DB != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, translated_text.getText().toString());
                    // The chooser opens only when some app resolves a text/plain ACTION_SEND. An
                    // empty translation is still shared.
                    if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                    }
                }
            }
        });

        view.findViewById(R.id.id_speak).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speaking needs a non-empty SpeakSupportedLanguage entry at the spinner position.
                // The speech language code is then looked up by name through LanguageListHashMap.
                if (!Utils.SpeakSupportedLanguage[spinner.getSelectedItemPosition()].equals("")) {
                    String text_to_speak = translated_text.getText().toString();
                    if (!text_to_speak.equals("")) {
                        Utils.SpeakText(context, text_to_speak, LanguageListHashMap.get(langList[spinner.getSelectedItemPosition()]));
                    } else {
                        Toast.makeText(context, "No Translated text Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Language not Support for speak!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (DB != null) {
            // Both fields come from the same row id: GetLangFrom fills the source text and
            // GetLangTo the shown translation.
            from_text.setText(DB.GetLangFrom(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
            // getColumnIndexOrThrow throws IllegalArgumentException if the row cursor has no _id
            // column.
            translated_text.setText(DB.GetLangTo(cursor.getInt(cursor.getColumnIndexOrThrow("_id"))));
        }
    }

    private void LoadDatabase() {
        // Built with the fragment's context, which onCreateView sets just before calling this.
        DB = new DatabaseDictionary(context);
        try {
            // An exception is only logged; DB stays non-null, so later calls still go through it.
            // A failed copy throws Error, which passes this catch.
            DB.DatabaseCreate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds the dialog spinner. getItem returns null, so callers identify a language only by
     * position, through getSelectedItemPosition.
     */
    public class LanguageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts Utils.LanguageList, the same array as langList, so every position i is a
            // valid langList index.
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
            // Inflates a new row on each call without reusing the passed view, then sets the name
            // and flag for the same index i.
            view = LayoutInflater.from(context).inflate(R.layout.layout_spinner, null);
            TextView Lname = view.findViewById(R.id.Language_name);
            ImageView country_flag = view.findViewById(R.id.country_flag);

            Lname.setText(langList[i]);
            // Picasso loads the flag asynchronously into the ImageView after this view is
            // returned.
            Picasso.get().load(Utils.language_flag[i]).into(country_flag);
            return view;
        }

        @Override
        public View getDropDownView(int i, View view, ViewGroup viewGroup) {
            // Builds a drop-down row the same way as getView, but from layout_spinner_drop.
            view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_drop, null);
            TextView Lname = view.findViewById(R.id.Language_name);
            ImageView country_flag = view.findViewById(R.id.country_flag);

            Lname.setText(langList[i]);
            Picasso.get().load(Utils.language_flag[i]).into(country_flag);
            return view;
        }
    }

    /**
     * Reads the dialog fields that the latest ShowDictionaryDialog bound, and the marker fields
     * current when doInBackground runs.
     */
    private class DictionaryTask extends AsyncTask<Void, Void, Void> {
        String Result_Text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the previous translation while the request runs, and onPostExecute shows it
            // again.
            progressBar.setVisibility(View.VISIBLE);
            translated_text.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            TranslationParser parser = new TranslationParser();
            // Source language is always en-US. The target code comes from the spinner's language
            // name, and the source text from the dialog field.
            String Text = parser.TranslationDictionary("en-US", LanguageListHashMap.get(langList[spinner.getSelectedItemPosition()]), from_text.getText().toString(), TextNative, TextAlpha);
            // Keeps only the text before the first plus sign: "hola+hi" gives "hola" and "+hi"
            // gives "". A lone "+" splits into an empty array because trailing empty strings are
            // dropped, which is what the else branch handles.
            String[] temp = Text.split("\\+");
            if (temp.length > 0) {
                Result_Text = temp[0];
            } else {
                Result_Text = "";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Progress is hidden and the text view shown again whether or not a result arrived.
            progressBar.setVisibility(View.INVISIBLE);
            translated_text.setVisibility(View.VISIBLE);
            try {
                if (!Result_Text.equals("")) {
                    // Turns markup and entities into plain text (for example, "&amp;" becomes
                    // "&"). An empty result leaves the previous translation on screen.
                    Result_Text = Html.fromHtml(Result_Text).toString();
                    translated_text.setText(Result_Text);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fetches the translation markers as JSON on a background thread and stores them on the
     * fragment in onPostExecute.
     */
    private class getClassText extends AsyncTask<Void, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Sends the fragment's params list rather than this method's varargs, which share its
            // name.
            return new JsonTextParser().getJsonForText(FragmentDictionary.this.params);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    // A response missing key lang1 or lang2 throws JSONException, and the catch
                    // below restores both fallback markers.
                    FragmentDictionary.this.TextNative = jsonObject.getString("lang1");
                    FragmentDictionary.this.TextAlpha = jsonObject.getString("lang2");
                    Log.i("TextNative", TextNative);
                    Log.i("TextAlpha", TextAlpha);
                } else {
                    // A null response leaves the same fallback markers that the fields started
                    // with.
                    FragmentDictionary.this.TextNative = "class=\"t0\">";
                    FragmentDictionary.this.TextAlpha = "class=\"o1\">";
                }
            } catch (JSONException e) {
                FragmentDictionary.this.TextNative = "class=\"t0\">";
                FragmentDictionary.this.TextAlpha = "class=\"o1\">";
                e.printStackTrace();
            }
        }
    }

}
