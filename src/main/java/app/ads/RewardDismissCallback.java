package app.ads;

import app.core.Callbacks;

import l3.l_2;

/**
 * Delivers the reward result on dismissal and replaces the consumed rewarded ad.
 */
class RewardDismissCallback extends l_2 {
        final Callbacks.Callback<Boolean> RewardCallback; final Callbacks.Holder<Boolean> RewardHolder;
        private final AdController c;

        RewardDismissCallback( AdController c,Callbacks.Callback<Boolean> rewardCallback, Callbacks.Holder<Boolean> rewardHolder) {
            this.c = c;
            RewardCallback =rewardCallback; RewardHolder = rewardHolder;
        }

        /**
         * A show failure clears the ad without reloading and never calls the reward callback.
         */
        @Override public void e() {
            c.rewardedAd = null;
        }

        @Override public void b() {

            // Deferred so the earn callback, if it fires, has set the holder before the result is
            // read.
            Callbacks.runLater(() -> showRewardResult(RewardCallback,RewardHolder));

            c.rewardedAd = null;
            // The dismissed ad cannot be reused, so the next one is requested right away.
            c.loadRewardVideo(); // load next
        }

        private static void showRewardResult(Callbacks.Callback<Boolean> RewardCallback,Callbacks.Holder<Boolean> RewardHolder){
            RewardCallback.call(RewardHolder.get());
        }
    }
