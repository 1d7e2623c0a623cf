package settings;

import com.quarivex.listenbuddha.downloadcombinationbutton.DownloadCombinationButton;

import app.adapter.ListItem;
import app.adapter.TrackItem;
import app.adapter.BaseChapterAdapter;
import app.model.Track;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Chapter adapter that shows the download state and progress on the
 * DownloadCombinationButton of each row.
 */
public class DownloadButtonAdapter extends BaseChapterAdapter {
    /**
     * Raw map from track id to Track. It is built once, on the first updateProgress call that
     * finds tracks, and reused afterwards.
     */
    private HashMap itemMap = null;
    /**
     * When binding a holder (that is, reusing it for a new list item)
     * we call base and set the button state and progress
     */
    @Override
    public void bindItem(DownloadViewHolder holder, Track item)
    {
        super.bindItem(holder, item);
        holder.button.setState(item.getButtonState());
        holder.button.setProgress(item.getProgress());
    }

    @Override
    public void unbindItem(DownloadViewHolder holder, Track item) {
        super.unbindItem(holder, item);
        // Copies the button state back into the track before the holder is recycled, so bindItem
        // can restore it on the next bind.
        item.setState(holder.button.getState());
        item.setProgress(holder.button.getProgress());
    }

    // Switches every row that waits to download into the downloading state.
    public void resumeDownloads()
    {
        for (ListItem listItem : items) {
            // Type 2 rows are tracks; the check guards the cast below.
            if(listItem.getType() != 2) // only track rows
                continue;
            TrackItem item = (TrackItem) listItem;
            Track track = item.getTrack();
            if (track.getButtonState() == DownloadCombinationButton.ButtonState.DOWNLOAD) {
                track.setStateAndNotify(DownloadCombinationButton.ButtonState.DOWNLOADING, true);
            }
        }
    }

    public void updateProgress(int chapterId, float progress) {
        if(chapterId < 0)
            return;
        if(itemMap == null) {
            ArrayList<Track> tracks = getTracks();
            // Leaves itemMap null, so a later call tries to build it again.
            if(tracks.isEmpty())
                return;
            itemMap = new HashMap();
            for(Track track : tracks) {
                itemMap.put(track.getId(), track);
            }
        }
        Track track = (Track) itemMap.get(chapterId);
        if(track == null)
            return;
        // Progress values outside the normal range act as markers. 101 or more sets DOWNLOADED. -1
        // or less sets DOWNLOADING at 0. Anything between is shown as given, so 42.5 becomes
        // DOWNLOADING at 42.5.
        if(progress >= 101.0F) {
            track.setStateAndNotify(DownloadCombinationButton.ButtonState.DOWNLOADED, true);
            return;
        }
        if(progress <= -1.0F) {
            track.setStateAndNotify(DownloadCombinationButton.ButtonState.DOWNLOADING, true);
            track.setProgressAndNotify(0.0F,  true);
            return;
        }
        track.setStateAndNotify(DownloadCombinationButton.ButtonState.DOWNLOADING, true);
        track.setProgressAndNotify(progress, true);
        return;
    }
}
