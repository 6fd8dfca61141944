// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem: the reward a
// watched ad hands to its listener. The app reads nothing from it.
package com.google.android.gms.ads.reward;

public final class RewardItem {
    RewardItem() {
    }
}
