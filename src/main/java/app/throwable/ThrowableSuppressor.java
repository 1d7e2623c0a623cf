/*
 * Attaches a suppressed exception to a cause through a Throwable addSuppressed method found by
 * reflection. The method is cached in AnyCache's static fields when that class is first touched,
 * and when none is found the call does nothing. Any throwable raised along the way is rethrown as
 * caught through sneakyThrow, including the null-parameter checks and reflection errors.
 */
package app.throwable;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

import java.lang.reflect.Method;

public abstract class ThrowableSuppressor {
    
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method m = AnyCache.addSuppressedMethod;
            // A null method means no public addSuppressed with Throwable as its first parameter
            // was found, and the exception is dropped silently.
            if (m != null) {
                m.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so this throw is never reached. Its RuntimeException
            // return type only lets the call sit after throw.
            throw sneakyThrow(thrown);
        }
    }

    public Random createStrategy() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased at runtime, so the original throwable leaves unchanged
        // and without a checked-exception declaration.
        throw (T) thrown;
    }

    private static final class AnyCache {

        public static final AnyCache INSTANCE = new AnyCache();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods lists public methods, inherited ones included. The array is scanned
            // twice, once for each cached method.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            Method apiAddSupressedMethod = null;
            for (Method m : methods) {
                if (Intrinsics.areEqual(m.getName(), "addSuppressed")) {
                    Class[] parameterTypes = m.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // ArraysKt.first needs a non-empty parameter list. The first addSuppressed
                    // whose first parameter is exactly Throwable wins.
                    if (Intrinsics.areEqual(ArraysKt.first(parameterTypes), Throwable.class)) {
                        apiAddSupressedMethod = m;
                        break;
                    }
                }
            }

            addSuppressedMethod = apiAddSupressedMethod;
            Method ret = null;
            for (Method m : methods) {
                // getSuppressed is matched by name alone, and the first hit is kept.
                if (Intrinsics.areEqual(m.getName(), "getSuppressed")) {
                    ret = m;
                    break;
                }
            }
            getSuppressedMethod = ret;
        }
    }
}
