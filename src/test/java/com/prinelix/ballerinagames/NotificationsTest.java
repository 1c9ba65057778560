/*
 * Checks the notification path from end to end. UnityPlayerActivity's calls schedule alarms,
 * firing an alarm delivers to MyReceiver or MyHolidayNotifReceiver, and those receivers post
 * notifications whose text, picture, channel, large icon and event names are asserted. Taps are
 * replayed through the activity controller, and the game's messages and events are read with the
 * log helpers of GameTestBase. Some tests call the receivers directly with their extras instead of
 * going through an alarm.
 */
package com.prinelix.ballerinagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class NotificationsTest extends GameTestBase {

    final Context app = RuntimeEnvironment.getApplication();
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Android delivers the next alarm's broadcast to its receiver. */
    Intent fireNextAlarm() {
        // Fires the earliest scheduled alarm and idles the main looper so the receiver's work
        // runs, then returns the intent the alarm carried so a test can check which receiver it
        // targets. With no alarm scheduled, peek returns null and firing fails.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        idle();
        return shadowOf(alarm.operation).getSavedIntent();
    }

    Notification posted(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    /** Taps the notification: Android hands its intent to the running singleTask activity. */
    void tap(int id) {
        controller.pause().newIntent(shadowOf(posted(id).contentIntent).getSavedIntent()).resume();
    }

    void receive(int id, String version) {
        // Calls MyReceiver directly, as the alarm would, with the id, the version letter and the
        // text under their extra keys.
        new MyReceiver().onReceive(app, new Intent().putExtra("id", id).putExtra("txt_version", version).putExtra("subject_key", "x"));
    }

    @Test
    public void standardNotificationIsPostedWhenDueAndItsTapReachesTheGame() {
        // The A/B version is stored before start, so the event names end in _A.
        prefs().edit().putString(UnityPlayerActivity.KljucZaABtest, "VERSION_A").apply();
        // The text arrives percent-encoded and must be shown decoded; 104 is the id and 5 the
        // delay in seconds, and the alarm is checked against that delay with 1000 ms of slack.
        start().StandardNotification("Come%20dance%21", 104, 5);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 1000);

        Intent delivered = fireNextAlarm();
        assertEquals(MyReceiver.class.getName(), delivered.getComponent().getClassName());
        Notification notification = posted(104);
        assertEquals("My Ballerina", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come dance!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("talking_emma_ballerina", notification.getChannelId());
        // The receiver stores its impression event name in this static field.
        assertEquals("notif_5_imp_A", MyReceiver.NOTIFICATION_LOG_FINAL);

        tap(104);
        assertTrue(events().contains("notif_5_click_A"));
        // The room message is checked only after UnityHasStarted, the call the game makes once it
        // is running.
        activity.UnityHasStarted("");
        assertTrue(unity().contains("Communication.ClickedOnNotification(notif_livingroom)"));
    }

    @Test
    public void clearAllNotificationsCancelsAlarmsAndShownOnes() {
        start().StandardNotification("a", 100, 60);
        activity.StandardNotification("b", 110, 5);
        // Fires the earlier alarm, id 110 due in 5 s, so one notification is showing and the alarm
        // for id 100 is still pending when everything is cleared.
        fireNextAlarm();
        activity.ClearAllNotifications("");
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void holidayNotificationShowsItsImageAndLogsItsEvent() throws Exception {
        File image = new File(start().getExternalFilesDir(null), "holiday.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 3 is the delay and 1042 the id; the image path points at the 20 by 10 PNG written above,
        // so a large icon 20 pixels wide shows the file was used.
        activity.HolidayNotification("Happy holidays", "xmas", "US", 3, image.getPath(), 1042);
        assertEquals(MyHolidayNotifReceiver.class.getName(), fireNextAlarm().getComponent().getClassName());
        Notification notification = posted(1042);
        assertEquals("Happy holidays", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(20, notification.getLargeIcon().getBitmap().getWidth());
        assertEquals(Arrays.asList("Holiday_Notification_imp"), events());
    }

    @Test
    public void cancelAllHolidayNotificationsCancelsTheirAlarms() {
        start().HolidayNotification("a", "n", "US", 30, "/none", 1000);
        activity.HolidayNotification("b", "n", "US", 30, "/none", 1099);
        activity.CancelAllHolidayNotifications();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void pictureAndStyleFollowTheId() {
        // Ids 100 and 103 get no big picture, while 104, 109 and 111 do; one pixel of the 109
        // picture is compared with the notificationgift1 drawable to tell which image was used.
        int[] ids = {100, 103, 104, 109, 111};
        boolean[] styled = {false, false, true, true, true};
        for (int i = 0; i < ids.length; i++) {
            receive(ids[i], "B");
            assertEquals(styled[i], posted(ids[i]).extras.containsKey(Notification.EXTRA_PICTURE));
        }
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.notificationgift1).getPixel(32, 32),
                ((Bitmap) posted(109).extras.getParcelable(Notification.EXTRA_PICTURE)).getPixel(32, 32));
    }

    @Test
    public void eventNameCarriesTheVersion() {
        // The event number does not follow the id directly: 109 gives notif_9 but 101 gives
        // notif_4, and the suffix is the version passed in.
        receive(109, "B");
        assertEquals("notif_9_imp_B", MyReceiver.NOTIFICATION_LOG_FINAL);
        receive(101, "A");
        assertEquals("notif_4_imp_A", MyReceiver.NOTIFICATION_LOG_FINAL);
    }

    @Test
    public void tapsMapToRoomsAndNoneSendsNothing() {
        start();
        receive(101, "A");
        tap(101);
        activity.UnityHasStarted("");
        receive(106, "A");
        tap(106);
        activity.UnityHasStarted("");
        // 101 sends notif_bedroom and 106 sends no room message, so exactly one
        // ClickedOnNotification appears over both taps.
        assertEquals(1, unity().stream().filter(m -> m.contains("ClickedOnNotification")).count());
        assertTrue(unity().contains("Communication.ClickedOnNotification(notif_bedroom)"));
    }

    @Test
    public void unreadableHolidayImageFallsBackToLargeIcon() {
        // A path that cannot be read makes the receiver use the large_icon drawable; the centre
        // pixel is compared so any scaling of the shown bitmap does not matter.
        new MyHolidayNotifReceiver().onReceive(app, new Intent().putExtra("image_key", "/nowhere/x.png").putExtra("id_key", 1001));
        Bitmap shown = posted(1001).getLargeIcon().getBitmap();
        assertEquals(BitmapFactory.decodeResource(app.getResources(), R.drawable.large_icon).getPixel(32, 32),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void broadcastsWithoutAnIdUseTheDefaultIds() {
        // Without an id extra the receivers fall back to ids 100 and 1000, and the subject_key
        // extra becomes the notification text.
        new MyReceiver().onReceive(app, new Intent().putExtra("subject_key", "x"));
        new MyHolidayNotifReceiver().onReceive(app, new Intent().putExtra("subject_key", "y"));
        assertEquals("x", posted(100).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("y", posted(1000).extras.getString(Notification.EXTRA_TEXT));
    }
}
