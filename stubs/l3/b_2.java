package l3;

/**
 * Stand-in for Google Mobile Ads' AdError (R8 name as the app calls it): why an ad could not be loaded or shown.
 */
public class b_2 {
}
