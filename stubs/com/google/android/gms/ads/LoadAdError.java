package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' LoadAdError: every load ends with one, as no ad is ever filled.
 */
public class LoadAdError extends AdError {
}
