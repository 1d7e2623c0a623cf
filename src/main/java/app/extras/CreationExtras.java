/*
 * Abstract base for a key-to-value store. Subclasses answer get, and getMap exposes one
 * insertion-ordered map per instance, which MutableCreationExtras fills. Empty is a shared
 * singleton whose get checks the key and then always returns null.
 */
package app.extras;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class CreationExtras {
    /**
     * Keys are compared by their equals and hashCode, and iteration follows insertion order.
     */
    private final Map map = new LinkedHashMap();

    public final Map getMap() {
        return this.map;
    }

    public abstract Object get(CreationExtras.Key key);

    public interface Key {
    }

    public static final class Empty extends CreationExtras {
        public static final CreationExtras.Empty INSTANCE = new CreationExtras.Empty();

        private Empty() {
        }

        @Override
        public Object get(CreationExtras.Key key) {
            Intrinsics.checkNotNullParameter(key, "key");
            return null;
        }
    }
}
