package org.solnozo.langs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PopActivityTest {
    private static final String APPLE = "{\"normalize\":\"apple\",\"detect\":\"en\",\"translations\":["
            + "{\"tag\":\"0\",\"translation\":\"りんご\"},{\"tag\":\"2\",\"translation\":\"赤い\"}]}";
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start(HttpUrl.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url)).port());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static PopActivity start(String action, String extra, String text) {
        Intent intent = new Intent(action).setType("text/plain").putExtra(extra, text);
        return Robolectric.buildActivity(PopActivity.class, intent).setup().get();
    }

    private PopActivity translated(String answer, String text) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(answer));
        PopActivity activity = start(Intent.ACTION_SEND, Intent.EXTRA_TEXT, text);
        waitFor(() -> activity.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(PopActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newWordIsTranslatedAndRegistered() throws Exception {
        PopActivity activity = translated(APPLE, " Apple ");
        HttpUrl asked = server.takeRequest().getRequestUrl();
        assertEquals(" Apple ", asked.queryParameter("text"));
        assertEquals("ja", asked.queryParameter("to"));
        assertNull(asked.queryParameter("from"));
        assertEquals("apple", text(activity, R.id.txt01));
        assertEquals("[noun] りんご\n[adjective] 赤い\n", text(activity, R.id.txt02));

        activity.findViewById(R.id.register_btn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.register_btn).getVisibility());
        try (SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT o.origin, o.detect, t.class, t.translated FROM origin_tbl o"
                     + " JOIN translated_tbl t ON t.origin_id = o._ID ORDER BY t._ID", null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("apple|0|0|りんご", cursor.getString(0) + "|" + cursor.getInt(1) + "|"
                    + cursor.getInt(2) + "|" + cursor.getString(3));
            cursor.moveToNext();
            assertEquals("2|赤い", cursor.getInt(2) + "|" + cursor.getString(3));
        }
    }

    @Test
    public void storedWordShowsStoredTranslationsAndCountsTheCall() {
        Words.add("apple", 2, 0, 0, "りんご");
        PopActivity activity = start(Intent.ACTION_PROCESS_TEXT, Intent.EXTRA_PROCESS_TEXT, "Apple");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, server.getRequestCount());
        assertEquals("noun りんご\n", text(activity, R.id.txt02));
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.register_btn).getVisibility());
        try (SQLiteDatabase db = new DBHelper(activity).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT call FROM origin_tbl", null)) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
    }

    @Test
    public void answerWithoutTranslationsShowsNoResult() throws Exception {
        PopActivity activity = translated("{\"normalize\":\"xyzzy\",\"detect\":\"en\"}", "xyzzy");
        assertEquals(activity.getString(R.string.no_result), text(activity, R.id.txt02));
        assertEquals(View.GONE, activity.findViewById(R.id.register_btn).getVisibility());
    }

    @Test
    public void unknownLanguageShowsTheTranslationsWithoutRegister() throws Exception {
        PopActivity activity = translated(
                "{\"normalize\":\"gato\",\"detect\":\"pt\",\"translations\":[{\"tag\":0,\"translation\":\"猫\"}]}", "gato");
        assertEquals("[noun] 猫\n", text(activity, R.id.txt02));
        assertEquals(View.GONE, activity.findViewById(R.id.register_btn).getVisibility());

        server.enqueue(new MockResponse().setBody(
                "{\"normalize\":\"gato\",\"detect\":\"es\",\"translations\":[{\"tag\":0,\"translation\":\"猫\"}]}"));
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(4);
        waitFor(() -> activity.findViewById(R.id.register_btn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void errorPageOrNoServerShowsNoResult() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("<html>Internal Server Error</html>"));
        PopActivity activity = start(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "apple");
        waitFor(() -> activity.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_result), text(activity, R.id.txt02));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        server.shutdown();
        PopActivity offline = start(Intent.ACTION_SEND, Intent.EXTRA_TEXT, "apple");
        waitFor(() -> offline.findViewById(R.id.frame).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.no_result), text(offline, R.id.txt02));
    }

    @Test
    public void anotherLanguageTranslatesAgainFromIt() throws Exception {
        PopActivity activity = translated(
                "{\"normalize\":\"chat\",\"detect\":\"en\",\"translations\":[{\"tag\":1,\"translation\":\"話す\"}]}", "chat");
        server.takeRequest();
        server.enqueue(new MockResponse().setBody(
                "{\"normalize\":\"chat\",\"detect\":\"fr\",\"translations\":[{\"tag\":0,\"translation\":\"猫\"}]}"));

        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(2);
        waitFor(() -> text(activity, R.id.txt02).equals("[noun] 猫\n"));
        assertEquals("fr", server.takeRequest().getRequestUrl().queryParameter("from"));
    }

    @Test
    public void readsAloudOpensMainAndClosesOnATapOutside() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        PopActivity activity = translated(APPLE, "apple");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        activity.findViewById(R.id.tts_icon).performClick();
        assertEquals("apple", tts.getLastSpokenText());
        assertEquals("en", tts.getCurrentLanguage().getLanguage());

        activity.findViewById(R.id.logo).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.pop).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.pop_parent).performClick();
        assertTrue(activity.isFinishing());
    }
}
