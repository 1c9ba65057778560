package com.prinelix.ballerinagames;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does and reads what the game and the stand-ins were told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    UnityPlayerActivity start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Messages the game got, as "Object.Method(argument)". */
    static List<String> unity() {
        return logs("UnitySendMessage");
    }

    static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /** Events logged through LogFlurryEvent or the holiday receiver. */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.startsWith("Loguj Flurry Dogadjaj")) events.add(item.msg.substring(item.msg.indexOf(':') + 2));
        return events;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
