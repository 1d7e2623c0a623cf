/*
 * Creates a ViewModel from a ViewModelProvider.Factory by trying three create overloads in turn:
 * KClass with extras, then Java Class with extras, then Java Class alone. It moves to the next
 * overload only when the previous call throws AbstractMethodError.
 */
package app.extras;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;

public abstract class CreationHelper {

    public static final ViewModel createViewModel(ViewModelProvider.Factory factory, KClass modelClass, CreationExtras extras) {
        Intrinsics.checkNotNullParameter(factory, "factory");
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        Intrinsics.checkNotNullParameter(extras, "extras");
        ViewModel viewmodel = null;
        // Older factories may not implement the newer create methods.
        try {
            viewmodel = factory.create(modelClass,extras);
        } catch (AbstractMethodError ae) {
            try {
                // The KClass is turned into its java.lang.Class for this overload and the last
                // one. Any error other than AbstractMethodError propagates to the caller.
                viewmodel = factory.create(JvmClassMappingKt.getJavaClass(modelClass),extras);
            } catch (AbstractMethodError ae2) {
                // This last overload drops the extras entirely.
                viewmodel = factory.create(JvmClassMappingKt.getJavaClass(modelClass));
            }
        }
        return viewmodel;
    }
}
