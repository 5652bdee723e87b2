// Stand-in for the filepicker library (not served by any registry here): lists the matching
// files under external storage in a checkable list and returns the checked ones as MediaFiles.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {

    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private static final List<String> IMAGE_TYPES =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");

    private Configurations configs;
    private final List<File> files = new ArrayList<>();
    private ListView listView;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configs = getIntent().getParcelableExtra(CONFIGS);
        if (configs == null) {
            configs = new Configurations.Builder().build();
        }
        // Unlike the library, which takes its file list from the MediaStore, this stub walks the
        // external storage directory tree itself, so only files the app may list there by path
        // appear.
        collect(Environment.getExternalStorageDirectory());
        files.sort((a, b) -> a.getPath().compareTo(b.getPath()));

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        boolean single = configs.getMaxSelection() == 1;
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (tooMany()) {
                listView.setItemChecked(position, false);
            }
        });

        TextView empty = new TextView(this);
        empty.setText("No files found");
        listView.setEmptyView(empty);

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(v -> finishWithSelection());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(empty);
        root.addView(done, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void collect(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child);
            } else if (accepts(child.getName())) {
                files.add(child);
            }
        }
    }

    private boolean accepts(String name) {
        String[] suffixes = configs.getSuffixes();
        boolean matches = suffixes.length == 0;
        for (String suffix : suffixes) {
            matches |= name.endsWith(suffix);
        }
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return matches && (IMAGE_TYPES.contains(type) ? configs.isShowImages() : configs.isShowFiles());
    }

    /** Shows a Toast and answers true when more files are checked than allowed. */
    private boolean tooMany() {
        int max = configs.getMaxSelection();
        if (max > 0 && listView.getCheckedItemCount() > max) {
            Toast.makeText(this, "You can select at most " + max + " files",
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    private void finishWithSelection() {
        if (tooMany()) {
            return;
        }
        ArrayList<MediaFile> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(new MediaFile(files.get(i)));
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
        }
        finish();
    }
}
