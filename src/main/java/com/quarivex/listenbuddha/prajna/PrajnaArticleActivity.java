/*
 * One screen in two modes, picked by the extra it was started with. With an article it reads the
 * asset brwh/ plus the article's relative path as UTF-8 into the text view, shows the scroll view,
 * hides the list and passes the article to PrajnaRecentReadActivity.record. Without one it lists
 * the asset folder named by the folder extra through PrajnaAdapter, and a tap reopens this
 * activity in article mode for the tapped name in that folder.
 */
package com.quarivex.listenbuddha.prajna;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.quarivex.listenbuddha.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.base.BaseActivity;
import app.model.FileRef;
import app.model.KeyHolder;

/**
 * Lists the articles of a folder under the assets' brwh/, or, started with an article, shows its
 * text and records it as read.
 */
public class PrajnaArticleActivity extends BaseActivity {
    public static final String EXTRA_FOLDER = "IntentKeyPrajnaFolderBean";
    public static final String EXTRA_ARTICLE = "IntentKeyPrajnaArticle";
    static final String ROOT = "brwh";

    /**
     * Starts this screen in article mode; only the article extra is set.
     */
    public static void open(Context context, FileRef article) {
        context.startActivity(new Intent(context, PrajnaArticleActivity.class).putExtra(EXTRA_ARTICLE, article));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prajna);
        initToolbar((MaterialToolbar) findViewById(R.id.toolbar));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        FileRef article = getIntent().getParcelableExtra(EXTRA_ARTICLE);
        // Article mode wins when both extras are there, and returns before any list setup.
        if (article != null) {
            // The title drops a trailing ".txt": "intro.txt" shows as "intro".
            setTitle(article.getFileName().replaceFirst("\\.txt$", ""));
            TextView text = findViewById(R.id.article_text);
            text.setText(readAsset(ROOT + "/" + article.getRelativePath()));
            findViewById(R.id.article_scroll).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            PrajnaRecentReadActivity.record(this, article);
            return;
        }

        // Without an article the folder extra must be present, since its key gives both the title
        // and the asset folder.
        final KeyHolder folder = getIntent().getParcelableExtra(EXTRA_FOLDER);
        setTitle(folder.getKey());
        String[] names;
        try {
            names = getAssets().list(ROOT + "/" + folder.getKey());
        } catch (IOException e) {
            // A folder that can't be listed shows an empty list.
            names = new String[0];
        }
        final PrajnaAdapter adapter = new PrajnaAdapter();
        adapter.setFolders(names);
        adapter.setListener((view, position) ->
                open(this, new FileRef(adapter.getFolder(position).getKey(), folder.getKey())));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private String readAsset(String path) {
        try (InputStream in = getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Any read failure, a missing asset included, shows an empty article.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
