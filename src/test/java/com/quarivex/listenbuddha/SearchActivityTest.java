/*
 * Robolectric tests for search paging and retrying against TestBookServer. Queries are submitted
 * through the toolbar's SearchView with setQuery(..., true). The result list fills on other
 * threads, so Waits.until polls the main looper and Waits.later also moves the clock forward.
 */
package com.quarivex.listenbuddha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.book.net.BookApi;
import app.model.LocalizedItem;
import bookserver.TestBookServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void searchListsPagesResetsOnANewQueryAndOpensAResult() throws Exception {
        TestBookServer.start();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Submitting an empty query must leave the list empty.
        search.setQuery("", true);
        // A condition that is always true makes until() idle the main looper exactly once.
        Waits.until("idle", () -> true);
        assertEquals(0, list.getAdapter().getItemCount());

        // 20 results, 19 on the first page, the rest from the footer
        search.setQuery("sutra", true);
        // The 19 first-page results plus the footer row make 20 adapter items.
        Waits.until("first page", () -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        // Scrolling to the footer fetches the rest. The 21 items are the 20 results plus the
        // footer row.
        Waits.until("second page", () -> list.getAdapter().getItemCount() == 21);

        search.setQuery("diamond", true);
        // A new query replaces the list instead of adding to it, so only its 2 items remain.
        Waits.until("new query", () -> list.getAdapter().getItemCount() == 2);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudChapterListActivity.class.getName(), intent.getComponent().getClassName());
        // The clicked row's book travels as a parcelable, and the first "diamond" result has id 2.
        LocalizedItem book = intent.getParcelableExtra("Intent_Key_BookBean");
        assertEquals(2, book.getId());
    }

    @Test
    public void aFailedPageIsAskedAgainAfterTwoSeconds() throws Exception {
        // The search path now fails with status 500, and asked counts the requests made to it.
        int[] asked = Waits.failing(BookApi.TYPE_SEARCH);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        search.setQuery("sutra", true);
        Waits.until("asked", () -> asked[0] == 1);
        // Removing the failing handler lets the next request succeed.
        TestBookServer.start().server.removeContext(BookApi.TYPE_SEARCH);
        // later() advances the clock in 100 ms steps, so the two-second retry delay runs out while
        // polling.
        Waits.later("first page", () -> list.getAdapter().getItemCount() == 20);
    }
}
