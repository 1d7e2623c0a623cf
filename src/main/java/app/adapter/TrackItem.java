/*
 * Wraps one Track as a type-2 row, the type the adapter checks before casting a row to TrackItem.
 */
package app.adapter;

import app.model.Track;

/**
 * A chapter row.
 */
public class TrackItem implements ListItem {
    private final Track track;

    public TrackItem(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }

    @Override
    public int getType() {
        return 2;
    }
}
