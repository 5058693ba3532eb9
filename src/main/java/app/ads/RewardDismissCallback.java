/*
 * Handles one showing of a rewarded ad: it clears the controller's ad, starts the next load and
 * reports whether a reward was earned. The holder it shares with AdController is set by the reward
 * listener during the show, so reading it only after dismissal gives the final result.
 */
package app.ads;

import app.core.Callbacks;

import com.google.android.gms.ads.FullScreenContentCallback;

class RewardDismissCallback extends FullScreenContentCallback {
        final Callbacks.Callback<Boolean> rewardCallback; final Callbacks.Holder<Boolean> rewardHolder;
        private final AdController controller;

        RewardDismissCallback( AdController controller,Callbacks.Callback<Boolean> rewardCallback, Callbacks.Holder<Boolean> rewardHolder) {
            this.controller = controller;
            this.rewardCallback =rewardCallback; this.rewardHolder = rewardHolder;
        }

        /**
         * A shown ad is cleared at once, so it is never shown twice; the next load waits for the dismissal.
         */
        @Override public void onAdShowedFullScreenContent() {
            controller.rewardedAd = null;
        }

        @Override public void onAdDismissedFullScreenContent() {

            // Delivered through runLater rather than inline; the value passed is false unless the
            // reward listener set the holder.
            Callbacks.runLater(() -> showRewardResult(rewardCallback,rewardHolder));

            controller.rewardedAd = null;
            controller.loadRewardVideo(); // load next
        }

        private static void showRewardResult(Callbacks.Callback<Boolean> rewardCallback,Callbacks.Holder<Boolean> rewardHolder){
            rewardCallback.call(rewardHolder.get());
        }
    }
