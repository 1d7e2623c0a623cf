/*
 * Shows a vertical list built from the entry names under one assets directory, and opens the
 * article screen for the tapped folder. Its menu handles one action, which opens the recently read
 * screen. The menu provider is attached only while the fragment is shown and its view is resumed,
 * and onHiddenChanged swaps it out and back in as the fragment is hidden and shown.
 */
package settings;

import androidx.core.view.MenuHost;
import androidx.core.view.MenuProvider;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.prajna.PrajnaAdapter;
import com.quarivex.listenbuddha.prajna.PrajnaArticleActivity;
import com.quarivex.listenbuddha.prajna.PrajnaRecentReadActivity;

import app.model.KeyHolder;

public class PrajnaFragment extends Fragment {
    private PrajnaAdapter adapter;
    private MenuProvider menuProvider;

    public PrajnaFragment() {
        // Logs each instance, so repeated construction shows up in the log.
        Log.d("PrajnaFragment", "PrajnaFragment Constructor:" + this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_prajna, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // A fixed size lets the list skip remeasuring itself when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new PrajnaAdapter();
        adapter.setListener(new PrajnaAdapter.ItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                // getFolder supplies the item that is passed to the article screen under the extra
                // key.
                KeyHolder folder = adapter.getFolder(position);
                Intent intent = new Intent(getContext(), PrajnaArticleActivity.class);
                intent.putExtra("IntentKeyPrajnaFolderBean", folder);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        try {
            // Lists the entry names in that assets directory. If listing fails, the error is only
            // printed and setFolders is never called.
            String[] folders = requireActivity().getAssets().list("brwh");
            adapter.setFolders(folders);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MenuHost menuHost = requireActivity();
        // While hidden, the provider is off the host, so its items leave the menu. When shown
        // again, it is re-added and bound to the view lifecycle at RESUMED.
        if (hidden) {
            menuHost.removeMenuProvider(menuProvider);
        } else {
            menuHost.addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The provider is built here because it is bound to getViewLifecycleOwner. It is added
        // only if the fragment is not hidden; otherwise onHiddenChanged adds it once the fragment
        // is shown.
        super.onViewCreated(view, savedInstanceState);
        // init menu provider
        menuProvider = new MenuProvider() {
            @Override public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.item_main_prajna, menu);
            }

            @Override public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

            @Override public void onMenuClosed(@NonNull Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }

            @Override public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                // Returns true only for its own item, so the host keeps offering other items to
                // the providers after this one.
                if(menuItem.getItemId() == R.id.action_prajna_view_recent_read) {
                    Intent intent = new Intent(getContext(), PrajnaRecentReadActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        };
        // prepare menu
        if (!isHidden()) requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }
}
