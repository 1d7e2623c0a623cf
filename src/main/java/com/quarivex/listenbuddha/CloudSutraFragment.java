/*
 * Shows a paged list of books fetched through BookApi, and opens CloudChapterListActivity for a
 * tapped book. onCreateView builds the list and starts the first request, and each later page is
 * asked for when the adapter binds its footer row. requestNextBatch and loadCallback share the
 * loading flag and loadedCount, so only one request runs at a time and each one continues from
 * where the last ended. A failure either shows a retry screen or retries after two seconds, and a
 * network callback registered in onCreate retries when a connection appears while the error screen
 * is up. The destroyed flag, set in onDestroy, makes late replies return without touching views.
 */
package com.quarivex.listenbuddha;

import app.upgrade.UpgradeManager;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.book.net.BookApi;
import app.book.net.BookParser;
import app.model.LocalizedItem;

import com.blankj.utilcode.util.NetworkUtils;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.io.IOException;
import java.util.List;

public class CloudSutraFragment extends Fragment {
    // view
    private RecyclerView recyclerView;
    private SutraAdapter adapter;

    /**
     * Number of books appended so far, passed to BookApi.queryBooks and logged as limitFrom. After
     * a first reply of 19 items it is 19, so the next call passes 19.
     */
    private int loadedCount = 0;
    /**
     * True from the moment a request is sent until its callback clears it. requestNextBatch does
     * nothing while it is set, so repeated footer binds, retries and network callbacks still leave
     * at most one request in flight.
     */
    private boolean loading = false;

    private boolean destroyed = false; //fragment 가 destroy 되었는지 여부

    private MenuProvider menuProvider;

    public CloudSutraFragment() {
        Log.d("CloudSutraFragment", "CloudSutra Constructor:" + this);
    }

    /**
     * more item을 요청한다.
     *
     */
    private void requestNextBatch() {
        if(!loading) {
            loading = true;
            Log.d("CloudSutraFragment", "requestNextBatch limitFrom:" + loadedCount);
            // The adapter's load-more listener calls this when the footer row is bound, so
            // reaching the end of the list is what fetches the next page.
            BookApi.queryBooks(loadedCount,19,loadCallback);
        }
    }

    /**
     * Handles every BookApi reply, and both paths clear loading (unless the fragment is destroyed)
     * so that the next requestNextBatch can run.
     */
    BookApi.TextCallback loadCallback = new BookApi.TextCallback() {
        @Override
        public void onError(int statusCode, IOException error) {
            Log.d("CloudSutraFragment", "onFailture");
            // The answer can arrive after onDestroy has set destroyed. Views must not be touched then,
            // and the loading flag is left set so nothing more is requested.
            if(destroyed) {
                Log.d("CloudSutraFragment", "fragment is destroyed");
                return;
            }
            loading = false;
            // The full-screen network error replaces the list only when nothing has loaded yet and
            // the ping fails. Once some books are shown, each failure instead schedules another
            // request two seconds later.
            if(!NetworkUtils.isAvailableByPing() && loadedCount <= 0) {
                showNetworkError();
                return;
            }
            //network error
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestNextBatch();
                }
            },2000L);
        }

        @Override
        public void onSuccess(String value) {
            Log.d("CloudSutraFragment", "onSuccess:" );
            if(destroyed) {
                Log.d("CloudSutraFragment", "fragment is destroyed");
                return;
            }
            //error인경우 error tag를 붙여서 내려준다.
            loading = false;
            // An empty reply means there are no more books. The footer switches to its no-more
            // text, and the adapter stops asking for loads.
            if(value == null || value.length() < 1) {
                Log.d("CloudSutraFragment","load all");
                adapter.showNoMore();
            }else if(value.startsWith("error")) {
                if("1001".equals(value.substring(5))) {
                    progressLayout.showError(R.drawable.icons8_book_invalid_148,requireContext().getString(R.string.activity_book_invalid_key_title),requireContext().getString(R.string.activity_book_invalid_key_message),requireContext().getString(R.string.activity_book_invalid_key_upgrade),upgradeClickListener);
                }
            }else {
                // A reply that parses to null or to no items is handled the same way as an empty
                // reply.
                final List<LocalizedItem> items = BookParser.parseBookList(value);
                if (items == null || items.isEmpty()) {
                    Log.d("CloudSutraFragment", "load all");
                    adapter.showNoMore();
                    return;
                }
                loadedCount += items.size();
                adapter.addItems(items);
                // The first successful batch replaces the loading screen set in onCreateView;
                // later batches find the content already shown.
                if (!progressLayout.isContent()) {
                    progressLayout.showContent();
                }
            }
        }
    };
    /**
     * Switches between the loading, error and content screens around the list. It is assigned in
     * onCreateView.
     */
    ProgressFrameLayout progressLayout;

    /**
     * 업그레이드 진행률 리스너
     */
    private final UpgradeManager.UpgradeProgressListener upgradeProgressListener = new UpgradeManager.UpgradeProgressListener() {
        // Shows download progress as the error screen's button text: the downloading string
        // followed by the number and a percent sign, for example 42 then %, and the installing
        // text from 100 on.
        @Override
        public void onProgress(int progress) {
            String buttonText = "";

            if(progress < 100) {
                buttonText = String.format("%s%d%%",getString(R.string.downloading),progress);
            }else {
                buttonText = getString(R.string.installing);
            }
            progressLayout.setUpgradeButtonText(buttonText);
        }
    };
    private final View.OnClickListener upgradeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("CloudSutraFragment","upgrade listener");
            final String url = "http://www.app.example/lb/";
            final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(i);
        }
    };
    /**
     * Retry button of the network error screen. A tap while a request is already running is
     * ignored by requestNextBatch.
     */
    private final View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestNextBatch();
        }
    };

    /**
     * Fires for any network becoming available, but requests only while the error screen is
     * showing, so a reconnect while content is shown fetches nothing.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            if(progressLayout != null && progressLayout.isError()) {
                Log.d("CloudSutraFragment","network onAvailable request");
                requestNextBatch();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("CloudSutraFragment", "CloudSutra onCreate");
        super.onCreate(savedInstanceState);
        // Registered with a default NetworkRequest here and unregistered in onDestroy, so it lives
        // as long as the fragment instance rather than its view.
        requireContext().getSystemService(ConnectivityManager.class).registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    private void addFooterView(final RecyclerView root, final LayoutInflater inflater) {
        final View footer = inflater.inflate(R.layout.layout_progress_footer, root, false);
        adapter.setFooterView(footer);
    }
    /**
     * Used both when onCreateView starts offline and when the first request fails with no ping.
     */
    private void showNetworkError() {
        progressLayout.showError(R.drawable.ic_smile_face,requireContext().getString(R.string.network_error_title),requireContext().getString(R.string.network_error_message),requireContext().getString(R.string.activity_book_network_error_retry),retryClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d("CloudSutraFragment","CloudSutra onCreateView");
        View root = inflater.inflate(R.layout.fragment_cloud_sutra, container, false);
        progressLayout = root.findViewById(R.id.progress_layout);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SutraAdapter();
        // Must be set before the adapter creates any holder, because SutraViewHolder attaches its
        // click handler only if a listener exists when the holder is constructed.
        adapter.setOnItemClickListener(new SutraAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                final LocalizedItem item = adapter.getItem(position);

                // The position indexes items directly, because only item rows get a click handler
                // and the footer row never reports a click.
                final Intent intent = new Intent(getActivity(), CloudChapterListActivity.class);
                intent.putExtra("Intent_Key_BookBean",item);
                startActivity(intent);
            }
        });
        // The adapter counts the extra row only once footerView is set, so this has to happen
        // before setAdapter.
        addFooterView(recyclerView, inflater);
        // Binding the footer row calls this, which requests the next batch.
        adapter.setOnLoadMoreListener(new SutraAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("CloudSutraFragment", "onLoadMoreRequested");
                requestNextBatch();
            }
        });
        recyclerView.setAdapter(adapter);
        // Starting offline shows the network error screen without sending a request.
        // networkCallback or the retry button then starts the first load.
        if(NetworkUtils.isConnected()) {
            progressLayout.showLoading();
            requestNextBatch();
        }else {
            showNetworkError();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback registered in onCreate. The destroyed flag set after this turns
        // any reply still in flight into a no-op.
        requireContext().getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        Log.d("CloudSutraFragment", "CloudSutra onDestroy");
        destroyed = true;
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("CloudSutraFragment", "CloudSutra onHiddenChanged hidden:" + hidden);
        // A hidden fragment drops its menu so that search is not offered for it. Showing it again
        // re-adds the provider built in onViewCreated, tied to the view lifecycle and active only
        // while resumed.
        final MenuHost menuHost = requireActivity();
        if(hidden) {
            menuHost.removeMenuProvider(menuProvider);
        }else {
            menuHost.addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("CloudSutraFragment", "CloudSutra onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("CloudSutraFragment", "CloudSutra onresume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("CloudSutraFragment", "CloudSutra onstart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("CloudSutraFragment", "CloudSutra onstop");
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here because it is added against getViewLifecycleOwner, which exists only once the
        // view does.
        menuProvider = new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                Log.d("CloudSutraFragment", "onOptionsItemSelected" + menuItem);
                // Search is ignored unless the content is shown.
                if(!progressLayout.isContent()) return false;
                final int id = menuItem.getItemId();

                if (id == R.id.menu_search) {
                    final Intent intent = new Intent(getActivity(),SearchActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.main_menu,menu);
            }
        };
        final MenuHost menuHost = requireActivity();
        // A fragment created hidden adds nothing here and gets its menu from onHiddenChanged when
        // it is shown.
        if(!isHidden()) menuHost.addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    /**
     * Only scrolls back to the top and fetches nothing. recyclerView is null before the first
     * onCreateView.
     */
    public void refresh() {
        Log.d("CloudSutraFragment","refresh");
        if(recyclerView != null) recyclerView.scrollToPosition(0);

}

}
