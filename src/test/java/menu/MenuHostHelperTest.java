package menu;

import static org.junit.Assert.*;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuHostHelperTest {
    private final List<String> calls = new ArrayList<>();

    private MenuProvider provider(String name) {
        return new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
                calls.add(name + ".create");
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                calls.add(name + ".selected");
                return true;
            }
        };
    }

    @Test
    public void providersFollowLifecycleAndFirstHandlerWins() {
        int[] invalidations = {0};
        MenuHostHelper helper = new MenuHostHelper(() -> invalidations[0]++);
        LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                throw new UnsupportedOperationException();
            }
        });
        lifecycle.setCurrentState(Lifecycle.State.CREATED);
        LifecycleOwner owner = () -> lifecycle;
        Menu menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        MenuItem item = menu.add("item");
        MenuInflater inflater = new MenuInflater(RuntimeEnvironment.getApplication());

        helper.addMenuProvider(provider("resumed"), owner, Lifecycle.State.RESUMED);
        helper.addMenuProvider(provider("owned"), owner);
        helper.addMenuProvider(provider("plain"));
        helper.onCreateMenu(menu, inflater);
        assertEquals(List.of("owned.create", "plain.create"), calls);

        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        calls.clear();
        assertTrue(helper.onMenuItemSelected(item));
        assertEquals(List.of("owned.selected"), calls);
        helper.onCreateMenu(menu, inflater);
        assertEquals(List.of("owned.selected", "owned.create", "plain.create", "resumed.create"), calls);

        lifecycle.setCurrentState(Lifecycle.State.STARTED);
        calls.clear();
        helper.onCreateMenu(menu, inflater);
        assertEquals(List.of("owned.create", "plain.create"), calls);

        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        lifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        calls.clear();
        helper.onCreateMenu(menu, inflater);
        assertEquals(List.of("plain.create"), calls);
        assertEquals(0, lifecycle.getObserverCount());
        assertEquals(8, invalidations[0]);
    }
}
