/*
 * Template for the chapter-list screens: onCreate inflates the shared layout, reads the book
 * extra, then calls the hooks in a fixed order of cover, download button, adapter and
 * refreshChapters. Subclasses see book set in every hook, but recyclerView is still null during
 * bindCover and setupDownloadButton.
 */
package chapterlist;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.cover.CoverView;

import app.adapter.BaseChapterAdapter;
import app.base.BaseActivity;
import app.model.LocalizedItem;

/**
 * The screen both chapter lists share: the book (from the "Intent_Key_BookBean" extra) with its
 * cover and download button above its chapters. Subclasses give the adapter and fill it in
 * refreshChapters.
 */
public abstract class BaseChapterListActivity extends BaseActivity {
    protected LocalizedItem book;
    protected RecyclerView recyclerView;

    public abstract BaseChapterAdapter createChapterAdapter();

    public void bindCover(CoverView cover) {
    }

    public void setupDownloadButton(MaterialButton downloadButton) {
    }

    public void refreshChapters() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        // The extra is required: setTitle below reads from book.
        book = getIntent().getParcelableExtra("Intent_Key_BookBean");
        initToolbar(findViewById(R.id.toolbar));
        setTitle(book.getBestName());
        bindCover(findViewById(R.id.cover));
        setupDownloadButton(findViewById(R.id.download_all));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before refreshChapters, so filling it updates a list that is
        // already shown.
        recyclerView.setAdapter(createChapterAdapter());
        refreshChapters();
    }
}
