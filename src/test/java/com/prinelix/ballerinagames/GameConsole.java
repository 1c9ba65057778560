/*
 * Runs the app under Robolectric as an interactive console. play builds the application, a media
 * store provider and UnityPlayerActivity, then reads commands from standard input one line at a
 * time. run either drives Android (time, taps, permission answers, returning to the game,
 * broadcasts, lifecycle events through android) or calls a public method of the activity by
 * reflection. After every command, settle drains the main looper and prints only what is new. It
 * knows what is new from counters and from the last seen notifications, alarms, dialog and
 * requests kept in fields, while clock and alarms let wait fire alarms in console time.
 */
package com.prinelix.ballerinagames;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command (see README): starts the app under Robolectric as Android does, then reads the
 * game's calls from standard input, one a line, and prints what the app did.
 * Lines: Method("text", 5) calls a public method of UnityPlayerActivity as the game does;
 * wait N lets N seconds pass; tap ID taps a posted notification; grant, deny, deny forever answer
 * the permission prompt (grant mic / grant storage grant one in the settings screen); back [ok]
 * comes back to the game; broadcast ACTION sends a broadcast; image PATH W H writes a PNG there
 * ($FILES and $EXTERNAL stand for the app's files and external files folders); android pause|resume|stop|start|
 * destroy|key|touch|focus|unfocus|rotate|lowmemory does what Android does.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    /**
     * Runs play through JUnitCore, so the console starts as a plain program while the Robolectric
     * runner still sets up the Android sandbox; each failure's trace is printed, and the exit
     * status is 0 only when the test passed.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(GameConsole.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Drives the activity's lifecycle; tap, back and the android commands all go through it so
     * callbacks run in Android's order.
     */
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;
    Context app;
    /**
     * How many log entries and toasts have already been printed; Robolectric's lists keep growing
     * for the whole run, so settle advances these to print each entry once.
     */
    int logsSeen, toastsSeen;
    /**
     * Notifications as of the last settle, by id; settle compares them by identity to spot new or
     * replaced ones and by key to spot removed ones, and tap reads them.
     */
    Map<Integer, Notification> notifications = new HashMap<>();
    /** Alarms by the time they are due, in milliseconds of console time (the app sets them in wall-clock time). */
    Map<ShadowAlarmManager.ScheduledAlarm, Long> alarms = new IdentityHashMap<>();
    /**
     * Console time in milliseconds, starting at 0 and advanced only by wait; the due times in
     * alarms are on this scale.
     */
    long clock;
    /**
     * Latest dialog seen and whether it was showing then, so settle reports a dialog once when it
     * appears and once when it closes.
     */
    Dialog dialog;
    boolean dialogShowing;
    /**
     * Last permission request and intent-sender request already reported, compared by reference
     * with Robolectric's latest ones.
     */
    Object permissionRequest, intentSenderRequest;
    /**
     * Latest activity started for result, with permission prompts excluded; back delivers its
     * result and clears it.
     */
    Intent lastForResult;

    @Test
    public void play() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getSimpleName() + " created");
        // Registers the provider under the media store authority before the activity starts, so
        // media store inserts the app makes land in MediaStoreOfTarget28.rows.
        Robolectric.buildContentProvider(MediaStoreOfTarget28.class).create(MediaStore.AUTHORITY);
        // setup takes the activity through create, start, post-create, resume and visible, as a
        // launch does.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        System.out.println("activity started, content: " + activity.mUnityPlayer.getClass().getName()
                + ", focused " + activity.mUnityPlayer.isFocused());
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input; blank lines and lines starting with # are skipped, and every
        // other line is echoed after "> " before it runs.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                run(line);
            } catch (Exception e) {
                System.out.println("  error: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
    }

    void run(String line) throws Exception {
        // Placeholders are replaced before splitting, so $FILES/a.png becomes a single word
        // holding the real files directory.
        line = line.replace("$FILES", activity.getFilesDir().getPath()).replace("$EXTERNAL", activity.getExternalFilesDir(null).getPath());
        String[] w = line.split("\\s+");
        ShadowActivity shadow = shadowOf(activity);
        switch (w[0]) {
            case "wait":
                // Runs the main-looper tasks due within N seconds while advancing the looper's
                // clock; the console clock then moves by the same amount in milliseconds.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(w[1])));
                clock += Long.parseLong(w[1]) * 1000;
                // Fires every recorded alarm whose console due time has passed; an alarm recorded
                // at clock 0 with 5000 ms to go fires on wait 5, and settle then reports it gone.
                for (Map.Entry<ShadowAlarmManager.ScheduledAlarm, Long> due : alarms.entrySet())
                    if (due.getValue() <= clock) shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(due.getKey());
                return;
            case "tap":
                // An id not posted at the last settle gives null here, and the resulting error is
                // printed by play.
                Notification n = notifications.get(Integer.parseInt(w[1]));
                Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
                System.out.println("  opens " + describe(tapped));
                // Auto-cancel notifications are removed as Android does on a tap, so settle
                // reports them removed.
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager().cancel(Integer.parseInt(w[1]));
                // Redelivers the saved intent to the running activity: pause, onNewIntent, then
                // resume.
                controller.pause().newIntent(tapped).resume();
                return;
            case "grant":
            case "deny":
                // A second word other than forever grants a permission without a prompt, as the
                // settings screen does: mic grants RECORD_AUDIO, and any other word grants
                // WRITE_EXTERNAL_STORAGE.
                if (w.length > 1 && !w[1].equals("forever")) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(w[1].equals("mic")
                            ? Manifest.permission.RECORD_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }
                // Otherwise answers the last prompt for each permission it asked. The results
                // array starts as all zeros, which is PERMISSION_GRANTED, so grant only has to
                // grant in the package manager, while deny marks each entry denied.
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    String permission = request.requestedPermissions[i];
                    if (w[0].equals("grant")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                    else results[i] = PackageManager.PERMISSION_DENIED;
                    // Rationale is true only for a plain deny; deny forever leaves it false, as
                    // after "don't ask again", and grant leaves it false as well.
                    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, w[0].equals("deny") && w.length == 1);
                }
                // Delivers the answer through the activity's result dispatch under Android's
                // permission-request key, with the names and results extras, so
                // onRequestPermissionsResult runs as it would on a device.
                shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
                        new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                return;
            case "back":
                // Leaving and coming back: the activity stops and restarts, and any pending result
                // is delivered before resume, in Android's order.
                controller.pause().stop().restart();
                if (lastForResult != null) {
                    // Any word after back, as in back ok, gives RESULT_OK, while plain back gives
                    // RESULT_CANCELED; either way there is no data intent.
                    shadow.receiveResult(lastForResult, w.length > 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
                    lastForResult = null;
                }
                controller.resume();
                return;
            case "image":
                // Writes a blank W by H ARGB_8888 bitmap as PNG, creating missing parent folders;
                // the quality of 100 has no effect on PNG.
                File file = new File(w[1]);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return;
            case "broadcast":
                app.sendBroadcast(new Intent(w[1]));
                return;
            case "android":
                android(w[1]);
                return;
        }
        // Any other line must be Name(args) in full; group 1 is the name and group 2 is the text
        // inside the outer parentheses.
        Matcher m = Pattern.compile("(\\w+)\\s*\\((.*)\\)").matcher(line);
        if (!m.matches()) throw new IllegalArgumentException("not understood: " + line);
        List<String> args = new ArrayList<>();
        // Each argument is either a double-quoted string, where \" becomes a quote, or a run of
        // characters with no commas or spaces. For StandardNotification("Come%20dance%21", 104, 5)
        // this yields the strings Come%20dance%21, 104 and 5.
        Matcher a = Pattern.compile("\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,\\s]+))\\s*(?:,|$)").matcher(m.group(2));
        while (a.find() && a.end() > a.start()) args.add(a.group(1) != null ? a.group(1).replace("\\\"", "\"") : a.group(2));
        // Takes the first public method, inherited ones included, that has this name and argument
        // count; getMethods has no set order, so overloads with the same count are not told apart.
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            if (!method.getName().equals(m.group(1)) || method.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // int and long parameters are parsed from the text, and a bad number throws
                // NumberFormatException; every other parameter receives the raw string, so only
                // String, int and long parameters can be called this way.
                values[i] = type == int.class ? Integer.valueOf(args.get(i))
                        : type == long.class ? (Object) Long.valueOf(args.get(i)) : args.get(i);
            }
            method.invoke(activity, values);
            return;
        }
        throw new NoSuchMethodException(m.group(1) + " with " + args.size() + " arguments");
    }

    void android(String event) {
        switch (event) {
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "stop": controller.stop(); break;
            // start means coming back from stopped, so it calls restart, which runs onRestart and
            // then onStart.
            case "start": controller.restart(); break;
            case "destroy": controller.destroy(); break;
            case "focus": controller.windowFocusChanged(true); break;
            case "unfocus": controller.windowFocusChanged(false); break;
            case "rotate":
                // Copies the current configuration and sets landscape; configurationChange either
                // calls onConfigurationChanged or recreates the activity, depending on which
                // changes the manifest says it handles.
                Configuration c = new Configuration(activity.getResources().getConfiguration());
                c.orientation = Configuration.ORIENTATION_LANDSCAPE;
                controller.configurationChange(c);
                break;
            case "lowmemory": activity.onLowMemory(); break;
            case "key":
                // Sends only a back-key down event and prints whether the activity consumed it.
                System.out.println("  handled " + activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                break;
            case "touch":
                long t = SystemClock.uptimeMillis();
                // A single down touch at (10, 10), with the current uptime as both down time and
                // event time.
                System.out.println("  handled " + activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0)));
                break;
            default: throw new IllegalArgumentException("no such Android event: " + event);
        }
    }

    NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Runs what is due on the main thread (and what background work posts), then prints what the app did. */
    void settle() throws InterruptedException {
        // Five rounds of idling with short sleeps let work on other threads post back to the main
        // looper and then run there; idle runs only what is already due, so delayed tasks wait for
        // a wait command.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // Prints only the log entries after logsSeen: game messages, event names, and the entries
        // of a few named tags. An event name is the text two characters after the first colon,
        // which skips the colon and a space; all other entries are counted but not printed.
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem log = logs.get(logsSeen);
            if (log.tag.equals("UnitySendMessage")) System.out.println("  Unity <- " + log.msg);
            else if (log.msg.startsWith("Loguj Flurry Dogadjaj")) System.out.println("  event " + log.msg.substring(log.msg.indexOf(':') + 2));
            else if (log.tag.matches("Chartboost|IronSource|UnityPlayer|Kupovina")) System.out.println("  " + log.tag + ": " + log.msg);
        }

        ShadowActivity shadow = shadowOf(activity);
        // Drains the activity's for-result starts and keeps their request codes by intent
        // identity; starts with a negative code are left out and later print without "for result".
        Map<Intent, Integer> forResult = new IdentityHashMap<>();
        for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) if (r.requestCode >= 0) forResult.put(r.intent, r.requestCode);
        List<Intent> startedNow = new ArrayList<>();
        // Drains the application's started activities, adding each at the front, so the list runs
        // in the reverse of the order in which they are taken out.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) startedNow.add(0, started);
        for (Intent started : startedNow) {
            Integer code = forResult.get(started);
            // The permission prompt's own intent is skipped here, because the prompt is reported
            // below from getLastRequestedPermission.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) continue;
            // When several were started for result, the last one in this loop is the one that back
            // answers.
            if (code != null) lastForResult = started;
            System.out.println("  started " + describe(started) + (code != null ? " for result " + code : ""));
        }
        // Robolectric keeps only the latest request, so a new object is how a new request shows;
        // the same object is not reported twice.
        if (shadow.getLastIntentSenderRequest() != intentSenderRequest) {
            ShadowActivity.IntentSenderRequest r = shadow.getLastIntentSenderRequest();
            intentSenderRequest = r;
            System.out.println("  started intent sender for result " + r.requestCode);
        }
        if (shadow.getLastRequestedPermission() != permissionRequest) {
            permissionRequest = shadow.getLastRequestedPermission();
            System.out.println("  permission prompt " + String.join(",", shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                    + " code " + shadow.getLastRequestedPermission().requestCode);
        }

        Map<Integer, Notification> now = new HashMap<>();
        for (StatusBarNotification sbn : manager().getActiveNotifications()) now.put(sbn.getId(), sbn.getNotification());
        for (Map.Entry<Integer, Notification> e : now.entrySet()) {
            if (notifications.get(e.getKey()) == e.getValue()) continue;
            Bundle x = e.getValue().extras;
            // A notification whose object differs from the last settle is new or updated and is
            // printed with its title, text, style, large icon width, channel and sound; ids up to
            // 110 also print the event name MyReceiver last stored in NOTIFICATION_LOG_FINAL.
            System.out.println("  notification " + e.getKey() + ": " + x.get(Notification.EXTRA_TITLE) + " | " + x.get(Notification.EXTRA_TEXT)
                    + " | style " + x.get(Notification.EXTRA_TEMPLATE) + " | large icon " + e.getValue().getLargeIcon().getBitmap().getWidth()
                    + "px | channel " + e.getValue().getChannelId() + " | sound " + e.getValue().sound
                    + (e.getKey() <= 110 ? " | event " + MyReceiver.NOTIFICATION_LOG_FINAL : ""));
        }
        // Ids present last time but absent now are reported removed, and then the current map
        // replaces the old one.
        for (Integer id : notifications.keySet()) if (!now.containsKey(id)) System.out.println("  notification " + id + " removed");
        notifications = now;

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        Map<ShadowAlarmManager.ScheduledAlarm, Long> dueNow = new IdentityHashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // in is how long until the alarm is due, in wall-clock milliseconds. A new alarm is
            // due at clock + in, so at clock 10000 with 5000 ms to go it is due at 15000; a known
            // alarm keeps its first due time, so later wall-clock drift does not move it.
            long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
            dueNow.put(alarm, alarms.containsKey(alarm) ? alarms.get(alarm) : clock + in);
            if (!alarms.containsKey(alarm)) System.out.println("  alarm in " + Math.round(in / 1000.0) + " s: " + describe(shadowOf(alarm.operation).getSavedIntent()));
        }
        // Alarms recorded before but no longer scheduled were either fired or cancelled; the
        // shadow does not say which.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.keySet())
            if (!dueNow.containsKey(alarm)) System.out.println("  alarm gone (fired or cancelled): " + describe(shadowOf(alarm.operation).getSavedIntent()));
        alarms = dueNow;

        // Prints one line for each toast shown since the last settle, each with the text of the
        // latest toast.
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());

        Dialog latest = ShadowDialog.getLatestDialog();
        // A showing dialog other than the one last seen is reported with its title and message
        // when it is an AlertDialog, plus the URL its web view last loaded if it has one.
        if (latest != dialog && latest != null && latest.isShowing()) {
            String text = latest instanceof AlertDialog ? shadowOf((AlertDialog) latest).getTitle() + " | " + shadowOf((AlertDialog) latest).getMessage() : "";
            WebView web = find(latest.getWindow().getDecorView(), WebView.class);
            System.out.println("  dialog " + latest.getClass().getSimpleName() + ": " + text + (web != null ? " | web view loading " + shadowOf(web).getLastLoadedUrl() : ""));
        } else if (latest == dialog && dialogShowing && !latest.isShowing()) {
            System.out.println("  dialog " + latest.getClass().getSimpleName() + " gone");
        }
        dialog = latest;
        dialogShowing = latest != null && latest.isShowing();
    }

    /**
     * Android's media store as an app that targets SDK 28 sees it: it takes a row with its _data
     * path (Robolectric's own fake refuses that, as for apps that target SDK 29 and later).
     */
    public static class MediaStoreOfTarget28 extends ContentProvider {
        /**
         * Every insert is kept here in order; the list is static, so it is shared by all instances
         * and holds earlier inserts too.
         */
        public static final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() { return true; }
        /**
         * Returns the given URI with the row's 1-based position as its id, so the first insert
         * gets /1 and the second /2.
         */
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            System.out.println("  media store row: " + values.get(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, rows.size());
        }
        /**
         * Queries find nothing, and updates and deletes change nothing; only inserts are recorded.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * Depth-first search from view: returns the view itself if it has the type, otherwise the
     * first match among its children in order, or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Builds a one-line text of the action, short component class, data, type, package and each
     * extra as key=value; an extra that is an Intent is described the same way in brackets, so a
     * chooser shows the intent it wraps.
     */
    static String describe(Intent intent) {
        StringBuilder s = new StringBuilder(intent.getAction() != null ? intent.getAction() : "");
        if (intent.getComponent() != null) s.append(" ").append(intent.getComponent().getShortClassName());
        if (intent.getData() != null) s.append(" ").append(intent.getData());
        if (intent.getType() != null) s.append(" type ").append(intent.getType());
        if (intent.getPackage() != null) s.append(" package ").append(intent.getPackage());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                s.append(" ").append(key).append("=").append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return s.toString();
    }
}
