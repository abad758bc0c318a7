/*
 * Creates and versions the local word database lang.db, with one table of source words and one
 * table of translations that point back to their source word. The source-word table holds the
 * detected-language index, a lookup count and the last-change time. EditFragment and PopActivity
 * open it through this helper for every read and write.
 */
package org.solnozo.langs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade wipe both tables on devices that hold an older database.
     */
    private static final int VERSION = 7;
    private static final String DBNAME = "lang.db";

    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + DBContract.DBEntry.TABLE_NAME_origin + " (" +
                DBContract.DBEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    DBContract.DBEntry.COLUMN_NAME_origin + " TEXT default 'origin', " +
                    DBContract.DBEntry.COLUMN_NAME_detect + " INTEGER default 0, "+
                    DBContract.DBEntry.COLUMN_NAME_call + " INTEGER default 0, " +
                    DBContract.DBEntry.COLUMN_NAME_remembered + " INTEGER default 0, " +
                    DBContract.DBEntry.COLUMN_NAME_update + " INTEGER DEFAULT (datetime(CURRENT_TIMESTAMP,'localtime'))" +
                ") "
        );
        // Refreshes up_date whenever an origin row changes, so PopActivity's increment of call
        // also stamps the time of the latest lookup.
        database.execSQL("CREATE TRIGGER trigger_origin_tbl_update AFTER UPDATE ON origin_tbl BEGIN " +
                " UPDATE origin_tbl SET up_date = DATETIME('now', 'localtime') WHERE rowid == NEW.rowid; " +
                " END;");
        // origin_id holds the _ID of an origin_tbl row; the schema does not enforce the link, so
        // the inserting code looks that id up itself.
        database.execSQL("CREATE TABLE " + DBContract.DBEntry.TABLE_NAME_translated + " (" +
                DBContract.DBEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    DBContract.DBEntry.COLUMN_NAME_origin_id + " INTEGER default 0, " +
                    DBContract.DBEntry.COLUMN_NAME_class + " INTEGER default 0, " +
                    DBContract.DBEntry.COLUMN_NAME_translated + " TEXT default 'translated'" +
                ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every upgrade discards all stored words and translations. Dropping origin_tbl also drops
        // its trigger, which lets onCreate create the trigger again without a name clash.
        database.execSQL("DROP TABLE IF EXISTS " + DBContract.DBEntry.TABLE_NAME_origin);
        database.execSQL("DROP TABLE IF EXISTS " + DBContract.DBEntry.TABLE_NAME_translated);
        onCreate(database);
    }

}
