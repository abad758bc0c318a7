package org.solnozo.langs;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

/** Stores words for the tests as the app's own forms would. */
final class Words {
    private Words() {
    }

    /** Stores a word with its language index, call count and pairs of word-class index and translation. */
    static void add(String origin, int detect, int call, Object... classAndTranslation) {
        try (SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(DBContract.DBEntry.COLUMN_NAME_origin, origin);
            values.put(DBContract.DBEntry.COLUMN_NAME_detect, detect);
            values.put(DBContract.DBEntry.COLUMN_NAME_call, call);
            long id = db.insert(DBContract.DBEntry.TABLE_NAME_origin, null, values);
            for (int i = 0; i < classAndTranslation.length; i += 2) {
                values.clear();
                values.put(DBContract.DBEntry.COLUMN_NAME_origin_id, id);
                values.put(DBContract.DBEntry.COLUMN_NAME_class, (Integer) classAndTranslation[i]);
                values.put(DBContract.DBEntry.COLUMN_NAME_translated, (String) classAndTranslation[i + 1]);
                db.insert(DBContract.DBEntry.TABLE_NAME_translated, null, values);
            }
        }
    }
}
