/*
 * Queries MediaStore for the device's external videos, shows their file paths in a list, and
 * returns the tapped video's "path" and "dur" (in seconds) with RESULT_OK.
 */
package io.dcloud.H594625D9.hyphenate.chatui.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import io.dcloud.H594625D9.R;
import io.dcloud.H594625D9.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a video of the device to send; the pick is handed back as "path" and "dur" (seconds).
 */
public class ImageGridActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_pick_contact_no_checkbox);
        List<String> paths = new ArrayList<>();
        List<Integer> durations = new ArrayList<>();
        // try-with-resources closes the cursor. If the query throws, the error is logged, the
        // lists keep whatever rows were read so far, and the screen still opens.
        try (Cursor c = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DEFAULT_SORT_ORDER)) {
            // The query can return null, so the cursor is checked before each moveToNext.
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
                // DURATION is in milliseconds, and integer division truncates it: 4999 ms becomes
                // 4 s.
                durations.add(c.getInt(1) / 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // paths and durations are filled in step, so the same position indexes the matching
            // entries of both.
            setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)).putExtra("dur", durations.get(position)));
            finish();
        });
        findViewById(R.id.left_iv).setOnClickListener(v -> finish());
    }
}
