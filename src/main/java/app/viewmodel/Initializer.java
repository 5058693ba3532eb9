/*
 * Pairs a ViewModel class with a creation function that takes extras, for InitializerFactory to
 * match by class. Both arguments are checked for null, and the function is cast to the
 * Extras-typed form that getFactory returns.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class Initializer<T extends ViewModel> {
   private final Class<T> modelClass;
   private final Function1<Extras, T> factory;

   public Initializer(Class<T> clazz, Function1<? super CreationExtras, ? extends T> initializer) {
      Intrinsics.checkNotNullParameter(clazz, "clazz");
      Intrinsics.checkNotNullParameter(initializer, "initializer");
      this.modelClass = clazz;
      this.factory = (Function1<Extras, T>) (Function1) initializer;
   }

   public final Class<T> getModelClass() {
      return this.modelClass;
   }

   public final Function1<Extras, T> getFactory() {
      return this.factory;
   }
}
