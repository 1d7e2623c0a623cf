/*
 * Writable CreationExtras that keeps its entries in the inherited map. set stores a pair and
 * replaces any earlier value for the same key, and get reads it back, giving null for an absent
 * key. Constructors either copy another instance's entries or start from Empty.
 */
package app.extras;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras() {
        // Mask 1 sets bit 0, so the defaults constructor substitutes Empty.INSTANCE and the new
        // map starts with only what Empty holds.
        this(null, 1, null);
    }

    @Override
    public Object get(CreationExtras.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this.getMap().get(key);
    }
    public final void set(CreationExtras.Key key, Object t) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.getMap().put(key, t);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // The mappings are copied at construction, so later puts into initialExtras do not show up
        // here.
        this.getMap().putAll(initialExtras.getMap());
    }

     // Bit 0 of the mask selects the default (empty) initial extras.
     public MutableCreationExtras(CreationExtras initialExtras, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? Empty.INSTANCE : initialExtras);
     }
}
