// Stand-in for the IronSource mediation SDK (not served): the two lifecycle calls the app makes,
// doing nothing but noting the call.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

public class IronSource {

    public static void onResume(Activity activity) {
        Log.i("IronSource", "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i("IronSource", "onPause");
    }
}
