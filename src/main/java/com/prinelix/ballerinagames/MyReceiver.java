/*
 * Posts a local notification when a broadcast arrives and logs a matching Firebase Analytics
 * event, choosing the picture, style and event name from the integer extra under ID_KEY. onReceive
 * creates the notification channel on Android 8+, picks the bitmap and event name, and cancels any
 * notification already shown under the same id. It then URL-decodes the subject and builds a
 * notification whose tap opens UnityPlayerActivity with the id attached. The NotificationManager
 * is stored in a field by onReceive, so izbrisiNotifikaciju works only after onReceive has run on
 * the same instance.
 */
package com.prinelix.ballerinagames;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URLDecoder;

public class MyReceiver extends BroadcastReceiver {

    public static final String SUBJECT_KEY = "subject_key";
    public static final String BODY_KEY = "body_key";
    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String ID_KEY = "id";
    public static final String TXT_VERSION = "txt_version";

    /**
     * Event name for the current notification: a fixed prefix per id plus the txt_version extra,
     * e.g. id 104 with version "3" gives "notif_5_imp_3". It is static, and ids outside 100–110
     * never assign it, so for them the last stored name is logged.
     */
    public static String NOTIFICATION_LOG_FINAL = "";

    /**
     * Assigned at the start of each onReceive and read by izbrisiNotifikaciju.
     */
    NotificationManager NM;

    public UnityPlayerActivity activityInstance = null;

    @Override
    public void onReceive(Context context, final Intent intent)
    {

        NM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        try
        {
            // Notification channels exist only from API 26. Re-creating a channel with an existing
            // id keeps its current settings. The id must match the one given to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                CharSequence name = "talking_emma_ballerina";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel("talking_emma_ballerina", name, importance);

                NM.createNotificationChannel(mChannel);

            }
        }
        catch (Exception ex)
        {
            Log.i( "Reklame", "greska pri kreiranju notification kanala " );
        }

        // A missing extra falls back to 100, which gives the plain notification with the happy
        // picture.
        int id = intent.getIntExtra(ID_KEY, 100);
        // May be null, in which case string concatenation writes "null" into the event name.
        String txtVersion = intent.getStringExtra(TXT_VERSION);

        // ids 100-103 show a plain notification, all others use the big picture style
        boolean showStyled = false;
        // Picture kept for ids that have no branch of their own below.
        Bitmap remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationhappy);

        if(id==100)
        {
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationhappy);
            NOTIFICATION_LOG_FINAL = "notif_6_imp_" + txtVersion;
        }
        else if(id==101)
        {
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationhappy);
            NOTIFICATION_LOG_FINAL = "notif_4_imp_" + txtVersion;
        }
        else if(id==102)
        {
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationhappy);
            NOTIFICATION_LOG_FINAL = "notif_3_imp_" + txtVersion;
        }
        else if(id==103)
        {
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationhappy);
            NOTIFICATION_LOG_FINAL = "notif_2_imp_" + txtVersion;
        }
        else if(id==104)
        {
            showStyled = true;
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationdressup);
            NOTIFICATION_LOG_FINAL = "notif_5_imp_" + txtVersion;
        }
        else if(id==105)
        {
            showStyled = true;
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationhappy);
            NOTIFICATION_LOG_FINAL = "notif_7_imp_" + txtVersion;
        }
        else if(id==106)
        {
            showStyled = true;
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationacademy);
            NOTIFICATION_LOG_FINAL = "notif_1_imp_" + txtVersion;
        }
        else if(id==107)
        {
            showStyled = true;
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationacademy);
            NOTIFICATION_LOG_FINAL = "notif_11_imp_" + txtVersion;
        }
        else if(id==108)
        {
            showStyled = true;
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationacademy);
            NOTIFICATION_LOG_FINAL = "notif_10_imp_" + txtVersion;
        }
        else if(id==109)
        {
            showStyled = true;
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationgift1);
            NOTIFICATION_LOG_FINAL = "notif_9_imp_" + txtVersion;
        }
        else if(id==110)
        {
            showStyled = true;
            remote_picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationgift1);
            NOTIFICATION_LOG_FINAL = "notif_8_imp_" + txtVersion;
        }
        else
        {
            showStyled = true;
        }

        // Removes any notification already shown under this id before the new one is posted with
        // the same id.
        izbrisiNotifikaciju(id);

        intent.getStringExtra(TITLE_KEY);
        String subject = intent.getStringExtra(SUBJECT_KEY);
        intent.getStringExtra(BODY_KEY);

        try
        {
            // The subject arrives URL-encoded, e.g. "Hello%20there" becomes "Hello there". If the
            // extra is missing, decode throws on null, the catch only logs it, and subject stays
            // null.
            subject = URLDecoder.decode(subject, "UTF-8");
            Log.i("datumlog","URLDecoder " + subject);
        }
        catch (Exception ex)
        {
            Log.i("datumlog","URLDecoder Greska " + ex.toString());
        }

        Log.i("datumlog","Prikazujem notifikaciju "+ subject);

        final Intent unityIntent=new Intent(context, UnityPlayerActivity.class);

        // Passes the id to the launched activity.
        unityIntent.putExtra("notifikacija_id", id);
        // Using the id as request code keeps one PendingIntent per id. FLAG_UPDATE_CURRENT
        // refreshes the extras of an existing one, and FLAG_ONE_SHOT lets it fire only once.
        final PendingIntent launchIntent = PendingIntent.getActivity(context, id, unityIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        // Icon, large icon, title and sound are the same for every id. The builder's sound applies
        // below Android 8, where the channel does not yet decide the sound.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "talking_emma_ballerina")
                        .setSmallIcon(R.drawable.iconotif)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_icon))
                        .setContentTitle(context.getResources().getString(R.string.app_name))
                        .setContentText(subject)
                        .setContentIntent(launchIntent)
                        .setAutoCancel(true)
                        .setWhen(System.currentTimeMillis())
                        .setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.sound_notification))
                        .setChannelId("talking_emma_ballerina") ;

        if(showStyled)
        {
            // The expanded view shows the chosen picture with the subject as summary text. The
            // plain variant never uses remote_picture.
            mBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(remote_picture).setBigContentTitle(context.getResources().getString(R.string.app_name)).setSummaryText(subject));
        }

        mBuilder.setColor(Color.parseColor("#b248e1"));
        // Priority matters below Android 8. On newer devices the channel's IMPORTANCE_HIGH applies
        // instead.
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

        NM.notify(id, mBuilder.build());

        String eventId = MyReceiver.NOTIFICATION_LOG_FINAL;

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString("ime_eventa",eventId);
        // The event name and its ime_eventa parameter carry the same string.
        mFirebaseAnalytics.logEvent(eventId, bundle);

    }

    /**
     * Uses NM, so this must run after onReceive has assigned it.
     */
    public void izbrisiNotifikaciju(int id)
    {
        NM.cancel(id);
    }
}
