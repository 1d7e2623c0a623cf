/*
 * Turns a list of tracks into one flat row list, adding a group row whenever the subtitle changes,
 * and shows it in a RecyclerView. Each row's type picks both the layout and the bind path: 1 is a
 * group row, 2 is a chapter row. While a chapter row is on screen, the Track and its
 * DownloadViewHolder point at each other through bindItem; onViewRecycled undoes that link. A tap
 * on a row's button reports the row's current adapter position, and getChapter turns that position
 * back into a Track.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.R;
import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;

import java.util.ArrayList;
import java.util.List;

import app.model.Track;

/**
 * The chapter lists' adapter: chapter rows with a download button, under a group row wherever the
 * chapters' group name changes.
 */
public abstract class BaseChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A chapter row; its button shows the chapter's download or playing state.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final DownloadCombinationButton button;
        /**
         * The chapter this row shows right now. It is null before the first bind and after
         * recycling; onViewRecycled reads it to unbind.
         */
        private Track track;

        public DownloadViewHolder(View itemView, DownloadCombinationButton button) {
            super(itemView);
            this.button = button;
        }
    }

    /**
     * A group row (type 1) showing the group name of the chapters below it.
     */
    public static class GroupItem implements ListItem {
        private final String name;

        public GroupItem(String name) {
            this.name = name;
        }

        @Override
        public int getType() {
            // Any type other than 2 is treated as a group row when rows are created and bound.
            return 1;
        }
    }

    public interface OnChapterClickListener {
        void onChapterClick(View view, int position);
    }

    /**
     * Group rows and chapter rows mixed together, with list indexes equal to adapter positions.
     */
    protected final ArrayList<ListItem> items = new ArrayList<>();
    /**
     * May be null, in which case button taps do nothing.
     */
    protected OnChapterClickListener chapterClickListener;

    public void setOnChapterClickListener(OnChapterClickListener listener) {
        chapterClickListener = listener;
    }

    /**
     * Replaces the rows; a null list leaves the list empty.
     */
    public void setChapters(List<Track> chapters) {
        items.clear();
        String group = null;
        if (chapters != null) {
            for (Track chapter : chapters) {
                String name = chapter.getSubtitle();
                // A null or empty subtitle never adds a row but still resets group. Example:
                // subtitles A, A, null, A give group A, t1, t2, t3, group A, t4.
                if (name != null && !name.isEmpty() && !name.equals(group)) {
                    items.add(new GroupItem(name));
                }
                group = name;
                items.add(new TrackItem(chapter));
            }
        }
        // The whole list was replaced, so every row is refreshed at once.
        notifyDataSetChanged();
    }

    /**
     * The chapter at a list position, or null for a group row or a position off the list.
     */
    public Track getChapter(int position) {
        // The type is checked first so the cast below never meets a group row.
        if (position < 0 || position >= items.size() || items.get(position).getType() != 2) {
            return null;
        }
        return ((TrackItem) items.get(position)).getTrack();
    }

    /**
     * Chapters come back in list order, with group rows skipped.
     */
    public ArrayList<Track> getTracks() {
        ArrayList<Track> tracks = new ArrayList<>(items.size());
        for (ListItem item : items) {
            if (item.getType() == 2) {
                tracks.add(((TrackItem) item).getTrack());
            }
        }
        return tracks;
    }

    /**
     * Chapters not downloaded yet: waiting to download or downloading.
     */
    public ArrayList<Track> getPendingChapters() {
        ArrayList<Track> pending = new ArrayList<>();
        for (Track track : getTracks()) {
            if (track.getButtonState() == DownloadCombinationButton.ButtonState.DOWNLOAD
                    || track.getButtonState() == DownloadCombinationButton.ButtonState.DOWNLOADING) {
                pending.add(track);
            }
        }
        return pending;
    }

    /**
     * Shows the chapter in the row and ties the chapter to the row, so its state changes reach
     * the row's button.
     */
    public void bindItem(DownloadViewHolder holder, Track item) {
        // Set before the Track is bound, so a recycle can always find and release it.
        holder.track = item;
        item.bindHolder(holder);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
    }

    public void unbindItem(DownloadViewHolder holder, Track item) {
        // The Track may already be bound to a newer row; its link is cleared only if it still
        // points here.
        if (item.getHolder() == holder) {
            item.bindHolder(null);
        }
        holder.track = null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Group rows need nothing but the inflated view, so they get a bare subclass of the
        // abstract ViewHolder.
        if (viewType != 2) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_chapter_group, parent, false)) {
            };
        }
        View view = inflater.inflate(R.layout.item_chapter, parent, false);
        final DownloadViewHolder holder = new DownloadViewHolder(view, view.findViewById(R.id.download_button));
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because the holder is reused for other
                // positions; NO_POSITION means the row is no longer bound.
                int position = holder.getBindingAdapterPosition();
                if (chapterClickListener != null && position != RecyclerView.NO_POSITION) {
                    chapterClickListener.onChapterClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        if (item.getType() != 2) {
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(((GroupItem) item).name);
            return;
        }
        bindItem((DownloadViewHolder) holder, ((TrackItem) item).getTrack());
    }

    /**
     * A recycled row gives its chapter back, with the button's state.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // There is no chapter when the row is a group row or was never bound.
        if (holder instanceof DownloadViewHolder && ((DownloadViewHolder) holder).track != null) {
            unbindItem((DownloadViewHolder) holder, ((DownloadViewHolder) holder).track);
        }
    }

    /**
     * A chapter moves only among the chapters of its own group.
     */
    public boolean canMoveItem(int fromPosition, int toPosition) {
        Track from = getChapter(fromPosition);
        Track to = getChapter(toPosition);
        // False when either position is a group row or off the list; two null subtitles count as
        // the same group.
        return from != null && to != null && java.util.Objects.equals(from.getSubtitle(), to.getSubtitle());
    }

    public void removeItem(int position) {
        // Only the row at position is removed, even when it is a group row; nearby group rows are
        // left alone.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Rebinds a swiped row, which puts it back in place.
     */
    public void cancelSwipe(int position) {
        notifyItemChanged(position);
    }
}
