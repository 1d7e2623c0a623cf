/*
 * Keeps a record of opened articles in private preferences, mapping each article path to the time
 * it was last opened, and lists them newest first. record stores the entry; onCreate reads every
 * entry, sorts by time, and splits each path back into directory and file name to rebuild a
 * FileRef. The display names go to the adapter, and a parallel list of articles lets a tap reopen
 * the one at that position. Recording the same path again overwrites its time, so each article
 * shows once.
 */
package com.quarivex.listenbuddha.prajna;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quarivex.listenbuddha.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.base.BaseActivity;
import app.model.FileRef;

/**
 * The articles read so far, the latest first; each opens again.
 */
public class PrajnaRecentReadActivity extends BaseActivity {
    private static final String PREFS = "PrajnaRecentRead";

    /**
     * Remembers the article (by its path under brwh/) as read now.
     */
    static void record(Context context, FileRef article) {
        // The path is the key, so reading an article again replaces its earlier time instead of
        // adding a second entry.
        context.getSharedPreferences(PREFS, MODE_PRIVATE).edit()
                .putLong(article.getRelativePath(), System.currentTimeMillis()).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prajna);
        initToolbar((MaterialToolbar) findViewById(R.id.toolbar));

        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        List<Map.Entry<String, ?>> reads = new ArrayList<>(prefs.getAll().entrySet());
        // Sorts by descending time. The casts rely on every value in this file being a long, as
        // record stores.
        reads.sort((a, b) -> Long.compare((Long) b.getValue(), (Long) a.getValue()));
        final List<FileRef> articles = new ArrayList<>();
        String[] names = new String[reads.size()];
        for (int i = 0; i < names.length; i++) {
            String path = reads.get(i).getKey();
            // Splits at the last '/': "x/y/z.txt" gives the file name "z.txt" and the directory
            // "x/y".
            int slash = path.lastIndexOf('/');
            FileRef article = new FileRef(path.substring(slash + 1), path.substring(0, slash));
            articles.add(article);
            // An article at "x/z.txt" is listed as "x · z.txt".
            names[i] = article.getDirectory() + " · " + article.getFileName();
        }

        PrajnaAdapter adapter = new PrajnaAdapter();
        adapter.setFolders(names);
        // The position indexes articles because names and articles are filled in the same loop
        // order.
        adapter.setListener((view, position) -> PrajnaArticleActivity.open(this, articles.get(position)));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
