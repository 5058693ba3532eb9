/*
 * Stand-in for the ads SDK's factory interface (not available here): a factory is also a provider,
 * so one factory's b() can feed another.
 */
package com.google.android.gms.internal.ads;

public interface lk4<T> extends cl4<T> {
}
