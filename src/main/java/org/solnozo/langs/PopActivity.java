/*
 * Popup that receives text selected or shared in another app and looks it up in the local word
 * database, asking a translation web service when the word is absent. It then shows the text, its
 * translations by word class, a read-aloud button and a register button. onCreate wires the views
 * and hands the intent to handleSendText, which creates the DBHelper and calls translate.
 * translate checks searchOrigin and either fills the views from stored rows or sends an OkHttp
 * request whose callback posts results to the main thread. The fields queryString, detect (999
 * while the language is unknown), detect_list_flag (9 while a lookup runs) and translated_list
 * carry state between the lookup, the language spinner, text-to-speech and register.
 */
package org.solnozo.langs;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    TextView logo;
    TextView origin_view;
    TextView translated_view;
    TextView close;
    Button register_btn;
    ImageView tts_icon;
    ProgressBar loading;
    Spinner spinner;
    FrameLayout frame;
    String queryString;
    /**
     * One [tag, translation] pair per server translation, where tag is an index into word_class;
     * register stores each pair.
     */
    String[][] translated_list;
    /**
     * Index into R.array.detect of the source language. 999 means unknown: it suppresses the
     * "from" parameter, speech and the register button.
     */
    Integer detect = 999;
    /**
     * Set to 9 while a lookup runs so spinner selections are ignored, and to 1 once results are
     * shown.
     */
    Integer detect_list_flag = 9;
    List<String> detect_list;
    List<String> detect_label_list;
    private TextToSpeech tts;
    /**
     * Created in handleSendText; every database method here depends on it.
     */
    private DBHelper helper = null;
    private AdView mAdView;

    @SuppressLint({"ClickableViewAccessibility", "UseSupportActionBar"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Taps on the outer area close the popup, while the empty listener on the inner frame
        // absorbs taps so they don't reach that outer view.
        findViewById(R.id.pop_parent).setOnClickListener(v -> finish());
        FrameLayout root = findViewById(R.id.pop);
        root.setOnClickListener(v -> {});
        loading = findViewById(R.id.loading);
        logo = findViewById(R.id.logo);
        logo.setOnClickListener(v -> {
            startActivity(new Intent(getApplication(), MainActivity.class));
        });
        frame = findViewById(R.id.frame);
        // Hidden until a result or an error message is ready.
        frame.setVisibility(View.INVISIBLE);
        origin_view = findViewById(R.id.txt01);
        translated_view = findViewById(R.id.txt02);
        translated_view.setMovementMethod(ScrollingMovementMethod.getInstance());
        close = findViewById(R.id.close);
        close.setOnClickListener(v -> {
            finish();
        });
        tts_icon = findViewById(R.id.tts_icon);
        // Passes this as the listener, so onInit runs once the speech engine is ready.
        tts = new TextToSpeech(this, this);
        register_btn = findViewById(R.id.register_btn);
        detect_list = Arrays.asList(getResources().getStringArray(R.array.detect));
        detect_label_list =
                Arrays.asList(getResources().getStringArray(R.array.detect_label));
        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                R.layout.custom_spinner,
                getResources().getStringArray(R.array.detect_label)
        );
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapter, View v, int position, long id) {
                // Reacts only after results are shown, and only to a real change. The result
                // handler selects the detected position itself, and that selection equals detect,
                // so it starts no second lookup. Picking another language sets detect and
                // translates again with that language sent as the source.
                if (!detect_list_flag.equals(9)) {
                    if (position != detect) {
                        detect = position;
                        translate();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        try {
            // Text is read only on API level 24 or later, the level translate needs for
            // Map.forEach; below it nothing is looked up and the result frame stays hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                handleSendText(getIntent());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        MobileAds.initialize(this, initializationStatus -> {
        });
        FrameLayout adContainerView = findViewById(R.id.adView_frame);
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.pop_ad));
        adContainerView.addView(mAdView);
        loadBanner();
    }

    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Banner width in dp is the screen width in pixels divided by density, less 40: 1080 px at
        // density 2.625 gives 411 dp, so the banner gets 371.
        int adWidth = (int) (widthPixels / density) - 40;
        return AdSize.getPortraitInlineAdaptiveBannerAdSize(this, adWidth);
    }

    // Handles ACTION_PROCESS_TEXT and ACTION_SEND
    public void handleSendText(Intent intent) throws IOException {
        // Must run before translate, which reads and writes through helper.
        helper = new DBHelper(this);
        String receiveAction = intent.getAction();
        CharSequence sharedText = null;

        if (Intent.ACTION_PROCESS_TEXT.equals(receiveAction) || Intent.ACTION_SEND.equals(receiveAction)) {
            Bundle extras = intent.getExtras();
            // ACTION_PROCESS_TEXT carries its text in EXTRA_PROCESS_TEXT (API 23 and later) and
            // ACTION_SEND in EXTRA_TEXT; other actions or missing text leave the result frame
            // hidden.
            if (Intent.ACTION_PROCESS_TEXT.equals(receiveAction)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    sharedText = extras.getCharSequence(Intent.EXTRA_PROCESS_TEXT);
                }
            } else if (Intent.ACTION_SEND.equals(receiveAction)) {
                sharedText = extras.getCharSequence(Intent.EXTRA_TEXT);
            }
            if (sharedText != null) {
                queryString = sharedText.toString();
                translate();
            }

        }
    }

    public void translate() {
        // Blocks spinner reactions until this lookup's results are shown.
        detect_list_flag = 9;
        // A stored match returns its _ID and skips the network entirely.
        String this_rowid = searchOrigin();
        if (this_rowid == null) {
            HttpUrl url = HttpUrl.parse(getString(R.string.api_url));
            Objects.requireNonNull(url);
            HttpUrl.Builder urlBuilder = url.newBuilder();
            Map<String, String> params = new HashMap<>();
            // While the language is unknown the service is left to detect it; otherwise "from"
            // carries the code at index detect, e.g. index 1 sends the second entry of
            // detect_list.
            if (!detect.equals(999)) {
                params.put("from", detect_list.get(detect));
            }
            params.put("to", getString(R.string.translate_to));
            params.put("text", queryString);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                params.forEach(urlBuilder::addQueryParameter);
            }
            Request request = new Request.Builder()
                    .url(urlBuilder.build())
                    .build();
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            // enqueue runs the call off the main thread, and the callbacks run there too, so every
            // view change is posted to the main looper.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    ResponseBody responseBody = response.body();
                    Objects.requireNonNull(responseBody);
                    try {
                        String responseText = responseBody.string();
                        JSONObject responseObj = new JSONObject(responseText);
                        // The service's normalized form replaces the text that is shown, read
                        // aloud and registered.
                        queryString = responseObj.getString("normalize");
                        // A language code missing from R.array.detect leaves detect at 999, unknown:
                        // the spinner keeps its place, and the word is neither read aloud nor
                        // registered until a language is chosen there.
                        detect = detect_list.indexOf(responseObj.getString("detect"));
                        if (detect < 0) {
                            detect = 999;
                        }
                        SpannableStringBuilder translated_text = new SpannableStringBuilder();
                        if (responseObj.has("translations")) {
                            JSONArray translated_array = responseObj.getJSONArray("translations");
                            @SuppressLint("ResourceType")
                            String[] class_arr =
                                    getResources().getStringArray(R.array.word_class);
                            // Rebuilt on each lookup, so register stores only the latest
                            // translations.
                            translated_list = new String[translated_array.length()][];
                            for (int i = 0; i < translated_array.length(); i++) {
                                JSONObject translation = translated_array.getJSONObject(i);
                                translated_text.append("[");
                                // tag must be a decimal index into word_class; a non-number or
                                // out-of-range tag throws and ends in showNoResult. E.g. tag "0"
                                // with translation "x" appends "[first class label] x" and a
                                // newline.
                                translated_text.append(class_arr[Integer.parseInt(translation.getString("tag"))]);
                                translated_text.append("]").append(" ").append(translation.getString("translation")).append("\n");
                                translated_list[i] = new String[] {translation.getString("tag"), translation.getString("translation")};
                            }
                        }
                        // The spinner moves to the detected language before the flag becomes 1, so
                        // that selection is handled as an unchanged position rather than a new
                        // request.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (!detect.equals(999)) {
                                spinner.setSelection(detect);
                            }
                            detect_list_flag = 1;
                            origin_view.setText(queryString);
                            if (translated_text.length() > 0) {
                                translated_view.setText(translated_text);
                                register_btn.setVisibility(View.VISIBLE);
                                // The listener is set afresh on each result; register reads
                                // queryString, detect and translated_list as they stand at the
                                // tap.
                                register_btn.setOnClickListener(v -> {
                                    register();
                                });
                            } else {
                                translated_view.setText(getString(R.string.no_result));
                                register_btn.setVisibility(View.GONE);
                            }
                            if (detect.equals(999)) {
                                register_btn.setVisibility(View.GONE);
                                tts_icon.setVisibility(View.INVISIBLE);
                            }
                            // Speech is set up only now, when detect holds the server's answer.
                            detect_check();
                            loading.setVisibility(View.GONE);
                            frame.setVisibility(View.VISIBLE);
                        });

                    } catch (Exception e) {
                        showNoResult();
                    }
                }
                @Override
                public void onFailure(Call call, IOException e) {
                    showNoResult();
                }
            });
        }

        else {
            // Stored word: the register button stays hidden because the word is already saved, and
            // the text is shown as received rather than in normalized form.
            loading.setVisibility(View.GONE);
            register_btn.setVisibility(View.GONE);
            origin_view.setText(queryString);
            frame.setVisibility(View.VISIBLE);
            try (SQLiteDatabase database = helper.getWritableDatabase()) {
                @SuppressLint("Recycle") Cursor cursor_detect = database.query(
                        DBContract.DBEntry.TABLE_NAME_origin,
                        new String[]{
                                DBContract.DBEntry.COLUMN_NAME_detect,
                                DBContract.DBEntry.COLUMN_NAME_call,
                        },
                        DBContract.DBEntry._ID + " = ?",
                        new String[]{this_rowid},
                        null,
                        null,
                        null
                );
                // The _ID came from searchOrigin, so the row exists.
                cursor_detect.moveToFirst();
                detect = Integer.valueOf(cursor_detect.getString(0));
                @SuppressLint({"Recycle", "Range"}) Integer call = Integer.parseInt(cursor_detect.getString(1));
                if (detect != null) {
                    // Shows the stored language; the spinner is then marked not clickable for a
                    // saved word.
                    spinner.setSelection(detect);
                    detect_list_flag = 1;
                }
                spinner.setClickable(false);
                cursor_detect.close();

                @SuppressLint("Recycle") Cursor cursor_translated = database.query(
                        DBContract.DBEntry.TABLE_NAME_translated,
                        new String[]{
                                DBContract.DBEntry.COLUMN_NAME_class,
                                DBContract.DBEntry.COLUMN_NAME_translated,
                        },
                        DBContract.DBEntry.COLUMN_NAME_origin_id + " = ?",
                        new String[]{this_rowid},
                        null,
                        null,
                        null
                );
                cursor_translated.moveToFirst();
                SpannableStringBuilder elements = new SpannableStringBuilder();
                @SuppressLint("ResourceType")
                String[] class_arr = getResources().getStringArray(R.array.word_class);
                for (int i = 0; i < cursor_translated.getCount(); i++) {
                    // Stored rows appear as "label translation" without brackets; class holds the
                    // word_class index saved at registration.
                    elements.append(class_arr[Integer.parseInt(cursor_translated.getString(0))]);
                    elements.append(" ").append(cursor_translated.getString(1)).append("\n");
                    cursor_translated.moveToNext();
                }
                cursor_translated.close();
                translated_view.setText(elements);
                detect_check();

                ContentValues values = new ContentValues();
                // Counts this lookup; the update also fires the trigger that refreshes up_date.
                values.put(DBContract.DBEntry.COLUMN_NAME_call, call+1);
                database.update(
                        DBContract.DBEntry.TABLE_NAME_origin,
                        values,
                        DBContract.DBEntry._ID + " = " + this_rowid,
                        null
                );
            }
        }
    }

    /** Shows no_result when the server cannot be reached or its answer cannot be read. */
    private void showNoResult() {
        new Handler(Looper.getMainLooper()).post(() -> {
            origin_view.setText(queryString);
            translated_view.setText(getString(R.string.no_result));
            register_btn.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Sets up the speech button for the current language. The button is hidden when the engine
     * lacks data or support for that locale. Otherwise a tap swaps in the ttsing icon for one
     * second and speaks queryString. It is called from onInit and after results, since either may
     * come first; with detect at 999 it changes nothing.
     */
    public void detect_check() {
        if (detect != 999) {
            tts_icon.setVisibility(View.VISIBLE);
            int result = tts.setLanguage(new Locale(detect_list.get(detect)));
            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                tts_icon.setOnClickListener((View v) -> {
                    tts_icon.setImageDrawable(getResources().getDrawable(R.drawable.ttsing));
                    Runnable runnable = () -> tts_icon.setImageDrawable(getResources().getDrawable(R.drawable.tts));
                    mHandler.postDelayed(runnable, 1000);
                    speechText(queryString);
                });
            } else {
                tts_icon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns the _ID of the first origin_tbl row whose text equals queryString under SQLite's
     * NOCASE collation, which folds ASCII letters only, so "Apple" matches "apple". It returns
     * null when queryString is null or nothing matches.
     */
    public String searchOrigin() {
        // Both run before the lookup, and each opens and closes its own database connection
        // through helper.
        show_origin();
        show_translated();

        if (queryString != null) {
            try (SQLiteDatabase database = helper.getWritableDatabase();
                 Cursor cursor_origin = database.query(
                        DBContract.DBEntry.TABLE_NAME_origin,
                        new String[]{DBContract.DBEntry._ID,DBContract.DBEntry.COLUMN_NAME_call},
                        DBContract.DBEntry.COLUMN_NAME_origin + " = ? COLLATE NOCASE",
                        new String[]{queryString},
                        null, null, null
                 )) {
                if (cursor_origin.moveToFirst()) {
                    return cursor_origin.getString(0);
                }
            }
        }

        return null;
    }

    @SuppressLint("Recycle")
    public void register() {
        try (SQLiteDatabase database = helper.getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(DBContract.DBEntry.COLUMN_NAME_origin, queryString);
            values.put(DBContract.DBEntry.COLUMN_NAME_detect, detect);
            values.put(DBContract.DBEntry.COLUMN_NAME_call, 0);
            database.insert(DBContract.DBEntry.TABLE_NAME_origin,null, values);


            @SuppressLint("Recycle") Cursor cursor = database.query(
                    DBContract.DBEntry.TABLE_NAME_origin,
                    new String[]{DBContract.DBEntry._ID},
                    null,
                    null,
                    null,
                    null,
                    "_ID DESC",
                    "1"
            );
            // The newest _ID is the row just inserted; if no row comes back, no translations are
            // saved.
            if (cursor.moveToFirst()) {
                @SuppressLint("Range") String rowid = cursor.getString(0);
                for (String[] arr : translated_list) {
                    values.clear();
                    values.put(DBContract.DBEntry.COLUMN_NAME_origin_id, rowid);
                    values.put(DBContract.DBEntry.COLUMN_NAME_class, arr[0]);
                    values.put(
                            DBContract.DBEntry.COLUMN_NAME_translated,
                            arr[1]
                    );
                    database.insert(DBContract.DBEntry.TABLE_NAME_translated, null, values);
                }
            }
            cursor.close();

            // After saving, the spinner is marked not clickable and the register button is removed
            // for this word.
            spinner.setClickable(false);
            register_btn.setVisibility(View.GONE);
        }
    }

    public void show_origin() {
        String[] columns = {DBContract.DBEntry.COLUMN_NAME_origin};
        try (SQLiteDatabase database = helper.getReadableDatabase()) {
            @SuppressLint("Recycle") Cursor cursor = database.query(
                    DBContract.DBEntry.TABLE_NAME_origin,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
            }
            cursor.close();
        }
    }
    public void show_translated() {
        String[] columns = {
                DBContract.DBEntry.COLUMN_NAME_origin_id,
                DBContract.DBEntry.COLUMN_NAME_translated,
        };
        try (SQLiteDatabase database = helper.getReadableDatabase()) {
            @SuppressLint("Recycle") Cursor cursor = database.query(
                    DBContract.DBEntry.TABLE_NAME_translated,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
            }
            cursor.close();
        }
    }


    @Override
    public void onInit(int status) {
        // Speech is configured only after a successful engine start; if results arrived first,
        // this call sets up the button for them.
        if (status == TextToSpeech.SUCCESS) {
            detect_check();
        }
    }

    /**
     * Created with the activity on the main thread; it restores the normal speech icon one second
     * after a tap.
     */
    private final Handler mHandler = new Handler();
    private void speechText(String text) {
        // Empty text does nothing, and a tap while speech is playing stops it instead of
        // restarting it.
        if (text.length() > 0) {
            if (tts.isSpeaking()) {
                tts.stop();
            } else {
                int result = tts.setLanguage(new Locale(detect_list.get(detect)));
                // LANG_AVAILABLE is 0 and the country-level results are higher, so any
                // non-negative result means the language can be spoken; QUEUE_FLUSH drops anything
                // still queued.
                if (result >= TextToSpeech.LANG_AVAILABLE) {
                    tts.setSpeechRate(1.0f);
                    tts.setPitch(1.0f);
                    tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "messageID");
                } else {
                    tts_icon.setVisibility(View.GONE);
                }
            }
        }
    }

    private void shutDown() {
        if (tts != null) {
            tts.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine bound in onCreate.
        shutDown();
    }

}
