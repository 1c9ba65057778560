/*
 * Robolectric tests of the activity's ad code. Each test calls the activity's ad entry points,
 * then asserts on the outgoing messages that unity() records, the SDK calls that logs() records
 * for each SDK name, the saved preferences, and the AdMob requests the InterstitialHelper builds.
 * InterstitialHelper's player fields are static, so they outlive a recreated activity and are
 * reset before each test.
 */
package com.prinelix.ballerinagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class AdsTest extends GameTestBase {

    /**
     * The current year, so the age thresholds in childDirectedBelowFourteenYears keep working in
     * any year.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Resets the static fields, which would otherwise carry one test's player over into the next.
     * Setting igracJeDete to true matches the state that
     * noGenderBirthdayOrTagBeforeAgeAndGenderAreSet expects before any age is set.
     */
    @Before
    public void noPlayerSettingsYet() {
        InterstitialHelper.igracPodesioGodineIPol = false;
        InterstitialHelper.igracJeMusko = false;
        InterstitialHelper.igracJeZensko = false;
        InterstitialHelper.igracJeDete = true;
    }

    /**
     * The helper is a private field of the activity, so it is read by reflection.
     */
    InterstitialHelper ads() {
        return ReflectionHelpers.getField(activity, "interstitialHelper");
    }

    @Test
    public void chartboostWithoutACachedAdHandsTheLocationBackAndTakesBackPresses() {
        start().ChartboostReklama("Home Screen", "entrance");
        // With no cached Chartboost ad, the test expects the location name to come back in a
        // ReklamePosleChartboost message.
        assertEquals(Arrays.asList("Communication.ReklamePosleChartboost(Home Screen)"), unity());
        activity.SkloniChartboost("");
        assertTrue(logs("Chartboost").contains("onBackPressed"));
    }

    @Test
    public void chartboostIsRefusedWhileAnInterstitialIsShown() {
        start();
        // Marks an interstitial as shown. The Chartboost call is then expected to answer only with
        // PrikazaoInterstitialReklamu(sss).
        ads().setInterstitialShown(true);
        activity.ChartboostReklama("Home Screen", "entrance");
        assertEquals(Arrays.asList("Communication.PrikazaoInterstitialReklamu(sss)"), unity());
    }

    @Test
    public void admobPlacementsWithoutAnAdAskForTheNativeFullScreen() {
        start().ChartboostReklama("Home Screen", "shop");
        for (String placement : new String[]{"entrance", "share", "exit", "lights", "elsewhere"}) activity.Reklame(placement);
        // subList(1, …) skips the first message, which comes from the Chartboost call. Exactly
        // four of the five placements are then expected to ask for the native full screen, using
        // the location "shop" given to that Chartboost call.
        assertEquals(Collections.nCopies(4, "Communication.ShowNativeFullScreen(shop)"), unity().subList(1, unity().size()));
    }

    @Test
    public void rewardedVideoCheckAnswersNemaAndPlaysNothing() {
        start().ProveraVideoReklama("BalloonAds");
        activity.ProveraVideoReklama("Shop");
        activity.PlayVideoAds("Shop");
        // No video is loaded, so BalloonAds gets nemaBalloonsAd, other placements get nema, and
        // PlayVideoAds sends nothing.
        assertEquals(Arrays.asList("Communication.CheckedVideoAds(nemaBalloonsAd)", "Communication.CheckedVideoAds(nema)"), unity());
    }

    @Test
    public void balloonsAdsLoadAndPlayOnTheirOwnInstance() {
        start();
        List<String> main = new ArrayList<>(), balloons = new ArrayList<>();
        // Replaces both rewarded ads with recording proxies, so each instance's calls can be
        // checked separately.
        ReflectionHelpers.setField(ads(), "mAd", recording(main));
        ReflectionHelpers.setField(ads(), "mAd_balloons", recording(balloons));
        ReflectionHelpers.callInstanceMethod(ads(), "loadRewardedAdMObVideoAd");
        activity.PlayVideoAds("BalloonAds");
        assertEquals(Arrays.asList("isLoaded", "loadAd " + InterstitialHelper.AdMobRewardedVideoID_FINAL), main);
        // Only the balloons instance is expected to receive show, and each instance loads its own
        // ad unit ID.
        assertEquals(Arrays.asList("isLoaded", "loadAd " + InterstitialHelper.AdMobRewardedVideoID_AdBalloons, "show"), balloons);
    }

    /** A rewarded video that is never loaded and notes the calls it gets. */
    static RewardedVideoAd recording(List<String> calls) {
        return (RewardedVideoAd) Proxy.newProxyInstance(RewardedVideoAd.class.getClassLoader(), new Class<?>[]{RewardedVideoAd.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (method.getName().equals("loadAd") ? " " + args[0] : ""));
                    // isLoaded and any other boolean method answer false, so the ad always looks
                    // unloaded. Every other method returns null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    @Test
    public void ageAndGenderAreSavedRestoredAndCarriedByAdRequests() {
        // Year 2001 and gender code 1 are expected to be saved under igracGodiste and igracPol.
        start().PodesiGodineIPol(2001, 1);
        assertEquals(2001, prefs().getInt("igracGodiste", 0));
        assertEquals(1, prefs().getInt("igracPol", 0));

        // Clears the static fields and recreates the activity, so the values checked next can only
        // have come from the saved preferences.
        noPlayerSettingsYet();
        controller.pause().stop().destroy();
        start();
        assertTrue(InterstitialHelper.igracPodesioGodineIPol);
        AdRequest request = ads().NapraviAdmobAdRequest();
        // Gender code 1 maps to GENDER_MALE and the birthday is January 1 of the saved year. A
        // 2001 birth year is at least 14 years back, so the child flag is cleared.
        assertEquals(AdRequest.GENDER_MALE, request.getGender());
        assertEquals(new GregorianCalendar(2001, Calendar.JANUARY, 1).getTime(), request.getBirthday());
        assertFalse(InterstitialHelper.igracJeDete);

        activity.PodesiGodineIPol(2001, 2);
        assertEquals(AdRequest.GENDER_FEMALE, ads().NapraviAdmobAdRequest().getGender());
    }

    @Test
    public void childDirectedBelowFourteenYears() {
        // Gender code 3 gives GENDER_UNKNOWN. An age of 13 (YEAR - 13) keeps the child flag set,
        // while 14 (YEAR - 14) clears it once a request is built, so 14 is the first age that does
        // not count as a child.
        start().PodesiGodineIPol(YEAR - 13, 3);
        assertEquals(AdRequest.GENDER_UNKNOWN, ads().NapraviAdmobAdRequest().getGender());
        assertTrue(InterstitialHelper.igracJeDete);
        activity.PodesiGodineIPol(YEAR - 14, 3);
        ads().NapraviAdmobAdRequest();
        assertFalse(InterstitialHelper.igracJeDete);
    }

    @Test
    public void noGenderBirthdayOrTagBeforeAgeAndGenderAreSet() {
        start();
        AdRequest request = ads().NapraviAdmobAdRequest();
        assertNull(request.getBirthday());
        // Before any age or gender is set, the request carries no birthday and a gender of -1, and
        // the child flag keeps its reset value of true.
        assertEquals(-1, request.getGender());
        assertTrue(InterstitialHelper.igracJeDete);
    }

    @Test
    public void lifecycleReachesTheAdSdksOnlyAfterMobileAdsInitialized() {
        start();
        controller.pause().resume();
        // While inicijalizovaneReklame is false, pause and resume reach no ad SDK.
        assertFalse(logs("Chartboost").contains("onPause"));
        ads().inicijalizovaneReklame = true;
        controller.pause().stop().restart().resume();
        // startWithAppId and onCreate are logged during start(). The later entries come only from
        // the lifecycle run after the flag is set, and a restart also caches the interstitial
        // before onResume.
        assertEquals(Arrays.asList("startWithAppId " + InterstitialHelper.ChartboostappId, "onCreate", "onPause", "onStop", "onStart",
                "cacheInterstitial " + InterstitialHelper.INTERSTITIAL_ON, "onResume"), logs("Chartboost"));
        assertEquals(Arrays.asList("onPause", "onResume"), logs("IronSource"));
    }
}
