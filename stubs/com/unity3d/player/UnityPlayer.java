// Stand-in for the Unity engine's player view (not rebuilt here): an empty FrameLayout with the
// members UnityPlayerActivity calls. UnitySendMessage logs each message under the tag "UnitySendMessage"
// so that the start command and the tests can see what the game was told.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static final String TAG = "UnitySendMessage";

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        Log.i(TAG, gameObject + "." + method + "(" + argument + ")");
    }

    public void quit() {
        Log.i("UnityPlayer", "quit");
    }

    public void pause() {
        Log.i("UnityPlayer", "pause");
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }

    public void lowMemory() {
        Log.i("UnityPlayer", "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i("UnityPlayer", "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i("UnityPlayer", "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i("UnityPlayer", "injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
