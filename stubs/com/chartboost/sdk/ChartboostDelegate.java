// Stand-in for the Chartboost SDK's delegate (not served): the callbacks InterstitialHelper overrides.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * An interface here, so implementers must define every callback; the Chartboost SDK's delegate is
 * an abstract class whose callbacks have default bodies.
 */
public interface ChartboostDelegate {
    void didCacheInterstitial(String location);
    void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
    boolean shouldRequestInterstitial(String location);
    void didDismissInterstitial(String location);
    void didCloseInterstitial(String location);
    void didClickInterstitial(String location);
    void didDisplayInterstitial(String location);
    boolean shouldDisplayInterstitial(String location);
    void didCacheRewardedVideo(String location);
    void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);
    void didCompleteRewardedVideo(String location, int reward);
    void didDisplayRewardedVideo(String location);
    void didDismissRewardedVideo(String location);
    void didCloseRewardedVideo(String location);
    void didClickRewardedVideo(String location);
    boolean shouldDisplayRewardedVideo(String location);
    void didFailToRecordClick(String location, CBError.CBClickError error);
    void didCacheMoreApps(String location);
    void didDismissMoreApps(String location);
    void didCloseMoreApps(String location);
    void didClickMoreApps(String location);
    void didDisplayMoreApps(String location);
    void didFailToLoadMoreApps(String location, CBError.CBImpressionError error);
    boolean shouldDisplayMoreApps(String location);
    boolean shouldRequestMoreApps(String location);
}
