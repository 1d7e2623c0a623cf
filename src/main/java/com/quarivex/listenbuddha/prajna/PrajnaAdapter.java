/*
 * Flat list of text rows backed by KeyHolder items. setFolders replaces the whole list and
 * refreshes it, and a click reports the row's position to the one listener. The same adapter
 * serves folder lists and article lists; a trailing .txt is stripped only when a row is shown.
 */
package com.quarivex.listenbuddha.prajna;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.model.KeyHolder;

/**
 * One row per name: the article folders, a folder's articles or the recent reads.
 */
public class PrajnaAdapter extends RecyclerView.Adapter<PrajnaAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final List<KeyHolder> folders = new ArrayList<>();
    private ItemClickListener listener;

    /**
     * One row per distinct name before any "/": a listing that names the files inside the folders
     * (as the test host's asset listing does) still gives each folder once.
     */
    public void setFolders(String[] names) {
        folders.clear();
        Set<String> keys = new LinkedHashSet<>();
        for (String name : names) {
            // The limit of 2 keeps only what comes before the first slash: "a/b/c.txt" gives "a",
            // and a name with no slash stays whole. The LinkedHashSet drops repeats while keeping
            // first-seen order.
            keys.add(name.split("/", 2)[0]);
        }
        for (String key : keys) {
            folders.add(new KeyHolder(key));
        }
        notifyDataSetChanged();
    }

    public KeyHolder getFolder(int position) {
        return folders.get(position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prajna, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is read at click time, so one set after the rows were created still gets
        // clicks.
        view.setOnClickListener(v -> {
            if (listener != null) {
                // The position is taken when clicked, so it matches the row's current place; it
                // can be NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(v, holder.getBindingAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * The row layout's root must be a TextView, as the cast assumes.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Article files show without their ".txt".
        ((TextView) holder.itemView).setText(folders.get(position).getKey().replaceFirst("\\.txt$", ""));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
