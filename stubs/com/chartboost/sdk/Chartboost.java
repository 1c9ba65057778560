// Stand-in for the Chartboost ad SDK (not served, and no ad network is reached here): it keeps the
// delegate and has no ad to give. A cache request tells the delegate that the load failed; the
// lifecycle calls and onBackPressed only note the call.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static ChartboostDelegate delegate;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i(TAG, "startWithAppId " + appId);
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static boolean hasInterstitial(String location) {
        return false;
    }

    public static void showInterstitial(String location) {
        Log.i(TAG, "showInterstitial " + location);
    }

    public static void cacheInterstitial(String location) {
        Log.i(TAG, "cacheInterstitial " + location);
        if (delegate != null) delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
    }

    public static boolean onBackPressed() {
        Log.i(TAG, "onBackPressed");
        return false;
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }
}
