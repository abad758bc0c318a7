/*
 * Form for adding a word and its translation by hand. onViewCreated wires two text fields and two
 * spinners: one for the source language, restored from the last registration through
 * SharedPreferences, and one for the word class. The spinner listeners keep this_detect and
 * this_class current. The register button captures both texts, saves the language choice, writes
 * one origin_tbl row and one linked translated_tbl row, and asks MainActivity to refresh. It then
 * empties the form and removes the fragment.
 */
package org.solnozo.langs;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class EditFragment extends Fragment {
    Button cancel_btn;
    Button register_btn;
    EditText origin;
    EditText translated;
    Spinner spinner;
    Spinner class_spinner;
    List<String> detect_list;
    List<String> detect_label_list;
    List<String> class_list;
    String this_origin = null;
    String this_translated = null;
    /**
     * Position chosen in the language spinner, an index into R.array.detect; it is stored in
     * origin_tbl and in preferences.
     */
    Integer this_detect = null;
    /**
     * Word-class index kept as a string and written to the class column.
     */
    String this_class = null;
    SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        LinearLayout edit_parent = view.findViewById(R.id.edit_parent);
        // An empty listener makes the layout clickable, so taps on the form are consumed here
        // instead of reaching views behind the fragment.
        edit_parent.setOnClickListener(v -> {});
        origin = view.findViewById(R.id.origin);
        translated = view.findViewById(R.id.translated);
        cancel_btn = view.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(v -> {
            clear();
            close();
        });
        register_btn = view.findViewById(R.id.register_btn);
        register_btn.setOnClickListener(v -> {
            this_origin = String.valueOf(origin.getText());
            this_translated = String.valueOf(translated.getText());
            // Nothing happens unless both fields have text. register runs before clear, which
            // resets the class spinner to its first entry, and close removes the fragment last.
            if (this_origin.length() > 0 && this_translated.length() > 0) {
                SharedPreferences.Editor editor = sharedPref.edit();
                // Saved as the decimal index, e.g. "2", which onViewCreated parses back to
                // reselect the same language the next time the form opens.
                editor.putString("detect", String.valueOf(this_detect));
                editor.apply();
                register();
                clear();
                close();
            }
        });
        detect_list = Arrays.asList(getResources().getStringArray(R.array.detect));
        detect_label_list =
                Arrays.asList(getResources().getStringArray(R.array.detect_label));
        spinner = view.findViewById(R.id.spinner);
        // The spinner shows detect_label while the stored value is the position, so detect and
        // detect_label must list their languages in the same order.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.custom_spinner,
                getResources().getStringArray(R.array.detect_label)
        );
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        spinner.setAdapter(adapter);
        if (sharedPref.getString("detect", null) != null) {
            spinner.setSelection(Integer.parseInt(sharedPref.getString("detect", null)));
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                this_detect = position;
            }

            @Override
            public void onNothingSelected(AdapterView parent) {}
        });

        class_list = Arrays.asList(getResources().getStringArray(R.array.word_class));
        class_spinner = view.findViewById(R.id.class_spinner);
        ArrayAdapter<String> class_adapter = new ArrayAdapter<>(
                getContext(),
                R.layout.custom_spinner,
                getResources().getStringArray(R.array.word_class)
        );
        class_adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        class_spinner.setAdapter(class_adapter);
        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // Index of the selected label in word_class. The adapter shows the same array, so
                // this equals position unless a label repeats; e.g. the third entry gives "2".
                this_class = String.valueOf(
                        class_list.indexOf(parent.getSelectedItem().toString())
                );
            }

            @Override
            public void onNothingSelected(AdapterView parent) {}
        });

    }

    public void close() {
        // Hides the keyboard using origin's window token, then removes this fragment through the
        // host's fragment manager; requireActivity throws if the fragment is already detached.
        InputMethodManager inputMethodManager =
                (InputMethodManager) origin.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(origin.getWindowToken(), 0);
        requireActivity().getSupportFragmentManager().beginTransaction()
                .remove(this).commit();
    }

    public void clear() {
        // Empties both fields and returns the class spinner to its first entry; the language
        // spinner keeps its choice.
        origin.getText().clear();
        translated.getText().clear();
        class_spinner.setSelection(0);
    }


    @SuppressLint("Recycle")
    public void register() {
        // try-with-resources closes the database after both inserts and the refresh call.
        try (SQLiteDatabase database = new DBHelper(getActivity()).getWritableDatabase()) {
            ContentValues values = new ContentValues();
            values.put(DBContract.DBEntry.COLUMN_NAME_origin, this_origin);
            values.put(DBContract.DBEntry.COLUMN_NAME_detect, this_detect);
            values.put(DBContract.DBEntry.COLUMN_NAME_call, 0);
            database.insert(DBContract.DBEntry.TABLE_NAME_origin,null, values);


            // The highest _ID is the row inserted just above, because AUTOINCREMENT ids only grow;
            // that id links the translation row.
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
            // If no row comes back, the translation is not stored.
            if (cursor.moveToFirst()) {
                @SuppressLint("Range") String rowid = cursor.getString(0);
                values.clear();
                values.put(DBContract.DBEntry.COLUMN_NAME_origin_id, rowid);
                values.put(DBContract.DBEntry.COLUMN_NAME_class, this_class);
                values.put(
                        DBContract.DBEntry.COLUMN_NAME_translated,
                        this_translated
                );
                database.insert(DBContract.DBEntry.TABLE_NAME_translated,null, values);
            }
            cursor.close();

            // The cast requires the host activity to be MainActivity, and requireNonNull fails if
            // the fragment has no activity.
            MainActivity mainActivity = (MainActivity) getActivity();
            Objects.requireNonNull(mainActivity);
            mainActivity.list();
        }

    }

}
