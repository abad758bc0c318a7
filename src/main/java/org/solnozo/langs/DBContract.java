/*
 * Names of the two SQLite tables and their columns, kept in one place so DBHelper's schema and the
 * queries in EditFragment and PopActivity use identical strings.
 */
package org.solnozo.langs;

import android.provider.BaseColumns;

public class DBContract {

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private DBContract() {

    }

    /**
     * Inherits _ID ("_id") from BaseColumns as the primary key of both tables; a translated row
     * points back to an origin row's _ID through origin_id.
     */
    public static class DBEntry implements BaseColumns {
        public static final String TABLE_NAME_origin = "origin_tbl";
        public static final String TABLE_NAME_translated = "translated_tbl";
        public static final String COLUMN_NAME_origin_id = "origin_id";
        public static final String COLUMN_NAME_origin = "origin";
        public static final String COLUMN_NAME_translated = "translated";
        public static final String COLUMN_NAME_detect = "detect";
        public static final String COLUMN_NAME_call = "call";
        public static final String COLUMN_NAME_update = "up_date";
        public static final String COLUMN_NAME_remembered = "remembered";
        public static final String COLUMN_NAME_class = "class";

    }
}
