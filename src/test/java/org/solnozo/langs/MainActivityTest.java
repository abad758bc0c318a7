package org.solnozo.langs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherListsStoredWords() {
        Words.add("apple", 0, 0, 0, "りんご");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.solnozo.langs");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("apple", ((TextView) row.findViewById(R.id.list_text01)).getText().toString());
        assertEquals("English", ((TextView) row.findViewById(R.id.list_text02)).getText().toString());
        assertEquals("[noun] りんご", ((TextView) row.findViewById(R.id.list_text03)).getText().toString());
    }

    private static void fill(MainActivity activity, String origin, int language, int wordClass, String translated) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(language);
        ((Spinner) activity.findViewById(R.id.class_spinner)).setSelection(wordClass);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.origin)).setText(origin);
        ((EditText) activity.findViewById(R.id.translated)).setText(translated);
        activity.findViewById(R.id.register_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void formAddsWordsAndKeepsLanguage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);

        activity.findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty translation saves nothing, and the form stays open.
        fill(activity, "chat", 2, 0, "");
        assertNotNull(activity.findViewById(R.id.edit_parent));
        assertEquals(0, list.getAdapter().getCount());

        fill(activity, "chat", 2, 0, "猫");
        assertNull(activity.findViewById(R.id.edit_parent));

        activity.findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language chosen last time is selected again.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        fill(activity, "laufen", 3, 1, "走る");

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("laufen", rowText(list, 0, R.id.list_text01));
        assertEquals("German", rowText(list, 0, R.id.list_text02));
        assertEquals("[verb] 走る", rowText(list, 0, R.id.list_text03));
        assertEquals("chat", rowText(list, 1, R.id.list_text01));
        assertEquals("French", rowText(list, 1, R.id.list_text02));
        assertEquals("[noun] 猫", rowText(list, 1, R.id.list_text03));

        activity.findViewById(R.id.edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.origin)).setText("chien");
        activity.findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.edit_parent));
        assertEquals(2, list.getAdapter().getCount());
    }
}
