/*
 * Refreshes a Material badge on its anchor after the count changes, so the number shows and the
 * badge is placed again.
 */
package common;

import android.view.View;

import com.google.android.material.badge.BadgeDrawable;

/**
 * Shows the badge's new number on the repeat button.
 */
public class RepeatBadgeUpdater {
    public static void update(BadgeDrawable badge, View anchor) {
        // A text such as the endless sign would hide the number.
        badge.clearText();
        // Placement is computed again against the anchor so that a change in the badge's size is
        // taken into account.
        badge.updateBadgeCoordinates(anchor);
    }
}
