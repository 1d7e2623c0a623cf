/*
 * Lists a book's chapters with every row's button hidden, except on the chapter being played,
 * which shows the playing state. The adapter remembers one playing track id. setPlaying moves the
 * mark from the old track to the new one in a single pass over the track rows, and clearPlaying
 * removes it. Rows are reordered by swapping neighbours, and animateOut and animateIn lift and
 * settle a row with a slight scale and fade.
 */
package settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;

import app.adapter.ListItem;
import app.adapter.TrackItem;
import app.adapter.BaseChapterAdapter;
import app.model.Track;

import java.util.Collections;

/**
 * Chapter adapter that marks the chapter being played on the
 * DownloadCombinationButton of each row.
 */
public class PlayingChapterAdapter extends BaseChapterAdapter {
    /**
     * Id of the playing track, or -1 when none is marked.
     */
    private int playingId = -1;

    /**
     * The whole row is the tap target: its button stays hidden unless the chapter is playing.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base adapter builds the holder, and only DownloadViewHolder rows get the row tap.
        final RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder instanceof DownloadViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at tap time, not at creation, so a reused or moved holder reports its
                    // current position. NO_POSITION means the row is being removed.
                    int position = holder.getBindingAdapterPosition();
                    if (chapterClickListener != null && position != RecyclerView.NO_POSITION) {
                        chapterClickListener.onChapterClick(view, position);
                    }
                }
            });
        }
        return holder;
    }

    /**
     * When binding a holder (that is, reusing it for a new list item)
     * we call base and set the button state
     */
    @Override
    public void bindItem(DownloadViewHolder holder, Track item)
    {
        super.bindItem(holder, item);
        // Each bind recomputes the state from playingId, so a recycled holder does not keep an old
        // mark.
        if(item.getId() == playingId) {
            holder.button.setState(DownloadCombinationButton.ButtonState.PLAYING);
        } else {
            holder.button.setState(DownloadCombinationButton.ButtonState.SELFINVISIBLE);
        }
    }

    /**
     * Shifts items one place per swap. For example, moving 4 to 1 swaps (4,3), (3,2) and (2,1), so
     * the item lands at 1 and the items from 1 to 3 move down one place.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * 设定正在播放，那么其它的正在播放的恢复旧状态，新的设定为正在播放。
     */
    public void setPlaying(int chapterId) {
        // chapterId is compared with track ids, not list positions. Passing the id that is already
        // playing changes nothing.
        if(chapterId < 0 || playingId == chapterId)
            return;
        for (ListItem listItem : items) {
            if(listItem.getType() != 2) // only track rows
                continue;
            TrackItem item = (TrackItem) listItem;
            Track track = item.getTrack();
            // The early return means chapterId differs from playingId here, so a track matches at
            // most one of the two branches.
            if(track.getId() == playingId) {
                track.setStateAndNotify(DownloadCombinationButton.ButtonState.SELFINVISIBLE, true);
                continue;
            }
            if(track.getId() == chapterId) {
                track.setStateAndNotify(DownloadCombinationButton.ButtonState.PLAYING, true);
            }
        }
        // Updated even when no row has the new id, so a later bind still marks that track.
        playingId = chapterId;
    }

    public void animateScale (View view, float start, float end, float alpha) {
        ObjectAnimator animationX = ObjectAnimator.ofFloat(view, "scaleX", start, end);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(view, "scaleY", start, end);
        ObjectAnimator animationAlpha = ObjectAnimator.ofFloat(view, "alpha", alpha);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animationX, animationY, animationAlpha);
        set.start();
    }

    /**
     * Settles a row from 105% back to full size and opacity; animateOut lifts it to 105% at 60%
     * opacity.
     */
    public void animateIn(RecyclerView.ViewHolder holder) {
        animateScale(holder.itemView, 1.05F, 1.0F, 1.0F);
    }

    public void animateOut(RecyclerView.ViewHolder holder) {
        animateScale(holder.itemView, 1.0F, 1.05F, 0.6F);
    }

    public void clearPlaying() {
        for (ListItem listItem : items) {
            if(listItem.getType() != 2) // only track rows
                continue;
            TrackItem item = (TrackItem) listItem;
            Track track = item.getTrack();
            // Only the first matching track is reset. If no track row has playingId, the id stays
            // unchanged.
            if(track.getId() == playingId) {
                track.setStateAndNotify(DownloadCombinationButton.ButtonState.SELFINVISIBLE, true);
                playingId = -1;
                break;
            }
        }
    }
}
