package app.resources;

/**
 * Resource ids, kept as plain ints; the ad controller reads its ad unit id strings through them.
 */
public final class ResourceIds {
    public static int bannerAdUnitId = 2131558404;
    public static int interstitialAdUnitId = 2131558428;
    public static int layoutMenu = 2131558434;
    public static int appOpenAdUnitId = 2131558449;
    public static int rewardedAdUnitId = 2131558459;
}
