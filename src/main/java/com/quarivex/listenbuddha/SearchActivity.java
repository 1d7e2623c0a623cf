/*
 * Pages through cloud book search results for a submitted query into a SutraAdapter list, and
 * opens CloudChapterListActivity for a tapped book. Submitting a query clears the list, resets the
 * offset and calls requestNextBatch; the adapter's load-more callback calls it again as the user
 * scrolls. The loading flag allows one request in flight. On success the offset grows by the
 * number of parsed items, and an empty or unparsable result ends the list; on error the same
 * offset is retried after two seconds.
 */
package com.quarivex.listenbuddha;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import app.book.net.BookApi;
import app.book.net.BookParser;
import app.model.LocalizedItem;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity";

    /**
     * Set only by a submitted query, and null before the first submit.
     */
    private String query;
    /**
     * Index of the next result to ask for, equal to the number of items added since the last
     * submit.
     */
    private int offset = 0;

    private SutraAdapter adapter;

    /**
     * True while a request is in flight. Both requestNextBatch and onQueryTextSubmit refuse to
     * start another while it is set.
     */
    private boolean loading = false;

    private void requestNextBatch() {
        if (loading) {
            return;
        }
        loading = true;
        Log.d(TAG, "requestNextBatch limitFrom:" + offset);
        // Asks for up to 19 results from offset. For example, after a first page of 19 items the
        // next call asks from 19.
        BookApi.searchBooks(query, offset, 19, loadCallback);
    }

    private void setLoadingFooter(RecyclerView recyclerView,
                                  SutraAdapter adapter,
                                  LayoutInflater layoutInflater) {
        // Inflating with the RecyclerView as parent but attach false gives the footer RecyclerView
        // layout params without adding it as a child.
        View footerLayout = layoutInflater.inflate(R.layout.loading_footer, recyclerView, false);
        adapter.setFooterView(footerLayout);
    }

    private void showEndOfList() {
        adapter.showNoMore();
    }

    BookApi.TextCallback loadCallback = new BookApi.TextCallback() {
        @Override
        public void onError(int code,@NonNull IOException e) {
            Log.d(TAG, "onFailture");
            // Views and state are touched only while the activity is alive.
            if(isDestroyed()) {
                Log.d(TAG, "activity is destroyed");
                return;
            }
            // Clearing the flag lets the retry after 2 seconds ask for the same offset again, as
            // the cloud tab does.
            loading = false;
            // Each failure schedules another attempt, so retries go on until a request succeeds or
            // a callback finds the activity destroyed.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestNextBatch();
                }
            }, 2000L);
        }

        @Override
        public void onSuccess(String result) {
            Log.d(TAG, "onSuccess:");
            if(isDestroyed()) {
                Log.d(TAG, "activity is destroyed");
                return;
            }
            // Cleared before parsing, so the end-of-list path also frees the next request.
            loading = false;
            List<LocalizedItem> items;
            // An empty string, a null or empty parse, or a null result all end the list, and
            // offset stays as it was.
            if (result == null
                    || result.length() < 1
                    || (items = BookParser.parseBookList(result)) == null
                    || items.isEmpty()) {
                Log.d(TAG, "load all");
                showEndOfList();
                return;
            }
            offset += items.size();
            adapter.addItems(items);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar);
        setTitle(R.string.title_search_book);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v,
                                                         @NonNull WindowInsetsCompat insets) {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Only the bottom padding follows the system bars, so the last rows clear the
                // navigation bar. Returning CONSUMED keeps the insets from reaching the children.
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bars.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this,
                RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SutraAdapter();
        adapter.setOnItemClickListener(new SutraAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LocalizedItem book = adapter.getItem(position);
                Intent intent = new Intent(SearchActivity.this, CloudChapterListActivity.class);
                intent.putExtra("Intent_Key_BookBean", book);
                startActivity(intent);
            }
        });

        adapter.setOnLoadMoreListener(new SutraAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMoreRequested");
                requestNextBatch();
            }
        });
        // The footer stays hidden until the first submit makes it visible.
        setLoadingFooter(recyclerView, adapter, getLayoutInflater());
        adapter.setFooterVisible(false);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_dir, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The search field opens as soon as the menu is built. With no action view, returning
        // false leaves the menu unshown.
        searchItem.expandActionView();
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView == null) {
            return false;
        }

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        searchView.setQueryHint(getString(R.string.hint_search));
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "search onQueryTextSubmit:" + query);
                // An empty query, or one submitted while a page is loading, is ignored. Returning
                // false leaves it to the SearchView's default handling.
                if (query.isEmpty() || loading){
                    return false;
                }


                searchView.clearFocus();
                adapter.showLoading();
                adapter.setFooterVisible(true);
                // The list is cleared and offset reset to 0 before the request, so the new query's
                // results start from its first item.
                adapter.clearItems();
                offset = 0;
                SearchActivity.this.query = query;
                requestNextBatch();
                return true;
            }
        });

        return true;
    }
}
