/*
 * Application subclass whose onCreate starts the Flurry analytics agent once per process, with
 * verbose logging, capture of uncaught exceptions, a 10-second session continuation window and the
 * API key held on UnityPlayerActivity.
 */
package com.prinelix.ballerinagames;

import android.app.Application;
import android.util.Log;

import com.flurry.android.FlurryAgent;

//u manifestu oznaciti android:name=".GameAppClass"
public class GameAppClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //Flurry
        Log.i("Unity", "ON CREATEFLURRY: ");
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE)
                .build(this, UnityPlayerActivity.MY_FLURRY_APIKEY);
    }

}
