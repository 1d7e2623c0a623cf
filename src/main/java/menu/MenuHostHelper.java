/*
 * Keeps an ordered list of menu providers and forwards the host's menu callbacks to them in the
 * order they were added. After each change to that list it runs the invalidate callback, so the
 * host rebuilds its menu. A provider tied to a LifecycleOwner also gets a lifecycle observer, kept
 * in a map keyed by that provider, which adds or removes it as the lifecycle moves. Registering a
 * provider again first detaches its earlier observer, and removeMenuProvider drops the provider
 * and its observer together.
 */
package menu;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Holds the registered menu providers and forwards menu callbacks to them. */
public class MenuHostHelper {

    /**
     * Copy-on-write, so each callback loop walks a snapshot: a provider that removes itself, or
     * adds another, inside a callback does not disturb the loop in progress.
     */
    private final CopyOnWriteArrayList<MenuProvider> providers =
            new CopyOnWriteArrayList<>();
    /**
     * Holds at most one lifecycle entry per provider, because both add-with-owner paths replace
     * any earlier entry.
     */
    private final Map<MenuProvider, LifecycleEntry> providerEntries = new HashMap<>();
    private final Runnable invalidateCallback;

    public MenuHostHelper(@NonNull Runnable invalidateCallback) {
        this.invalidateCallback = invalidateCallback;
    }

    public void addMenuProvider(@NonNull MenuProvider provider) {
        providers.add(provider);
        invalidateCallback.run();
    }

    public void addMenuProvider(@NonNull final MenuProvider provider,
                                @NonNull LifecycleOwner owner) {
        addMenuProvider(provider);
        Lifecycle lifecycle = owner.getLifecycle();
        // Detaching the old observer first keeps one provider from being driven by two observers
        // at once.
        LifecycleEntry entry = providerEntries.remove(provider);
        if (entry != null) {
            entry.removeObserver();
        }
        LifecycleEventObserver observer = (__, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                removeMenuProvider(provider);
            }
        };
        providerEntries.put(provider, new LifecycleEntry(lifecycle, observer));
    }

    public void addMenuProvider(@NonNull final MenuProvider provider,
                                @NonNull LifecycleOwner owner, @NonNull final Lifecycle.State state) {
        Lifecycle lifecycle = owner.getLifecycle();
        LifecycleEntry entry =
                providerEntries.remove(provider);
        if (entry != null) {
            entry.removeObserver();
        }
        LifecycleEventObserver observer = (__, event) -> {
            // For state RESUMED, upTo gives ON_RESUME and downFrom gives ON_PAUSE, so the provider
            // is listed while resumed and dropped while paused.
            if (event == Lifecycle.Event.upTo(state)) {
                addMenuProvider(provider);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                removeMenuProvider(provider);
            } else if (event == Lifecycle.Event.downFrom(state)) {
                // Unlike removeMenuProvider, this keeps the map entry, so the same observer can
                // add the provider again on the next upTo event.
                providers.remove(provider);
                invalidateCallback.run();
            }
        };
        providerEntries.put(provider, new LifecycleEntry(lifecycle, observer));
    }

    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        for (MenuProvider provider : providers) {
            provider.onCreateMenu(menu, inflater);
        }
    }

    public void onPrepareMenu(@NonNull Menu menu) {
        for (MenuProvider provider : providers) {
            provider.onPrepareMenu(menu);
        }
    }

    /**
     * Providers are asked in order, and the first that returns true ends the loop, so later
     * providers never see the item.
     */
    public boolean onMenuItemSelected(MenuItem menuItem) {
        for (MenuProvider provider : providers) {
            if (provider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        return false;
    }

    public void onMenuClosed(@NonNull Menu menu) {
        for (MenuProvider provider : providers) {
            provider.onMenuClosed(menu);
        }
    }

    public void removeMenuProvider(@NonNull MenuProvider provider) {
        providers.remove(provider);
        LifecycleEntry entry = providerEntries.remove(provider);
        if (entry != null) {
            entry.removeObserver();
        }
        invalidateCallback.run();
    }

    private static class LifecycleEntry {
        @NonNull
        final Lifecycle lifecycle;
        @Nullable private LifecycleEventObserver observer;

        LifecycleEntry(@NonNull Lifecycle lifecycle,
                       @NonNull LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.observer = observer;
            // The observer is live as soon as the entry exists, and the lifecycle replays events
            // up to its current state, so an owner that is already resumed adds the provider at
            // once.
            this.lifecycle.addObserver(observer);
        }

        void removeObserver() {
            lifecycle.removeObserver(observer);
            observer = null;
        }
    }
}
