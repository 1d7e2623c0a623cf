/*
 * Implemented by TrackItem (type 2) and BaseChapterAdapter.GroupItem (type 1).
 */
package app.adapter;

/**
 * A row of a chapter list; its type tells the kind of row (2: a chapter).
 */
public interface ListItem {
    int getType();
}
