/*
 * Holds a single layout resource id in a public, non-final static field.
 */
package app.viewmodel;

public final class LayoutIds {
   public static int layoutRes = 2131230814;
}
