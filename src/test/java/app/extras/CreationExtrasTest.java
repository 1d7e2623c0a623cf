/*
 * Checks the app's own CreationExtras copies and the order in which CreationHelper.createViewModel
 * tries a factory's create forms. The first test uses the app.extras types for setting,
 * overwriting, copying and null keys. The second builds factories with java.lang.reflect.Proxy
 * whose handler records each create form called and throws AbstractMethodError for the forms the
 * factory is made to lack. It then checks that createViewModel walks a fixed order and stops at
 * the first form that answers, and that any other error is not swallowed.
 */
package app.extras;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import org.junit.Test;

public class CreationExtrasTest {
    private static final CreationExtras.Key KEY = new CreationExtras.Key() {};

    public static class Model extends ViewModel {
    }

    @Test
    public void extrasStartEmptyAndCopiesAreIndependent() {
        // The shared empty instance has no value for any key.
        assertNull(CreationExtras.Empty.INSTANCE.get(KEY));
        app.extras.MutableCreationExtras extras = new app.extras.MutableCreationExtras();
        assertTrue(extras.getMap().isEmpty());
        // Setting the same key twice keeps only the last value.
        extras.set(KEY, "a");
        extras.set(KEY, "b");
        assertEquals("b", extras.get(KEY));
        // The copy must be a snapshot: a later set on the source leaves the copy at b.
        app.extras.MutableCreationExtras copy = new app.extras.MutableCreationExtras(extras);
        extras.set(KEY, "c");
        assertEquals("b", copy.get(KEY));
        // A null key is rejected with NullPointerException rather than returning null.
        assertThrows(NullPointerException.class, () -> copy.get(null));
    }

    /** A factory built before the newer create forms: those it lacks throw AbstractMethodError. */
    private static ViewModelProvider.Factory olderFactory(int missing, List<String> calls, ViewModel model) {
        return (ViewModelProvider.Factory) Proxy.newProxyInstance(ViewModelProvider.Factory.class.getClassLoader(),
                new Class[] {ViewModelProvider.Factory.class}, (proxy, method, args) -> {
                    // The form is told from the arguments: a single argument is the Class-only
                    // form, a KClass first argument is the Kotlin-class form, and anything else is
                    // Class plus extras.
                    String form = args.length == 1 ? "class" : args[0] instanceof KClass ? "kclass" : "class+extras";
                    calls.add(form);
                    // The first missing entries of the order kclass, class+extras, class throw.
                    // For example, missing 2 makes kclass and class+extras throw, so only the
                    // class form returns the model; missing 0 makes the empty sublist throw
                    // nothing.
                    if (List.of("kclass", "class+extras", "class").subList(0, missing).contains(form)) {
                        throw new AbstractMethodError(form);
                    }
                    return model;
                });
    }

    @Test
    public void createViewModelFallsBackOnlyOnAbstractMethodError() {
        KClass modelClass = JvmClassMappingKt.getKotlinClass(Model.class);
        Model model = new Model();
        // For each missing count the recorded calls must be exactly the failing forms plus the one
        // that succeeded, which fixes the fallback order and shows no form is called after a
        // success.
        for (int missing = 0; missing < 3; missing++) {
            List<String> calls = new ArrayList<>();
            ViewModelProvider.Factory factory = olderFactory(missing, calls, model);
            assertSame(model, CreationHelper.createViewModel(factory, modelClass, new MutableCreationExtras()));
            assertEquals(List.of("kclass", "class+extras", "class").subList(0, missing + 1), calls);
        }
        // This factory throws for every form with an error other than AbstractMethodError.
        ViewModelProvider.Factory failing = (ViewModelProvider.Factory) Proxy.newProxyInstance(
                ViewModelProvider.Factory.class.getClassLoader(), new Class[] {ViewModelProvider.Factory.class},
                (proxy, method, args) -> {
                    throw new IllegalStateException("broken");
                });
        // That error must reach the caller instead of triggering a fallback to the next form.
        assertThrows(IllegalStateException.class,
                () -> CreationHelper.createViewModel(failing, modelClass, new MutableCreationExtras()));
    }
}
