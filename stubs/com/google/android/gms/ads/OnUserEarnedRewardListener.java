package com.google.android.gms.ads;

import g4.b_2;

/**
 * Stand-in for Google Mobile Ads' reward listener. No rewarded ad is ever shown, so it is never called.
 */
public interface OnUserEarnedRewardListener {
	void onUserEarnedReward(b_2 reward);
}
