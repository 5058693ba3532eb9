/*
 * Shows banner, interstitial, app-open and rewarded ads with the Google Mobile Ads SDK. It works
 * through named runnables and callbacks that it registers in the shared AppData store, which other
 * code then invokes by name. The constructor registers those entries and starts the consent
 * request. Each loader returns early until the consent information allows ad requests. Each
 * full-screen format holds at most one loaded ad in a field plus a "_loading" flag in AppData, and
 * failed loads are retried through scheduleReload.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import app.core.AppData;
import app.core.Callbacks;

import app.resources.ResourceIds;

/**
 * Registered on the whole Application, so it receives lifecycle events for every activity, not
 * only the one passed in.
 */
public class AdController implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final FrameLayout bannerContainer;
    private final boolean testMode;
    private AdView bannerView;
    private ConsentInformation consentInfo;
    private InterstitialAd interstitialAd;
    /**
     * Package-private so RewardDismissCallback can clear it after a show.
     */
    RewardedAd rewardedAd;
    private AppOpenAd appOpenAd;

    /**
     * Null until the first activity start or resume callback; app-open ads are shown on this
     * activity rather than on the constructor's.
     */
    private Activity currentActivity;

    /**
     * Starts at construction time, so resumeOpenAd treats launch as a recent show and waits a full
     * interval (default 60 s) before its first show.
     */
    private long lastOpenAdShownTime = System.currentTimeMillis();
    /**
     * Starts at 0, so the first interstitial is never held back by the fullscreenTime interval.
     */
    private long lastFullScreenShownTime;

    public AdController(Activity activity, FrameLayout bannerContainer) {
        // The stored value must be a Boolean or the cast throws; testMode only decides whether
        // requestConsent attaches consent debug settings.
        testMode = (Boolean) AppData.instance.getWithDefault("android_test",false);

        this.activity = activity;
        this.bannerContainer = bannerContainer;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        registerAdRunnables();
        // These init entries are registered regardless of no-ad mode and do nothing until invoked
        // by name; each posts its setup to the UI thread.
        AppData.instance.SetRun("OpenAdInit", () -> initOpenAd(activity));
        AppData.instance.SetRun("FullScreenInit", ()-> initFullScreenAd(activity));
        AppData.instance.SetRun("VideoRewardInit", ()-> initRewardVideo(activity));

        // The consent request is asynchronous; loaders called before consentInfo allows ad
        // requests return without loading.
        requestConsent();
    }

    /**
     * Reads the stored flag at run time rather than taking a parameter, so it applies the latest
     * value even if it changed after being posted; it must run on the UI thread because it touches
     * the view.
     */
    private void applyBannerVisibility() {
        bannerView.setVisibility(
                ((Boolean)AppData.instance.getWithDefault("banner_visible",false)) ? View.VISIBLE : View.GONE);
    }

    /**
     * Precondition: rewardedAd is loaded, as reported by IsVideoRewardReady. The holder starts
     * false and becomes true only if the SDK reports an earned reward; RewardDismissCallback reads
     * it after dismissal and passes it to callback.
     */
    private void showRewardedAd(Callbacks.Callback<Boolean> callback) {
        Callbacks.Holder<Boolean> rewardHolder = new Callbacks.Holder<>(false);
        rewardedAd.setFullScreenContentCallback(new RewardDismissCallback(this,callback,rewardHolder));
        rewardedAd.show(activity, reward -> setRewardResult(rewardHolder,reward));
        AppData.logEvent("videoReward_show");
    }

    /**
     * The reward's type and amount are ignored; only the fact that one was earned is recorded.
     */
    private static void setRewardResult(Callbacks.Holder<Boolean> rewardHolder,RewardItem reward){
        rewardHolder.set(true);
    }
    /**
     * Runs on the background thread started by onConsentComplete.
     */
    private void initMobileAds() {
        MobileAds.initialize(activity);
    }

    private void registerAdRunnables() {
        // In no-ad mode none of the banner entries are registered.
        if(AppData.isNoAd()) return;

        AppData.instance.SetRun("BannerInitTop", this::initBannerTop);
        AppData.instance.SetRun("BannerInitBot", this::initBannerBottom);
        // BannerInit defaults to the bottom position by running the BannerInitBot entry by name.
        AppData.instance.SetRun("BannerInit", AdController::initBannerBot);
        AppData.instance.SetRun("BannerShow", this::showBanner);
        AppData.instance.SetRun("BannerHide", this::hideBanner);
    }

    private void initBannerTop() {
        // The banner view is created inside loadBanner, so the load is posted to the UI thread.
        activity.runOnUiThread(this::loadBannerTop);
    }

    private void loadBannerTop() {
        loadBanner(RelativeLayout.ALIGN_PARENT_TOP);
    }

    private void initBannerBottom() {
        activity.runOnUiThread(this::loadBannerBot);
    }

    private void loadBannerBot() {
        loadBanner(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    private static void initBannerBot() {
        AppData.instance.runListener("BannerInitBot");
    }


    /**
     * alignRule is a RelativeLayout rule such as ALIGN_PARENT_TOP or ALIGN_PARENT_BOTTOM. Once
     * bannerView exists, later calls return, including calls with the other position. So the first
     * successful init decides where the single banner sits for the controller's lifetime.
     */
    private void loadBanner(int alignRule) {
        if(AppData.isNoAd()) return;
        if(!canRequestAds()){
            return;
        }
        // The remote "banner" flag defaults to true, so banners load unless config turns them off.
        if (!AppData.getParsedOr("banner",true)) return;
        if (bannerView != null) return;

        bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(activity.getString(ResourceIds.bannerAdUnitId));
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // On load, the stored flag (default false) decides visibility, so a banner that
                // loads before BannerShow has run stays hidden.
                setBannerVisible((Boolean)AppData.instance.getWithDefault("banner_visible",false));
                AppData.logEvent("banner_load_success");
            }
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AppData.logEvent("banner_load_failed");
            }
        });

        // Each banner gets its own RelativeLayout wrapper inside the container so the align rule
        // can pin it to the top or bottom.
        RelativeLayout layout = new RelativeLayout(activity);
        bannerContainer.addView(layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(bannerView, params);
        bannerView.loadAd(new AdRequest.Builder().build());
        AppData.logEvent("banner_load");
    }


    /**
     * The flag is stored even when no banner exists yet, so a later onAdLoaded applies it; in
     * no-ad mode false is stored whatever value is passed.
     */
    private void setBannerVisible(boolean value) {
        AppData.instance.XPut("banner_visible", AppData.isNoAd() ? false : value);
        if (bannerView == null) return;
        activity.runOnUiThread(this::applyBannerVisibility);
    }

    private void showBanner() {
        setBannerVisible(true);
        AppData.logEvent("banner_show");
    }

    private void hideBanner() {
        setBannerVisible(false);
        AppData.logEvent("banner_hide");
    }

    private void initFullScreenAd(Activity activity) {
        activity.runOnUiThread(this::setupFullScreenAd);
    }

    /**
     * FullScreenShow is registered only here, so that entry exists only after FullScreenInit has
     * run with no-ad mode off.
     */
    private void setupFullScreenAd() {
        if(AppData.isNoAd()) return;
        AppData.instance.SetRun("FullScreenShow", this::tryShowFullScreenAd);
        loadFullScreenAd();
    }

    /**
     * Guards run in order: no-ad mode, consent, the remote "fullscreen" flag (default true), a
     * load already in flight, then an ad already held. The in-flight flag lives in AppData and is
     * cleared in both load callbacks. Without it, repeated show attempts would start overlapping
     * loads.
     */
    private void loadFullScreenAd() {
        if(AppData.isNoAd()) return;
        if(!canRequestAds()){
            return;
        }
        if(!AppData.getParsedOr("fullscreen",true)) return;
        if((Boolean) AppData.instance.getWithDefault("fullscreen_loading", false)) return;
        if(interstitialAd != null) return;

        AppData.instance.XPut("fullscreen_loading",true);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, activity.getString(ResourceIds.interstitialAdUnitId), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        AdController.this.interstitialAd = interstitialAd;
                        AdController.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdController.this.interstitialAd = null;
                                // Dismissal starts the next load, so one ad is kept ready; a shown
                                // ad is cleared at once, so it is never shown twice.
                                loadFullScreenAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AdController.this.interstitialAd = null;
                            }
                        });

                        AppData.instance.XPut("fullscreen_loading",false);
                        AppData.logEvent("fullscreen_load_success");
                        // A success resets the counter scheduleReload increments, so later
                        // failures get the full retry limit again.
                        AppData.instance.XPut("reloadFullScreen_count",0);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        AppData.instance.XPut("fullscreen_loading",false);
                        AppData.logEvent("fullscreen_load_failed");
                        // The retry re-enters loadFullScreenAd, so it passes through all the
                        // guards again and does nothing if consent or config changed meanwhile.
                        scheduleReload(fullScreenReloadKey,()->retry());
                    }

                    private void retry() {
                        loadFullScreenAd();
                    }
                });
        AppData.logEvent("fullscreen_load");
    }

    /**
     * Runs on whichever thread invokes FullScreenShow; only the show itself is posted to the UI
     * thread. If no ad is ready, the readiness check starts a load and nothing is shown on this
     * call.
     */
    private void tryShowFullScreenAd() {
        if(AppData.isNoAd()) return;
        // fullscreenTime is in seconds. Example with the default 100: 60000 ms after the last
        // show, the call returns at once; at 100000 ms or more, it proceeds.
        long time = AppData.getParsedOr("fullscreenTime", 100) * 1000;
        if (System.currentTimeMillis() - lastFullScreenShownTime < time) {
            return;
        }
        if (isFullScreenReady()) {
            activity.runOnUiThread(this::displayFullScreenAd);
        }
    }

    private ConsentDebugSettings buildDebugSettings() {
        return new ConsentDebugSettings.Builder(activity).setDebugGeography(1).addTestDeviceHashedId("B3EEABB8EE11C2BE770B684D95219ECB").build();
    }

    /**
     * Runs on the UI thread; the interval for the next show counts from the moment show is
     * requested here.
     */
    private void displayFullScreenAd() {
        interstitialAd.show(activity);
        lastFullScreenShownTime = System.currentTimeMillis();
        AppData.logEvent("fullscreen_show");
    }

    /**
     * A false result also posts loadFullScreenAd to the UI thread, so asking whether an ad is
     * ready is enough to start a load.
     */
    private boolean isFullScreenReady() {
        if (interstitialAd != null) {
            return true;
        } else {
            activity.runOnUiThread(this::loadFullScreenAd);
            return false;
        }
    }

    /**
     * consentInfo is assigned in requestConsent during construction; after that the answer comes
     * from the UMP SDK's canRequestAds.
     */
    private boolean canRequestAds() {
        return consentInfo != null && consentInfo.canRequestAds();
    }

    private void initOpenAd(Activity activity) {
        activity.runOnUiThread(this::setupOpenAd);
    }

    /**
     * The show entries are registered only after OpenAdInit runs with no-ad mode off. OpenAdShow
     * shows whenever an ad is held, OpenAdShow_Resume checks the interval first, and
     * OpenAdShow_Off restarts the interval.
     */
    private void setupOpenAd() {

        if(AppData.isNoAd()) return;

        AppData.instance.SetRun("OpenAdShow",this::showOpenAdRun);
        AppData.instance.SetRun("OpenAdShow_Resume",this::resumeOpenAd);
        AppData.instance.SetRun("OpenAdShow_Off",this::onOpenAdDismissed);

        loadOpenAd();
    }

    private void showOpenAdRun() {
        activity.runOnUiThread(this::showOpenAd);
    }

    /**
     * last_openAd is in seconds. Example with the default 60: after a show at time T, calls return
     * until T + 60000 ms; later calls run OpenAdShow by name, which posts showOpenAd to the UI
     * thread.
     */
    private void resumeOpenAd() {
        long time = AppData.getParsedOr("last_openAd",60) * 1000;
        if (System.currentTimeMillis() - lastOpenAdShownTime < time) {
            return;
        }
        AppData.instance.runListener("OpenAdShow");
    }

    /**
     * Lets outside code restart the interval at a dismissal, not only at the show time recorded in
     * showOpenAd.
     */
    private void onOpenAdDismissed() {
        lastOpenAdShownTime = System.currentTimeMillis();
    }

    /**
     * Same guard order as loadFullScreenAd, using the openAd flags; the ad is requested for the
     * activity's requested orientation.
     */
    private void loadOpenAd() {
        if(AppData.isNoAd()) return;
        if(!canRequestAds()){
            return;
        }
        if(!AppData.getParsedOr("openAd",true)) return;
        if((Boolean) AppData.instance.getWithDefault("openAd_loading", false)) return;
        if(appOpenAd != null) return;

        AppData.instance.XPut("openAd_loading",true);
        AdRequest adRequest = new AdRequest.Builder().build();
        AppOpenAd.load(activity, activity.getString(ResourceIds.appOpenAdUnitId), adRequest, activity.getRequestedOrientation(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        AppData.instance.XPut("openAd_loading",false);
                        setOpenAd(ad);
                        AppData.logEvent("openAd_load_success");
                        // This literal must equal openAdReloadKey + "_count", the counter
                        // scheduleReload increments, or the retry limit would never reset.
                        AppData.instance.XPut("reloadOpenAd_count",0);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppData.instance.XPut("openAd_loading",false);
                        AppData.logEvent("openAd_load_failed");

                        scheduleReload(openAdReloadKey,()->retry());
                    }
                    private void retry() {
                        loadOpenAd();
                    }
                });
        AppData.logEvent("openAd_load");
    }

    /**
     * The field is cleared on show, dismissal and show failure, so each ad object is shown at most
     * once; dismissal and failure also start the next load.
     */
    private void setOpenAd(AppOpenAd ad) {
        appOpenAd = ad;
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                loadOpenAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                appOpenAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A show failure also triggers a reload; the full-screen ad has no such
                // handler.
                appOpenAd = null;
                loadOpenAd();
            }
        });
    }

    /**
     * Shows on currentActivity, which may differ from the constructor's activity. With no ad held,
     * it starts a load on the main thread and shows nothing.
     */
    private void showOpenAd() {
        if(AppData.isNoAd()) return;

        if (appOpenAd == null) {
            Callbacks.runOnMain(this::loadOpenAd);
            return;
        }

        appOpenAd.show(currentActivity);
        lastOpenAdShownTime = System.currentTimeMillis();
        AppData.logEvent("openAd_show");
    }

    /**
     * Base keys for scheduleReload, which derives "_delay", "_limit" and "_count" keys from them;
     * the load-success callbacks reset the matching "_count" entries by their full names.
     */
    private final String openAdReloadKey = "reloadOpenAd";
    private final String fullScreenReloadKey = "reloadFullScreen";
    private final String rewardReloadKey = "reloadVideoReward";

    // Retries a failed load after a configurable delay, at most a configurable number of times.
    private void scheduleReload(String key, Runnable run){
        // The base key itself is a remote switch for retries, defaulting to true.
        if(!AppData.getParsedOr(key, true)) return;
        float delay = AppData.getParsedOr(key+"_delay",5.0f);
        int limit = AppData.getParsedOr(key+"_limit",3);
        // Example with the default limit 3: after three failures the stored count is 3. A fourth
        // failure computes 4, exceeds the limit and stops retrying until a successful load resets
        // the count to 0.
        int count = (int)AppData.instance.getWithDefault(key+"_count",0)+1;
        if(count > limit) return;
        AppData.logEvent(key+"_"+count);
        AppData.instance.XPut(key+"_count",count);
        // The delayed task then hops to the activity's UI thread before the retry runs.
        Callbacks.runOnMainDelayed(()->runOnUiThread(run),delay);
    }

    private  void runOnUiThread(Runnable run){
        activity.runOnUiThread(run);
    }

    private void initRewardVideo(Activity activity) {
        activity.runOnUiThread(this::initRewardVideoShow);
    }

    private void initRewardVideoShow() {
        // A supplier is stored rather than a boolean, so each query checks the field afresh, and a
        // false answer also starts a load.
        AppData.instance.XPut("IsVideoRewardReady",(Callbacks.Supplier<Boolean>)(()-> isRewardReady()));
        AppData.instance.SetCallback("VideoRewardShow", this::showRewardVideo);
        loadRewardVideo();
    }

    private void showRewardVideo(Callbacks.Callback<Boolean> callback) {
        activity.runOnUiThread(()->showRewardedAd(callback));
    }

    private boolean isRewardReady() {
        if(rewardedAd != null) return true;

        activity.runOnUiThread(this::loadRewardVideo);
        return false;
    }

    /**
     * Package-private so RewardDismissCallback can start the next load after a dismissal; it
     * follows the same guard order as the other loaders, using the videoReward flags.
     */
    final void loadRewardVideo() {
        if(!canRequestAds()){
            return;
        }
        if(!AppData.getParsedOr("videoReward",true)) return;
        if((Boolean) AppData.instance.getWithDefault("videoReward_loading", false)) return;
        if(rewardedAd != null) return;

        AppData.instance.XPut("videoReward_loading",true);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, activity.getString(ResourceIds.rewardedAdUnitId), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        AppData.instance.XPut("videoReward_loading",false);
                        rewardedAd = ad;
                        AppData.logEvent("videoReward_load_success");
                        AppData.instance.XPut("reloadVideoReward_count",0);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppData.instance.XPut("videoReward_loading",false);
                        rewardedAd = null;
                        AppData.logEvent("videoReward_load_failed");

                        scheduleReload(rewardReloadKey,()->retry());
                    }
                    private void retry() {
                        loadRewardVideo();
                    }
                });
        AppData.logEvent("videoReward_load");
    }



    /**
     * Runs from the constructor. Success goes through the consent form, which is shown only if
     * required, and failure goes straight to completion; both paths end in onConsentComplete.
     */
    private void requestConsent(){
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        if (testMode) {
            builder.setConsentDebugSettings(buildDebugSettings());
        }

        // The debug settings are added only in test mode. The setTagForUnderAgeOfConsent(false) flag is always applied.
        ConsentRequestParameters requestParams = builder.setTagForUnderAgeOfConsent(false).build();
        consentInfo = UserMessagingPlatform.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(activity, requestParams,this::showConsentForm,this::onConsentFailed);
    }

    private void showConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity,this::onConsentFormDismissed);
    }

    /**
     * A form error is only printed; completion proceeds either way, and canRequestAds then decides
     * whether the SDK is initialised.
     */
    private void onConsentFormDismissed(FormError formError) {
        if (formError != null) {
            System.out.println(String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        onConsentComplete();
    }

    private void onConsentFailed(FormError requestConsentError) {
        System.out.println(String.format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
        onConsentComplete();
    }

    /**
     * RequestConsent_Done is set to true in every case, including when ads may not be requested,
     * so listeners cannot take it as permission to show ads.
     */
    private void onConsentComplete() {
        if (canRequestAds()) {
            new Thread(this::initMobileAds).start();
        }
        AppData.instance.XPut_RunEvent("RequestConsent_Done",true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Start and resume both update currentActivity so showOpenAd targets the activity in
        // front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The Application would otherwise hold this controller and its destroyed activity forever.
        if (activity == this.activity) activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }


}
