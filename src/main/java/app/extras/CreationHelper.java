package app.extras;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.jvm.ClassMapping;
import app.reflect.KotlinClass;
import app.runtime.Checks;

public abstract class CreationHelper {

    /**
     * Tries create with the Kotlin class and extras, then with the Java class and extras, then
     * with the Java class alone. Each step runs only if the previous one hit AbstractMethodError;
     * other errors propagate.
     */
    public static final ViewModel createViewModel(ViewModelProvider.Factory factory, KotlinClass modelClass, CreationExtras extras) {
        Checks.checkParameterNotNull(factory, "factory");
        Checks.checkParameterNotNull(modelClass, "modelClass");
        Checks.checkParameterNotNull(extras, "extras");
        ViewModel viewmodel = null;
        // Older factories may not implement the newer create methods.
        try {
            viewmodel = factory.create(modelClass,extras);
        } catch (AbstractMethodError ae) {
            try {
                viewmodel = factory.create(ClassMapping.toJavaClass(modelClass),extras);
            } catch (AbstractMethodError ae2) {
                // This last form receives no extras.
                viewmodel = factory.create(ClassMapping.toJavaClass(modelClass));
            }
        }
        return viewmodel;
    }
}
