/*
 * Builds and posts a notification when a broadcast reaches this receiver, reading the message
 * text, an optional image path for the large icon and a numeric id from the intent extras keyed by
 * the constants below. The image is read through the app's FileProvider, and a bundled drawable
 * replaces it on any failure. On API 26 and later a high-importance channel is created before
 * posting, a Firebase Analytics event is logged just before notify, and tapping the notification
 * opens UnityPlayerActivity.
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
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileDescriptor;

public class MyHolidayNotifReceiver extends BroadcastReceiver{
    NotificationManager NM;
    public static final String ID_KEY = "id_key";
    public static final String SUBJECT_KEY = "subject_key";
    public static final String COUNTRY_CODE = "country_key";
    public static final String NOTIF_NAME = "notifname_key";
    public static final String IMAGE_PATH = "image_key";




    private Uri getUriForShare(String photoPath, Context cx) {
        // returns 'content://' Uri for given path
        File theFile = new File(photoPath);


        return FileProvider.getUriForFile(cx, "com.prinelix.ballerinagames.fileprovider", theFile);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

//        get bitmap safe
        Bitmap myBit = null;

        try {
            // A missing IMAGE_PATH extra, a path outside the provider's paths or an unreadable
            // file all throw here and land in the catch, which substitutes the large_icon
            // drawable.
            Uri imageFileUri = getUriForShare(intent.getStringExtra(IMAGE_PATH), context);
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            myBit = BitmapFactory.decodeFileDescriptor(fileDescriptor);

            parcelFileDescriptor.close();
        } catch (Exception e) {
            Log.i("holiday","no photo");

            e.printStackTrace();
            myBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.large_icon);
        }


        Log.i("Reklame" , "krece receiver");
        NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        try{

            // Notification channels exist only from API 26; creating a channel with an id that
            // already exists doesn't add a second one, so repeating this on every broadcast still
            // leaves one channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){

                String channelId = "talking_emma_ballerina";
                CharSequence channelName = channelId;
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel =  new NotificationChannel(channelId, channelName, importance);
                NM.createNotificationChannel(notificationChannel);
            }
        }
        catch (Exception e)
        {
            Log.i("Reklame","greska pri kreiranju notification kanala ");
        }
        // Add the loop message
        String notifMessage = intent.getStringExtra(SUBJECT_KEY);
        // Tapping the notification starts UnityPlayerActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, UnityPlayerActivity.class), 0);

        // The channel id passed here and to setChannelId must equal the one created above, or the
        // notification is not shown on API 26 and later.
        NotificationCompat.Builder nc  = new NotificationCompat.Builder(context, "talking_emma_ballerina")
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(notifMessage)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setSound(Uri.parse("android.resource://"+ context.getPackageName() +"/" +R.raw.sound_notification));

        nc.setChannelId("talking_emma_ballerina");
        nc.setLargeIcon(myBit);

        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ){

            nc.setSmallIcon(R.drawable.iconotif);
        }

        else
        {
            nc.setSmallIcon(R.drawable.iconotif);
        }

        String bgcolor = "#b248e1";

        // parseColor reads the hex string as an RGB value, which becomes the notification's accent
        // colour.
        nc.setColor(  Color.parseColor(bgcolor));


        Log.i("Reklame" , "zavrshava notif");
        // Without an ID_KEY extra the id defaults to 1000, and posting again with the same id
        // replaces the earlier notification.
        int notificationID = intent.getIntExtra(ID_KEY, 1000);
        // The analytics event is logged before notify, so it is recorded even if posting fails
        // afterwards.
        LogNotificationShown(context, intent);
        NM.notify(notificationID, nc.build());
    }

    //Firebase Analytics
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Logs the fixed event Holiday_Notification_imp with a bundle that holds only the event name,
     * under the key ime_eventa; the analytics instance is fetched again on each call.
     */
    private void LogNotificationShown(Context cx, Intent intent)
    {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(cx);

        String countryCode = intent.getStringExtra(COUNTRY_CODE);
        String notifKeyName = intent.getStringExtra(NOTIF_NAME);

        Bundle bundle = new Bundle();

        String eventName = "Holiday_Notification_imp";
        bundle.putString("ime_eventa", eventName);
        Log.i("UnityFirebase", "Loguj Flurry Dogadjaj android studio : " + eventName);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
