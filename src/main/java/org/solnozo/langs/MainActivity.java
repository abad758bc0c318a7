package org.solnozo.langs;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher's screen: the stored words, newest first, with a button that opens EditFragment
 * and one that starts the test over every language.
 */
public class MainActivity extends AppCompatActivity {
    ListView listview;
    Button edit;
    Button test;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        listview = findViewById(R.id.listview);
        edit = findViewById(R.id.edit);
        edit.setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.EditFragment, new EditFragment()).commit());
        test = findViewById(R.id.test);
        test.setOnClickListener(v -> {
            Intent intent = new Intent(this, TestActivity.class);
            intent.putExtra("detect", "all");
            startActivity(intent);
        });
        list();
    }

    /**
     * Fills the list from origin_tbl, each word with its language label and its translations.
     */
    public void list() {
        String[] detect_label = getResources().getStringArray(R.array.detect_label);
        String[] word_class = getResources().getStringArray(R.array.word_class);
        List<Map<String, String>> rows = new ArrayList<>();
        try (SQLiteDatabase database = new DBHelper(this).getReadableDatabase();
             Cursor cursor = database.query(
                     DBContract.DBEntry.TABLE_NAME_origin,
                     new String[]{
                             DBContract.DBEntry._ID,
                             DBContract.DBEntry.COLUMN_NAME_origin,
                             DBContract.DBEntry.COLUMN_NAME_detect,
                     },
                     null, null, null, null,
                     DBContract.DBEntry.COLUMN_NAME_update + " DESC, " + DBContract.DBEntry._ID + " DESC"
             )) {
            while (cursor.moveToNext()) {
                StringBuilder translations = new StringBuilder();
                try (Cursor cursor_translated = database.query(
                        DBContract.DBEntry.TABLE_NAME_translated,
                        new String[]{
                                DBContract.DBEntry.COLUMN_NAME_class,
                                DBContract.DBEntry.COLUMN_NAME_translated,
                        },
                        DBContract.DBEntry.COLUMN_NAME_origin_id + " = ?",
                        new String[]{cursor.getString(0)},
                        null, null, null
                )) {
                    while (cursor_translated.moveToNext()) {
                        if (translations.length() > 0) translations.append("\n");
                        translations.append("[").append(word_class[cursor_translated.getInt(0)])
                                .append("] ").append(cursor_translated.getString(1));
                    }
                }
                Map<String, String> row = new HashMap<>();
                row.put("origin", cursor.getString(1));
                row.put("detect", detect_label[cursor.getInt(2)]);
                row.put("translated", translations.toString());
                rows.add(row);
            }
        }
        listview.setAdapter(new SimpleAdapter(
                this,
                rows,
                R.layout.list,
                new String[]{"origin", "detect", "translated"},
                new int[]{R.id.list_text01, R.id.list_text02, R.id.list_text03}
        ));
    }
}
