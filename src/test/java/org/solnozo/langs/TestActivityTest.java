package org.solnozo.langs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /** Each stored word's language label and its translations as the open card shows them. */
    private static final Map<String, String> CARDS = Map.of(
            "apple", "English|[adjective] \n赤い\n[noun] \nりんご, 林檎",
            "light", "English|[noun] \n光",
            "chat", "French|[noun] \n猫");

    private static void storeThreeWords() {
        Words.add("apple", 0, 2, 0, "りんご", 2, "赤い", 0, "林檎");
        Words.add("light", 0, 1, 0, "光");
        Words.add("chat", 2, 3, 0, "猫");
    }

    /** Starts the test as MainActivity's test button does. */
    private static TestActivity startFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.test).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    private static String text(TestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns the card with next, then goes on to the next card. */
    private static void nextCard(TestActivity activity) {
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.next).performClick();
    }

    private static int remembered(String origin) {
        try (SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT remembered FROM origin_tbl WHERE origin = ?", new String[]{origin})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void cardOpensSpeaksAndRemembers() {
        storeThreeWords();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fr"));
        TestActivity activity = startFromMain();
        assertEquals("all", text(activity, R.id.detect_select));
        String word = text(activity, R.id.txt02);
        String[] card = CARDS.get(word).split("\\|");
        assertEquals(card[0], text(activity, R.id.txt01));

        activity.findViewById(R.id.open).performClick();
        assertEquals(card[1], text(activity, R.id.txt03));
        assertEquals(activity.getColor(R.color.white),
                ((ColorDrawable) activity.findViewById(R.id.txt03_wrap).getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remember).getVisibility());

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.clearLastSpokenText();
        activity.findViewById(R.id.tts_icon).performClick();
        assertEquals(word, tts.getLastSpokenText());
        assertEquals(card[0].equals("French") ? "fr" : "en", tts.getCurrentLanguage().getLanguage());

        // Every stored word has been looked up (call > 0): remember still saves it as remembered.
        activity.findViewById(R.id.remember).performClick();
        assertEquals(1, remembered(word));
        for (int i = 0; i < 6; i++) {
            nextCard(activity);
            assertNotEquals(word, text(activity, R.id.txt02));
        }

        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageButtonCyclesThroughStoredLanguages() {
        storeThreeWords();
        TestActivity activity = startFromMain();
        TextView select = activity.findViewById(R.id.detect_select);
        select.performClick();
        assertEquals("English", select.getText().toString());
        select.performClick();
        assertEquals("French", select.getText().toString());
        assertEquals("chat", text(activity, R.id.txt02));
        select.performClick();
        assertEquals("all", select.getText().toString());
    }

    @Test
    public void adAfterTestAdCountCardsStartsANewBatch() {
        int limit = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.test_ad_count);
        for (int i = 0; i <= limit; i++) {
            Words.add("word" + i, 0, 0, 0, "語" + i);
        }
        TestActivity activity = startFromMain();
        for (int i = 1; i < limit; i++) {
            nextCard(activity);
        }
        String last = text(activity, R.id.txt02);
        activity.findViewById(R.id.open).performClick();
        activity.findViewById(R.id.remember).performClick();
        // The ad shows after this card; once dismissed, a new batch without the remembered word starts.
        activity.findViewById(R.id.next).performClick();
        assertNotEquals(last, text(activity, R.id.txt02));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noUnrememberedWordsClosesTheScreen() {
        TestActivity activity = startFromMain();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        Words.add("apple", 0, 0, 0, "りんご");
        try (SQLiteDatabase db = new DBHelper(activity).getWritableDatabase()) {
            db.execSQL("UPDATE origin_tbl SET remembered = 1");
        }
        assertTrue(startFromMain().isFinishing());
    }
}
