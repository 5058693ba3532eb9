/*
 * Builds ViewModels for a ViewModelProvider by matching the requested class against a fixed array
 * of Initializer entries and calling the matching entry's factory with the given extras. Only the
 * two-argument create does this lookup; the one-argument create passes the call to the interface
 * default.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerFactory implements ViewModelProvider.Factory {

   private final Initializer<?>[] initializers;

   public InitializerFactory(Initializer<?>... initializers) {
      Intrinsics.checkNotNullParameter(initializers, "initializers");
      this.initializers = initializers;
   }

   @Override
   public ViewModel create(Class modelClass) {
      return ViewModelProvider.Factory.super.create(modelClass);
   }

   @Override
   public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
      Intrinsics.checkNotNullParameter(modelClass, "modelClass");
      Intrinsics.checkNotNullParameter(extras, "extras");
      Initializer<?>[] initializers = this.initializers;
      ViewModel model = null;
      // the last initializer registered for the class wins
      for (Initializer initializer : initializers) {
         if (Intrinsics.areEqual(initializer.getModelClass(), modelClass)) {
            Object created = initializer.getFactory().invoke(extras);
            // A factory result that is not a ViewModel sets model back to null, so the outcome
            // depends on the last matching entry.
            if (created instanceof ViewModel) {
               model = (ViewModel) created;
            } else {
               model = null;
            }
         }
      }

      // This is reached with an empty array, or when no entry's class equals modelClass exactly (a
      // subclass does not match).
      if (model == null) {
         throw new IllegalArgumentException("No initializer set for given class " + modelClass.getName());
      }
      return (T) model;
   }
}
