package com.prinelix.ballerinagames;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Starts the app as Android does and reads what the game and the stand-ins were told. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;

    /** FileProvider keeps its roots across tests, but each test has folders of its own. */
    @Before
    public void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    UnityPlayerActivity start() {
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Messages the game got, as "Object.Method(argument)". */
    static List<String> unity() {
        return logs("UnitySendMessage");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        idle();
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
