/*
 * Stand-in for the ads SDK's provider interface (not available here): b() hands out an instance.
 */
package com.google.android.gms.internal.ads;

public interface cl4<T> {
    T b();
}
