package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;

import app.core.AppData;
import app.core.Callbacks;

import app.resources.ResourceIds;

import g4.b_2;
import g4.c_2;

import k6.e_2;
import k6.f;

import l3.d_2;
import l3.g;
import l3.h_2;
import l3.l_2;
import l3.m_2;

import n3.a_2;

/**
 * Owns the banner, full-screen, rewarded and open ads, and exposes them through named runnables in
 * AppData. Every load is gated on the consent state held in consentInfo.
 */
public class AdController implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final FrameLayout bannerContainer;
    private final boolean testMode;
    private l3.i_2 bannerView;
    private k6.c_2 consentInfo;
    private y3.a_2 interstitialAd;
    c_2 rewardedAd;
    private a_2 appOpenAd;

    private Activity currentActivity;

    /**
     * Starts at construction time, so the "last_openAd" cooldown in resumeOpenAd also applies to
     * the first resume after launch.
     */
    private long lastOpenAdShownTime = System.currentTimeMillis();
    /**
     * Starts at zero, so the first full-screen show is never held back by the "fullscreenTime"
     * cooldown.
     */
    private long lastFullScreenShownTime;

    public AdController(Activity activity, FrameLayout bannerContainer) {
        testMode = (Boolean) AppData.instance.getWithDefault("android_test",false);

        this.activity = activity;
        this.bannerContainer = bannerContainer;
        // Registered so currentActivity follows whichever activity was last started or resumed;
        // the open ad is shown on that one rather than on the construction activity.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        registerAdRunnables();
        // These three init hooks are registered even when ads are off; each init path checks
        // AppData.isNoAd itself.
        AppData.instance.SetRun("OpenAdInit", () -> initOpenAd(activity));
        AppData.instance.SetRun("FullScreenInit", ()-> initFullScreenAd(activity));
        AppData.instance.SetRun("VideoRewardInit", ()-> initRewardVideo(activity));

        // Consent is requested last, after all runnables exist. Until consent allows requests,
        // every load method returns early.
        requestConsent();
    }

    private void applyBannerVisibility() {
        bannerView.setVisibility(
                ((Boolean)AppData.instance.getWithDefault("banner_visible",false)) ? View.VISIBLE : View.GONE);
    }

    private void showRewardedAd(Callbacks.Callback<Boolean> callback) {
        // Starts false and is only set true by the earn callback, so dismissing before the reward
        // reports false.
        Callbacks.Holder<Boolean> RewardHolder = new Callbacks.Holder<>(false);
        // The dismiss callback must be attached before the show call so the close event is not
        // missed.
        rewardedAd.c(new RewardDismissCallback(this,callback,RewardHolder));
        rewardedAd.d(activity, reward -> setRewardResult(RewardHolder,reward));
        AppData.logEvent("videoReward_show");
    }

    private static void setRewardResult(Callbacks.Holder<Boolean> RewardHolder,b_2 reward){
        RewardHolder.set(true);
    }
    private void initMobileAds() {
        MobileAds.a(activity);
    }

    private void registerAdRunnables() {
        // With ads off, none of the banner runnables exist, so later runListener calls on those
        // names find nothing.
        if(AppData.isNoAd()) return;

        AppData.instance.SetRun("BannerInitTop", this::initBannerTop);
        AppData.instance.SetRun("BannerInitBot", this::initBannerBottom);
        // "BannerInit" has no alignment of its own; it forwards to "BannerInitBot", so it only
        // loads a bottom banner once that name is registered.
        AppData.instance.SetRun("BannerInit", AdController::initBannerBot);
        AppData.instance.SetRun("BannerShow", this::showBanner);
        AppData.instance.SetRun("BannerHide", this::hideBanner);
    }

    private void initBannerTop() {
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


    private void loadBanner(int alignBot) {
        if(AppData.isNoAd()) return;
        if(!canRequestAds()){
            return;
        }
        if (!AppData.getParsedOr("banner",true)) return;
        // Only one banner is ever created. A second init call, even with a different alignment, is
        // ignored.
        if (bannerView != null) return;

        bannerView = new l3.i_2(activity);
        bannerView.setAdSize(h_2.j);
        bannerView.setAdUnitId(activity.getString(ResourceIds.layoutBoard));
        bannerView.setAdListener(new d_2() {
            @Override
            public void h() {
                // Applies whatever visibility was last requested, since show or hide may have been
                // called before the load finished.
                setBannerVisible((Boolean)AppData.instance.getWithDefault("banner_visible",false));
                AppData.logEvent("banner_load_success");
            }
            @Override
            public void e(m_2 error) {
                AppData.logEvent("banner_load_failed");
            }
        });

        RelativeLayout layout = new RelativeLayout(activity);
        bannerContainer.addView(layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(alignBot);
        // CENTER_IN_PARENT is added after the alignment rule; RelativeLayout keeps both rules.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(bannerView, params);
        bannerView.b(new g.a_2().g());
        AppData.logEvent("banner_load");
    }


    private void setBannerVisible(boolean value) {
        // With ads off, the stored flag is forced to false whatever the caller asked for.
        AppData.instance.XPut("banner_visible", AppData.isNoAd() ? false : value);
        // If no banner exists yet, only the flag is stored; the load listener applies it later.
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
        activity.runOnUiThread(this::showFullScreenAd);
    }

    private void showFullScreenAd() {
        if(AppData.isNoAd()) return;
        // "FullScreenShow" only exists after "FullScreenInit" has run and ads are on.
        AppData.instance.SetRun("FullScreenShow", this::tryShowFullScreenAd);
        loadFullScreenAd();
    }

    private void loadFullScreenAd() {
        if(AppData.isNoAd()) return;
        if(!canRequestAds()){
            return;
        }
        if(!AppData.getParsedOr("fullscreen",true)) return;
        // The stored loading flag stops a second request while one is in flight; it is cleared on
        // both success and failure.
        if((Boolean) AppData.instance.getWithDefault("fullscreen_loading", false)) return;
        if(interstitialAd != null) return;

        AppData.instance.XPut("fullscreen_loading",true);
        g adRequest = new g.a_2().g();
        y3.a_2.b(activity, activity.getString(ResourceIds.layoutGame), adRequest,
                new y3.b_2() {
                    @Override
                    public void b(y3.a_2 interstitialAd) {
                        AdController.this.interstitialAd = interstitialAd;
                        AdController.this.interstitialAd.c(new l_2() {
                            @Override
                            public void b() {
                                AdController.this.interstitialAd = null;
                                // Dismissal starts the next load, so one ad is kept ready; a show
                                // failure only clears the ad and loads lazily on the next check.
                                loadFullScreenAd();
                            }

                            @Override
                            public void e() {
                                AdController.this.interstitialAd = null;
                            }
                        });

                        AppData.instance.XPut("fullscreen_loading",false);
                        AppData.logEvent("fullscreen_load_success");
                        // A successful load resets the retry counter used by scheduleReload under
                        // the key "reloadFullScreen".
                        AppData.instance.XPut("reloadFullScreen_count",0);
                    }

                    @Override
                    public void a(m_2 loadAdError) {
                        interstitialAd = null;
                        AppData.instance.XPut("fullscreen_loading",false);
                        AppData.logEvent("fullscreen_load_failed");
                        scheduleReload(fullScreenReloadKey,()->retry());
                    }

                    private void retry() {
                        loadFullScreenAd();
                    }
                });
        AppData.logEvent("fullscreen_load");
    }

    private void tryShowFullScreenAd() {
        if(AppData.isNoAd()) return;
        // The setting is in seconds; the default 100 becomes a 100000 ms gap between shows.
        long time = AppData.getParsedOr("fullscreenTime", 100) * 1000;
        if (System.currentTimeMillis() - lastFullScreenShownTime < time) {
            return;
        }
        if (isFullScreenReady()) {
            activity.runOnUiThread(this::displayFullScreenAd);
        }
    }

    private k6.a_2 buildDebugRequest() {
        return new k6.a_2.a_3(activity).c(1).a("B3EEABB8EE11C2BE770B684D95219ECB").b();
    }

    private void displayFullScreenAd() {
        // Called only after isFullScreenReady returned true. The ad field is read on the UI
        // thread, where the dismiss callback could already have cleared it.
        interstitialAd.e(activity);
        lastFullScreenShownTime = System.currentTimeMillis();
        AppData.logEvent("fullscreen_show");
    }

    private boolean isFullScreenReady() {
        if (interstitialAd != null) {
            return true;
        } else {
            // A miss triggers a load as a side effect, so a later show attempt can succeed.
            activity.runOnUiThread(this::loadFullScreenAd);
            return false;
        }
    }

    private boolean canRequestAds() {
        // False until requestConsent has set consentInfo and the consent check allows requests.
        return consentInfo != null && consentInfo.a();
    }

    private void initOpenAd(Activity activity) {
        activity.runOnUiThread(this::setupOpenAd);
    }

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

    private void resumeOpenAd() {
        // Seconds again: the default 60 means a resume shows the open ad at most once a minute
        // after the last show or dismissal.
        long time = AppData.getParsedOr("last_openAd",60) * 1000;
        if (System.currentTimeMillis() - lastOpenAdShownTime < time) {
            return;
        }
        AppData.instance.runListener("OpenAdShow");
    }

    private void onOpenAdDismissed() {
        lastOpenAdShownTime = System.currentTimeMillis();
    }

    private void loadOpenAd() {
        if(AppData.isNoAd()) return;
        if(!canRequestAds()){
            return;
        }
        if(!AppData.getParsedOr("openAd",true)) return;
        if((Boolean) AppData.instance.getWithDefault("openAd_loading", false)) return;
        if(appOpenAd != null) return;

        AppData.instance.XPut("openAd_loading",true);
        g adRequest = new g.a_2().g();
        // The current requested orientation is passed along with the request.
        a_2.b(activity, activity.getString(ResourceIds.layoutResult), adRequest, activity.getRequestedOrientation(),
                new a_2.a_3() {
                    @Override
                    public void b(a_2 ad) {
                        AppData.instance.XPut("openAd_loading",false);
                        setOpenAd(ad);
                        AppData.logEvent("openAd_load_success");
                        AppData.instance.XPut("reloadOpenAd_count",0);
                    }

                    @Override
                    public void a(m_2 loadAdError) {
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

    private void setOpenAd(a_2 ad) {
        appOpenAd = ad;
        appOpenAd.c(new l_2() {
            @Override
            public void b() {
                appOpenAd = null;
                loadOpenAd();
            }

            @Override
            public void e() {
                appOpenAd = null;
            }

            @Override
            public void c(l3.b_2 adError) {
                // A show failure also triggers a reload, unlike the full-screen ad, which only
                // clears its field.
                appOpenAd = null;
                loadOpenAd();
            }
        });
    }

    private void showOpenAd() {
        if(AppData.isNoAd()) return;

        if (appOpenAd == null) {
            // With no ad ready, nothing is shown and a load starts instead; the caller is not
            // told.
            Callbacks.runOnMain(this::loadOpenAd);
            return;
        }

        // Shown on currentActivity, which stays null if no activity has started or resumed since
        // registration.
        appOpenAd.d(currentActivity);
        lastOpenAdShownTime = System.currentTimeMillis();
        AppData.logEvent("openAd_show");
    }

    private final String openAdReloadKey = "reloadOpenAd";
    private final String fullScreenReloadKey = "reloadFullScreen";
    private final String rewardReloadKey = "reloadVideoReward";

    // Retries a failed load after a configurable delay, at most a configurable number of times.
    private void scheduleReload(String key, Runnable run){
        // Each retry key can be switched off through config. The counter is reset to 0 by that ad
        // type's success handler.
        if(!AppData.getParsedOr(key, true)) return;
        float delay = AppData.getParsedOr(key+"_delay",5.0f);
        int limit = AppData.getParsedOr(key+"_limit",3);
        // Count is 1-based. With the default limit 3, attempts 1 to 3 are scheduled and the fourth
        // failure stops.
        int count = (int)AppData.instance.getWithDefault(key+"_count",0)+1;
        if(count > limit) return;
        AppData.logEvent(key+"_"+count);
        AppData.instance.XPut(key+"_count",count);
        // The delay is a float in the unit runOnMainDelayed expects, default 5.0. The retry itself
        // is posted again to the UI thread.
        Callbacks.runOnMainDelayed(()->runOnUiThread(run),delay);
    }

    private  void runOnUiThread(Runnable run){
        activity.runOnUiThread(run);
    }

    private void initRewardVideo(Activity activity) {
        activity.runOnUiThread(this::initRewardVideoShow);
    }

    private void initRewardVideoShow() {
        // Stored as a supplier, so each readiness check runs isRewardReady, which may also start a
        // load.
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

    final void loadRewardVideo() {
        // Unlike the other loaders, this one has no isNoAd check, so rewarded ads still load when
        // ads are off.
        if(!canRequestAds()){
            return;
        }
        if(!AppData.getParsedOr("videoReward",true)) return;
        if((Boolean) AppData.instance.getWithDefault("videoReward_loading", false)) return;
        if(rewardedAd != null) return;

        AppData.instance.XPut("videoReward_loading",true);
        g adRequest = new g.a_2().g();
        c_2.b(activity, activity.getString(ResourceIds.layoutStart), adRequest,
                new g4.d_2() {
                    @Override
                    public void b(c_2 CRewardedAd) {
                        AppData.instance.XPut("videoReward_loading",false);
                        rewardedAd = CRewardedAd;
                        AppData.logEvent("videoReward_load_success");
                        AppData.instance.XPut("reloadVideoReward_count",0);
                    }

                    @Override
                    public void a(m_2 loadAdError) {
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



    private void requestConsent(){
        k6.d_2.a_2 builder = new k6.d_2.a_2();
        if (testMode) {
            builder.b(buildDebugRequest());
        }

        // The debug settings are added only in test mode. The c(false) flag is always applied.
        k6.d_2 debugRequestParams = builder.c(false).a();
        consentInfo = f.a(activity);
        consentInfo.b(activity, debugRequestParams,this::requestConsentInfo,this::onConsentFailed);
    }

    private void requestConsentInfo() {
        f.b(activity,this::onConsentUpdateFailed);
    }

    private void onConsentUpdateFailed(e_2 formError) {
        if (formError != null) {
            System.out.println(String.format("%s: %s", formError.a(), formError.b()));
        }
        // Both success and failure end in onConsentComplete, so "RequestConsent_Done" always fires
        // once the flow ends.
        onConsentComplete();
    }

    private void onConsentFailed(e_2 requestConsentError) {
        System.out.println(String.format("%s: %s", requestConsentError.a(), requestConsentError.b()));
        onConsentComplete();
    }

    private void onConsentComplete() {
        if (canRequestAds()) {
            // Started on a background thread, and only when consent allows requests.
            new Thread(this::initMobileAds).start();
        }
        AppData.instance.XPut_RunEvent("RequestConsent_Done",true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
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
