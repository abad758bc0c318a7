package org.solnozo.langs;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void versionChangeDropsStoredWords() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());
        try (SQLiteDatabase db = helper.getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(DBContract.DBEntry.COLUMN_NAME_origin, "apple");
            db.insert(DBContract.DBEntry.TABLE_NAME_origin, null, values);
            values.clear();
            values.put(DBContract.DBEntry.COLUMN_NAME_translated, "りんご");
            db.insert(DBContract.DBEntry.TABLE_NAME_translated, null, values);
            db.setVersion(db.getVersion() - 1);
        }
        try (SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
            assertEquals(0, DatabaseUtils.queryNumEntries(db, DBContract.DBEntry.TABLE_NAME_origin));
            assertEquals(0, DatabaseUtils.queryNumEntries(db, DBContract.DBEntry.TABLE_NAME_translated));
        }
    }
}
