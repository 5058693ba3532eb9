package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Stand-in for Google Mobile Ads' reward listener. No rewarded ad is ever shown, so it is never called.
 */
public interface OnUserEarnedRewardListener {
	void onUserEarnedReward(RewardItem reward);
}
