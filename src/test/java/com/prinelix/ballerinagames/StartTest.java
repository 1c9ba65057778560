/*
 * Starts the game activity through the shared test base and checks that a UnityPlayer becomes the
 * content view and takes focus, and that Chartboost starts unless the premium flag is stored. It
 * also checks that the notification A/B version is picked once and then kept, that UnityHasStarted
 * sends three messages to Unity, and that input, focus, configuration, memory and lifecycle calls
 * reach the player.
 */
package com.prinelix.ballerinagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends GameTestBase {

    @Test
    public void startShowsTheUnityPlayerAndPreloadsAds() {
        start();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.mUnityPlayer.isFocused());
        // The Chartboost stub logs startWithAppId followed by the id it receives, so this checks
        // that the activity passes InterstitialHelper.ChartboostappId.
        assertTrue(logs("Chartboost").contains("startWithAppId " + InterstitialHelper.ChartboostappId));
    }

    @Test
    public void premiumStartPreloadsNoAds() {
        prefs().edit().putBoolean("PREMIUM_APP_PREFS_KEY", true).apply();
        start();
        // The Chartboost stub logs every call, lifecycle calls included, so an empty log means a
        // premium start makes no Chartboost call at all.
        assertTrue(logs("Chartboost").isEmpty());
    }

    @Test
    public void notificationVersionIsPickedOnceAndKept() {
        start();
        String picked = prefs().getString(UnityPlayerActivity.KljucZaABtest, null);
        assertTrue(picked.equals("VERSION_A") || picked.equals("VERSION_B"));
        assertEquals(picked.equals("VERSION_A"), UnityPlayerActivity.testA);

        for (String kept : new String[]{"VERSION_A", "VERSION_B"}) {
            prefs().edit().putString(UnityPlayerActivity.KljucZaABtest, kept).apply();
            // Tearing the activity down makes the next start() build a new one, which must keep
            // the stored version and set testA from it.
            controller.pause().stop().destroy();
            start();
            assertEquals(kept, prefs().getString(UnityPlayerActivity.KljucZaABtest, null));
            assertEquals(kept.equals("VERSION_A"), UnityPlayerActivity.testA);
        }
    }

    @Test
    public void unityHasStartedSendsLanguageVersionsAndGameVersion() {
        prefs().edit().putString(UnityPlayerActivity.KljucZaABtest, "VERSION_B").apply();
        // The VERSION_B stored above is what becomes verB in the second expected message.
        start().UnityHasStarted("");
        assertEquals(Arrays.asList("Communication.SetLanguage(Engleski)", "Communication.SetNotificationVersionTest(verB)",
                "Communication.SendCurrentGameVersion(1.0.3)"), unity());
    }

    @Test
    public void lifecycleAndInputReachTheUnityPlayer() {
        start();
        long t = SystemClock.uptimeMillis();
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        controller.windowFocusChanged(false);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, which is why the player log below expects
        // configurationChanged 2.
        controller.configurationChange(landscape);
        activity.onLowMemory();
        controller.pause().resume().pause().stop().destroy();
        // The leading resume is logged during start(); stop and destroy together add only quit.
        assertEquals(Arrays.asList("resume", "injectEvent KeyEvent", "injectEvent MotionEvent", "windowFocusChanged false",
                "configurationChanged 2", "lowMemory", "pause", "resume", "pause", "quit"), logs("UnityPlayer"));
        assertFalse(logs("Chartboost").contains("onPause"));
    }
}
