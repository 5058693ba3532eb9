package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdError: why an ad could not be loaded or shown.
 */
public class AdError {
}
