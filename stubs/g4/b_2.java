package g4;

/**
 * Stand-in for Google Mobile Ads' RewardItem (R8 name as the app calls it).
 */
public interface b_2 {
}
