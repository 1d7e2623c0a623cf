/*
 * Feeds the book list: each LocalizedItem becomes a card row, and one footer row at the end
 * doubles as the load-more trigger. The items list changes only through addItems and clearItems,
 * and each is followed by a full rebind. When the footer row is bound, items exist and showNoMore
 * has not been called, OnLoadMoreListener fires so the owner can fetch the next page. showLoading
 * and showNoMore edit the shared footer view directly and flip noMore.
 */
package com.quarivex.listenbuddha;

import app.model.LocalizedItem;
import app.util.GlobalFunction;

import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.cover.CoverView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are the items followed by one extra row that shows footerView. That row has view type 0 and
 * every item has type 1.
 */
public class SutraAdapter extends RecyclerView.Adapter{
    /**
     * For item rows, this looks up the four views, rounds the cover's corners and wires the click.
     */
    class SutraViewHolder extends RecyclerView.ViewHolder {
        public CoverView cover;
        public TextView title;
        public TextView author;
        public TextView summary;

        public SutraViewHolder(final View view) {
            super(view);
            // The footerView holder leaves cover, title, author and summary null. bindItem never
            // reads them for that row.
            if(view != footerView) {
                cover = view.findViewById(R.id.cover);
                title = view.findViewById(R.id.title);
                author = view.findViewById(R.id.author);
                summary = view.findViewById(R.id.summary);
                // The outline is computed on demand from the cover's current size, so its corners
                // stay rounded by 3dp whatever size it gets.
                cover.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(final View view, final Outline outline) {
                        outline.setRoundRect(0,0,view.getWidth(),view.getHeight(), GlobalFunction.dpToPx(itemView.getContext(),3.0f));
                    }
                });
                cover.setClipToOutline(true);
                // The listener is read at construction, so a listener set after holders exist is
                // not wired to them. The click reports getBindingAdapterPosition, which is
                // NO_POSITION while the holder is not bound.
                if(itemClickListener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            itemClickListener.onItemClick(v,SutraViewHolder.this.getBindingAdapterPosition());
                        }
                    });
                }
            }

        }
    }
    public interface OnItemClickListener {
        public void onItemClick(final View view, final int position);
    }
    public interface OnLoadMoreListener {
        public void onLoadMore();
    }
    private final ArrayList<LocalizedItem> items = new ArrayList<>(21);
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private View footerView;

    /**
     * Set by showNoMore and cleared by showLoading. While it is true, binding the footer no longer
     * asks for more.
     */
    private boolean noMore = false;
    /**
     * Only decides whether getItemCount includes the footer row.
     */
    private boolean footerVisible = true;

    public void addItems(final List<LocalizedItem> items) {
        // Appends in the caller's order. notifyDataSetChanged rebinds everything, including the
        // footer, which can trigger the next load at once if the footer is still on screen.
        this.items.addAll(items);
        this.notifyDataSetChanged();

    }
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }
    /**
     * Callers must pass an item position below items.size(); the footer position equals
     * items.size().
     */
    LocalizedItem getItem(final int index) {
        return items.get(index);
    }
    private boolean isFooterPosition(final int position) {
        // With 19 items and a visible footer the count is 20, and position 19 is the footer.
        // Without footerView no position counts as the footer.
        return footerView != null && position >= items.size();
    }
    @NonNull
    @Override
    public SutraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0) {
            // Every type-0 holder wraps the same footerView instance. showLoading and showNoMore
            // edit that view directly, without any notify call.
            return new SutraViewHolder(footerView);
        }
        // Item rows inflate item_cloud_sutra fresh; only the footer view is shared.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cloud_sutra, parent, false);
        return new SutraViewHolder(v);
    }
    public void setFooterView(final View view) {
        footerView = view;
    }

    /**
     * loading상태를 보여준다. load more 실행중일때..
     */
    public void showLoading() {
        // Without a footer there is nothing to change, and noMore stays as it was.
        if(footerView == null) return;
        this.noMore = false;
        final TextView title = footerView.findViewById(R.id.tvMessage);
        final View progress = footerView.findViewById(R.id.progressBar);
        title.setText(R.string.library_load_more_loading_message);
        progress.setVisibility(View.VISIBLE);
    }
    /**
     * full load
     */
    public void showNoMore() {
        if(footerView == null) return;
        this.noMore = true;
        final TextView title = footerView.findViewById(R.id.tvMessage);
        final View progress = footerView.findViewById(R.id.progressBar);
        title.setText(R.string.library_load_more_nomore_message);
        progress.setVisibility(View.GONE);
    }
    public void setFooterVisible(final boolean visible) {
        if(footerVisible != visible) {
            footerVisible = visible;
        }
    }
    public void setOnItemClickListener(final OnItemClickListener l) {
        itemClickListener = l;
    }
    public void setOnLoadMoreListener(final OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    @Override
    public int getItemCount() {
        // The extra row is counted only when footerView is set and footerVisible is true.
        return (footerView != null && footerVisible) ?  items.size() + 1 : items.size();
    }
    @Override
    public int getItemViewType(final int position) {
        return isFooterPosition(position) ? 0 : 1;
    }
    public void bindItem(final SutraViewHolder holder, final int position) {
        if(isFooterPosition(position)) {
            // The isEmpty check stops an empty list's footer from starting a load, so the first
            // page has to be requested by the owner.
            if(loadMoreListener != null && !items.isEmpty() && !noMore) {
                loadMoreListener.onLoadMore();
            }
        }else if(holder.getItemViewType() == 0) {//header view

        }else {
            // position is below items.size() here, because isFooterPosition returned false.
            LocalizedItem item = items.get(position);
            holder.cover.setTitle(item.getLocalizedName());
            holder.title.setText(item.getBestName());
            holder.author.setText(item.getSource());
            holder.summary.setText(item.getLabel());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((SutraViewHolder) holder,position);
    }
}
