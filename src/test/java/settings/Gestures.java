package settings;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

/** Test helper: touch gestures on a list's rows, as a finger gives them. */
public final class Gestures {
    private static long downTime;

    private static void touch(RecyclerView list, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        idle(20);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Presses the row at position, holds it (long press) when asked, moves the finger by
     * (dx, dy) times the row's size in small steps, and lifts it.
     */
    public static void drag(RecyclerView list, int position, boolean hold, float dx, float dy) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        downTime = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        if (hold) {
            idle(1000);
        }
        for (int i = 1; i <= 10; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x + dx * row.getWidth() * i / 10, y + dy * row.getHeight() * i / 10);
        }
        touch(list, MotionEvent.ACTION_UP, x + dx * row.getWidth(), y + dy * row.getHeight());
        idle(2000);
    }
}
