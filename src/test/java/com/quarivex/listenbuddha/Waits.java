/*
 * Polling helpers for Robolectric tests whose results arrive from other threads. until()
 * repeatedly idles the main looper, checks its condition and sleeps 10 ms, up to 1000 times, about
 * 10 seconds. later() builds on until() and also advances the main looper's clock 100 ms per
 * round, so delayed work becomes due. failing() makes one book-server path return status 500 and
 * counts its hits, and find() does a depth-first search for a visible view of a given type.
 */
package com.quarivex.listenbuddha;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.function.BooleanSupplier;

/** Test helpers: wait on the main looper for answers from other threads; find views. */
public final class Waits {
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        // Checking once more after the loop both names the wait in the failure message and passes
        // a condition that became true during the last sleep.
        assertTrue("timed out: " + what, condition.getAsBoolean());
    }

    /** Makes one path of the book server fail (status 500) and counts its requests, until undone. */
    public static int[] failing(String path) {
        // A one-element array lets the server's handler thread bump the count while the caller
        // reads it.
        int[] asked = new int[1];
        bookserver.TestBookServer.start().server.createContext(path, exchange -> {
            asked[0]++;
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        return asked;
    }

    /** Lets the clock run on in steps of 100 ms until the condition holds. */
    public static void later(String what, BooleanSupplier condition) throws InterruptedException {
        until(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // An invisible group is not returned itself, but its children are still searched.
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
