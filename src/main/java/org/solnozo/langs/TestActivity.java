/*
 * A flashcard quiz screen that reads cards from origin_tbl and translated_tbl through DBHelper and
 * shows one card at a time, front first and then its translations. questions() draws a round of
 * card IDs into question_list, and question() renders the card at question_pos; questions() must
 * run first in every round because question() indexes question_list. The next button first reveals
 * the back, then advances, and once question_pos reaches test_limit it shows a loaded interstitial
 * ad, whose dismiss callback starts a new round or finishes. The remember toggle writes the card's
 * remembered flag straight back to its row, and each newly shown card is read aloud by
 * TextToSpeech.
 */
package org.solnozo.langs;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TestActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener {
    /**
     * detect_list holds locale codes and detect_label_list display labels, both indexed by the
     * numeric detect column; detect_exists collects the labels present in origin_tbl;
     * question_list holds the _ID strings of the current round.
     */
    private List<String> detect_list, detect_label_list, question_list, detect_exists;
    private InterstitialAd mInterstitialAd;
    /**
     * answer is 0 while the front is shown and 1 once the back is revealed; end_flag set to 1
     * makes the ad's dismiss callback finish instead of restarting; test_limit caps both the round
     * size and the cards shown before an ad.
     */
    private Integer end_flag = 0, remember_flag = 0, answer = 0, question_pos = 0, test_limit;
    private String detect_case = "all", this_origin, this_detect;
    private final Handler mHandler = new Handler();
    private TextToSpeech tts;
    TextView detect_view, origin_view, translated_view, detect_select, next, close;
    ImageView tts_icon, open, remember;
    DBHelper helper;
    FrameLayout translated_wrap, translated_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Used both as the SQL LIMIT of a round and as the position at which the ad is due.
        test_limit = getResources().getInteger(R.integer.test_ad_count);

        // Loading starts immediately so an ad may be ready by the time the first round ends.
        loadAD();

        detect_list = Arrays.asList(getResources().getStringArray(R.array.detect));
        detect_label_list = Arrays.asList(getResources().getStringArray(R.array.detect_label));

        // Expected to be "all" or one of the detect_label strings, because questions() compares it
        // with "all" and otherwise looks up its index in detect_label_list.
        detect_case = getIntent().getStringExtra("detect");

        detect_select = findViewById(R.id.detect_select);
        detect_select.setText(detect_case);
        // Cycles through "all", each label in detect_exists, then back to "all"; with [A, B] the
        // order is all, A, B, all. An unknown label gives indexOf -1, which moves to the first
        // entry. Each change restarts the round at position 0.
        detect_select.setOnClickListener(v -> {
            if (detect_exists.size() > 0) {
                if (Objects.equals(detect_case, "all")) {
                    detect_case = detect_exists.get(0);
                } else {
                    if ((detect_exists.indexOf(detect_case) + 1) < detect_exists.size()) {
                        detect_case = detect_exists.get(detect_exists.indexOf(detect_case) + 1);
                    } else {
                        detect_case = "all";
                    }
                }
                detect_select.setText(detect_case);
                question_pos = 0;
                questions();
                question();
            }
        });
        //ラベル
        detect_view = findViewById(R.id.txt01);
        origin_view = findViewById(R.id.txt02);
        translated_view = findViewById(R.id.txt03);
        // Lets a long list of translations scroll inside the fixed text area.
        translated_view.setMovementMethod(ScrollingMovementMethod.getInstance());

        translated_wrap = findViewById(R.id.txt03_wrap);

        translated_icon = findViewById(R.id.translated_icon);
        open = findViewById(R.id.open);
        remember = findViewById(R.id.remember);
        // Hidden until the back of the card is revealed.
        remember.setVisibility(View.GONE);
        open.setOnClickListener(view -> {
            answer = 1;
            remember.setVisibility(View.VISIBLE);
            open.setVisibility(View.GONE);
            translated_wrap.setBackgroundColor(getResources().getColor(R.color.white));
        });

        remember.setOnClickListener(view -> {
            // The flag and icon flip first so that remember() stores the new value.
            if (remember_flag == 0) {
                //未記憶→記憶済
                remember_flag = 1;
                remember.setImageDrawable(getResources().getDrawable(R.drawable.remembered));
            } else {
                //記憶済→未記憶
                remember_flag = 0;
                remember.setImageDrawable(getResources().getDrawable(R.drawable.remember));
            }
            remember();
        });

        //    tts処理
        tts = new TextToSpeech(this, this);
        tts_icon = findViewById(R.id.tts_icon);
        tts_icon.setOnClickListener(this);

        helper = new DBHelper(this);

        // Requires helper from the line above; questions() fills question_list before question()
        // reads it.
        questions();
        question();

        next = findViewById(R.id.next);
        next.setOnClickListener(view -> {
            if (answer.equals(0)) {
                //表面の場合は裏面表示
                answer = 1;
                remember.setVisibility(View.VISIBLE);
                open.setVisibility(View.GONE);
                translated_wrap.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                //裏面の場合は次の問題を表示
                answer = 0;
                // Resets the toggle for the next card; question() then overwrites remember_flag
                // with the stored value of that card.
                remember_flag = 0;
                remember.setImageDrawable(getResources().getDrawable(R.drawable.remember));
                remember.setVisibility(View.GONE);
                open.setVisibility(View.VISIBLE);
                translated_wrap.setBackgroundColor(getResources().getColor(R.color.teal_700));

                question_pos += 1;
                // With test_limit 10, moving past the tenth card makes question_pos 10, which is
                // greater than 9, so the ad is shown and the handler returns; the dismiss callback
                // then starts a new round. With no ad loaded, execution falls through to the wrap
                // check below.
                if (question_pos > (test_limit - 1)) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(this);
                        return;
                    }
                }

                // question_list can be shorter than test_limit when few unremembered cards remain;
                // with 3 cards, position 3 exceeds 2, so a fresh random round is drawn.
                if (question_pos > (question_list.size() - 1)) {
                    question_pos = 0;
                    questions();
                    question();
                } else {
                    question();
                }

            }
        });

        close = findViewById(R.id.close);
        // With an ad loaded, closing waits for the ad to be dismissed, because end_flag makes the
        // callback call finish().
        close.setOnClickListener(v -> {
            if (mInterstitialAd != null) {
                //閉じた直後に終了
                end_flag = 1;
                mInterstitialAd.show(this);
            } else {
                finish();
            }
        });
    }

    //記憶状態の保存
    private void remember() {
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("remembered", remember_flag);

        // Only the row of the card currently shown is updated, with remembered set to 0 or 1.
        db.update(
                "origin_tbl",
                values,
                "_ID = " + question_list.get(question_pos),
                null
        );
        db.close();
    }

    //広告を読み込む
    public void loadAD() {

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.test_ad), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                //広告のロードに成功
                mInterstitialAd = interstitialAd;

                //広告が閉じた時の処理
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    // The reference is cleared first so a spent ad is never shown again. When
                    // end_flag is 0, a new ad is requested and a new round starts at position 0.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        //広告を表示した後は、自身の参照をクリアし再ロードを試みる
                        mInterstitialAd = null;

                        if(end_flag == 0){
                            loadAD();
                            question_pos = 0;
                            questions();
                            question();
                        }else{
                            finish();
                        }

                    }
                });



            }

            // With no ad, next, close and back all take their no-ad branches.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                //広告のロードに失敗した場合
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Rebuilds detect_exists from every row, then draws the new round; finishes the activity when
     * the table or the selection is empty.
     */
    public void questions() {
        SQLiteDatabase db = helper.getReadableDatabase();
        //すべての問題の準備
        Cursor cursor_detect = db.rawQuery(
                String.format("SELECT detect FROM %s",
                        "origin_tbl"),
                null);

        cursor_detect.moveToFirst();
        int origin_count = cursor_detect.getCount();

        detect_exists = new ArrayList<>();

        if(origin_count > 0){
            //クイズが存在する
            for(int i = 0; i < origin_count; i++) {
                // The detect column stores an index into detect_label_list as text; each label is
                // added once, in the order rows are read.
                if(!detect_exists.contains(detect_label_list.get(Integer.parseInt(cursor_detect.getString(0))))){
                    detect_exists.add(detect_label_list.get(Integer.parseInt(cursor_detect.getString(0))));
                }
                cursor_detect.moveToNext();
            }

            Cursor cursor;
            // For a specific label, its index is matched with LIKE, so label index 2 gives detect
            // LIKE '2', which has no wildcards and matches only rows whose detect is 2.
            if (detect_case.equals("all")) {
                //まだ記憶していないヤツを指定数
                cursor = db.rawQuery(
                        String.format("SELECT _ID FROM %s WHERE remembered = 0 ORDER BY RANDOM() LIMIT " + test_limit,
                                "origin_tbl"),
                        null);
            } else {
                //まだ記憶していないヤツを指定数
                cursor = db.rawQuery(
                        String.format("SELECT _ID FROM %s WHERE remembered = 0 AND detect LIKE '%s' ORDER BY RANDOM() LIMIT " + test_limit,
                                "origin_tbl", detect_label_list.indexOf(detect_case)),
                        null);
            }

            cursor.moveToFirst();
            int count = cursor.getCount();

            // Only unremembered cards are drawn, at most test_limit of them, in random order; when
            // none are left the activity finishes, and question() then draws no card.
            if(count > 0){
                //問題が存在する
                question_list = new ArrayList<>();
                for(int i = 0; i < count; i++) {
                    question_list.add(cursor.getString(0));
                    cursor.moveToNext();
                }
            }else{
                finish();
            }
            cursor.close();
        }else{
            finish();
        }
        cursor_detect.close();
        db.close();
    }

    /**
     * questions() may already have called finish(), in which case question_list may be unset or
     * stale, so rendering is skipped.
     */
    public void question() {
        if (isFinishing()) return;
        SQLiteDatabase db = helper.getReadableDatabase();

        String origin_id = null;

        //問題の取り出し
        Cursor cursor = db.rawQuery(
                String.format("SELECT * FROM %s WHERE _ID = %s",
                        "origin_tbl",
                        question_list.get(question_pos)),
                null);

        // Column positions are _ID, origin, detect, call, remembered, up_date as DBHelper makes
        // them; if the row is missing, origin_id stays null and the translation query is run with
        // a null argument.
        if (cursor.moveToFirst()) {
            //origin_table
            origin_id = cursor.getString(0);
            this_origin = cursor.getString(1);
            origin_view.setText(this_origin);
            this_detect = cursor.getString(2);
            // detect holds the label index, so it is parsed to choose the displayed language
            // label.
            detect_view.setText(detect_label_list.get(Integer.parseInt(this_detect)));
            // Starting from the stored value means the toggle flips the card's real state.
            remember_flag = Integer.parseInt(cursor.getString(4));
        }
        cursor.close();

        // Ordering by class keeps the rows of each word class next to each other, which the
        // grouping loop below relies on.
        Cursor cursor_translated = db.query(
                "translated_tbl",
                new String[]{"class", "translated"},
                "origin_id = ?",
                new String[]{origin_id},
                null,null,
                "class DESC");
        cursor_translated.moveToFirst();
        int translated_count = cursor_translated.getCount();

        StringBuilder translated_text = new StringBuilder();

        String class_label;
        String previous_label = "";
        String[] word_class = getResources().getStringArray(R.array.word_class);
        // For classes [2, 2, 0] with translations A, B, C and class names X for 2 and Y for 0, the
        // text becomes "[X] \nA, B\n[Y] \nC": a heading starts each new class, and repeated
        // classes are joined with ", ".
        for (int i = 0; i < translated_count; i++) {
            class_label = word_class[Integer.parseInt(cursor_translated.getString(0))];
            if (class_label.equals(previous_label)) {
                translated_text.append(", ");
            } else {
                if (!previous_label.equals("")) translated_text.append("\n");
                previous_label = class_label;
                translated_text.append("[").append(class_label).append("] ");
                translated_text.append("\n");
            }
            translated_text.append(cursor_translated.getString(1));
            cursor_translated.moveToNext();
        }
        cursor_translated.close();
        db.close();
        // The StringBuilder is passed as a CharSequence; speechText() then reads the new card
        // aloud.
        translated_view.setText(translated_text);

        //TTSの処理
        speechText();
    }

    @Override
    public void onBackPressed() {
        // When no ad is loaded this override does nothing else, so back does not leave the screen;
        // only the close button finishes it then.
        if (mInterstitialAd != null) {
            //閉じた直後に終了
            end_flag = 1;
            mInterstitialAd.show(this);
        }
    }

    @Override
    public void onInit(int status) {
        // The engine may become ready after the first card is rendered, so the current card is
        // spoken here once initialisation succeeds.
        if (TextToSpeech.SUCCESS == status) {
            speechText();
        }
    }

    @Override
    public void onClick(View v) {
        // The speaking icon is shown for one second and then restored via mHandler.
        tts_icon.setImageDrawable(getResources().getDrawable(R.drawable.ttsing));

        Runnable run = () -> tts_icon.setImageDrawable(getResources().getDrawable(R.drawable.tts));
        mHandler.postDelayed(run, 1000);

        speechText();
    }

    private void speechText() {
        //テキストがある場合
        if (this_origin != null && this_origin.length() > 0) {
            //すでに読み上げ中の場合は停止
            if (tts.isSpeaking()) {
                // A tap during speech stops it and returns instead of restarting; because
                // question() also calls this, a new card shown mid-speech stops the old speech
                // without speaking the new one.
                tts.stop();
                return;
            }

            //設定言語をスピーチエンジンに適用
            int language = tts.setLanguage(new Locale(detect_list.get(Integer.parseInt(this_detect))));

            //対応していない場合
            if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
                //ボタンを無効化
                tts_icon.setVisibility(View.GONE);
            } else {
                // Reached only when setLanguage accepted the locale built from the detect_list
                // code; an unsupported language hides the icon above, and no code here shows it
                // again.
                tts.setSpeechRate(1.0f);
                tts.setPitch(1.0f);
                // QUEUE_FLUSH discards any speech still queued.
                tts.speak(this_origin, TextToSpeech.QUEUE_FLUSH, null, "messageID");
            }
        }
    }

    private void shutDown() {
        // Releases the speech engine when the activity is destroyed.
        if (tts != null) tts.shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.shutDown();
    }
}
