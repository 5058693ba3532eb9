package l3;

/**
 * Stand-in for Google Mobile Ads' LoadAdError (R8 name as the app calls it): every load ends with one, as no ad
 * is ever filled.
 */
public class m_2 extends b_2 {
}
