/*
 * Extras whose map can still be written after construction. Entries from an initial Extras are put
 * into its own map, and putExtra stores a value under a typed key.
 */
package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableExtras extends Extras {

   public MutableExtras() {
      // Passing mask 1 makes the null argument ignored, so the instance starts from
      // Extras.Empty.INSTANCE.
      this(null, 1, null);
   }

   public final <T> void putExtra(Extras.ExtraKey<T> key, T value) {
      Intrinsics.checkNotNullParameter(key, "key");
      this.getMap().put(key, value);
   }

   public MutableExtras(Extras initialExtras) {
      super();
      Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
      this.getMap().putAll(initialExtras.getMap());
   }

   // bit 0 of mask set means initialExtras was left out and the empty extras are used
   public MutableExtras(Extras initialExtras, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? Extras.Empty.INSTANCE : initialExtras);
   }
}
