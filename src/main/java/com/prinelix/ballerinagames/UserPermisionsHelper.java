/*
 * Maps two request codes to the storage-write and record-audio permissions and drives a request
 * flow that switches between the Android permission dialog and dialogs shown by Unity.
 * RequestUserPermission picks the next step. It uses SharedPreferences to remember, per code,
 * whether the user has refused once, and sends messages to the Unity object "Communication". The
 * public methods that take an ignored string either raise the system dialog directly or open this
 * app's settings page.
 */
package com.prinelix.ballerinagames;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class UserPermisionsHelper {

    /**
     * Prefix of the per-code preference key; code 2001 gives
     * "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2001".
     */
    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";
    /**
     * Also passed to requestPermissions and startActivityForResult, so results reach the activity
     * under these values.
     */
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    public static final int sPERMISSIONS_MICROPHONE_REQUEST_CONST = 2001;

    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";
    boolean explanationDialogShown = false;

    private Activity activityInstance;
    SharedPreferences sp;

    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }

    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    public UserPermisionsHelper(Activity activityInstance)
    {
        this.activityInstance = activityInstance;
        // Uses the default shared preferences, so the refusal flags persist across launches and
        // helper instances.
        sp = PreferenceManager.getDefaultSharedPreferences(this.activityInstance);
    }

    /**
     * Returns false for any code other than the two constants. Otherwise it asks the platform
     * whether the mapped permission is currently granted.
     */
    public boolean CheckIfUserPermmisionGranted(int constUserPermRequest)
    {
        String userPermission = "";
        if(constUserPermRequest == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST){
            userPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else if(constUserPermRequest == sPERMISSIONS_MICROPHONE_REQUEST_CONST){
            userPermission = Manifest.permission.RECORD_AUDIO;
        }else{
            return false; }

        if(userPermission.equals(userPermissionNotFound)){
            return false; }
        return ContextCompat.checkSelfPermission(activityInstance, userPermission) == PackageManager.PERMISSION_GRANTED;
    }

    public void RequestUserPermission(int constPermReqValue)
    {
        String userPermission = "";
        if(constPermReqValue == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST){
            userPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else if(constPermReqValue == sPERMISSIONS_MICROPHONE_REQUEST_CONST)
        {
            userPermission = Manifest.permission.RECORD_AUDIO;
        }
        else{
            return; }

        if(userPermission.equals(userPermissionNotFound)){ return; }

        // Android returns true here after a plain refusal. It returns false both before the first
        // request and after the user chose not to be asked again; the stored flag tells those two
        // false cases apart.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activityInstance,userPermission))
        {
            // Records the refusal, so that a later false rationale result means "do not ask again"
            // rather than "never asked".
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX+ Integer.toString(constPermReqValue),true).apply();
            ShowBackupDialogIfUserRefused(userPermission,constPermReqValue); }
        else
        {
            boolean user_refused_permission_once = sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(constPermReqValue),false);
            if(!user_refused_permission_once)
            {
                // Never refused, so the system dialog is shown directly.
                ShowSystemDialogForPermission(userPermission, constPermReqValue); }
            else
            {
                // Refused before and no rationale is offered now, so the system dialog would not
                // appear; Unity is told to show its second dialog instead.
                ShowBackupDialogIfNotShownAgainChoosen(constPermReqValue);
            }
        }
    }

    private void ShowSystemDialogForPermission(String userPermission, int constPermReqValue){
        ActivityCompat.requestPermissions(activityInstance, new String[]{userPermission}, constPermReqValue); }


    /**
     * Sends "writeExternal" or "microphone" to Unity's PrikaziPrviDijalog. Other codes send
     * nothing.
     */
    private void ShowBackupDialogIfUserRefused(String userPermission, int constPermValue)
    {
        if(constPermValue == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST){
            UnityPlayer.UnitySendMessage("Communication", "PrikaziPrviDijalog", "writeExternal"); }
        else if(constPermValue == sPERMISSIONS_MICROPHONE_REQUEST_CONST ){
            UnityPlayer.UnitySendMessage("Communication", "PrikaziPrviDijalog", "microphone"); }
    }


    /**
     * Skips the rationale and preference checks and shows the system dialog for storage.
     */
    public void PozoviPermisijuExternalStorage(String unityFunctionMsg)
    {
        Log.i("Unity", "dev:  PozoviPermisijuExternalStorage");
        ShowSystemDialogForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    public void PozoviPermisijuMicrophone(String unityFunctionMsg)
    {
        Log.i("Unity", "dev:  PozoviPermisijuMicrophone");
        ShowSystemDialogForPermission(Manifest.permission.RECORD_AUDIO, sPERMISSIONS_MICROPHONE_REQUEST_CONST);
    }


    /**
     * Counterpart of ShowBackupDialogIfUserRefused that sends to PrikaziDrugiDijalog.
     */
    private void ShowBackupDialogIfNotShownAgainChoosen(int constPermValue)
    {
        if(constPermValue == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST){
            UnityPlayer.UnitySendMessage("Communication", "PrikaziDrugiDijalog", "writeExternal"); }
        else if(constPermValue == sPERMISSIONS_MICROPHONE_REQUEST_CONST){
            UnityPlayer.UnitySendMessage("Communication", "PrikaziDrugiDijalog", "microphone"); }
    }

    /**
     * Opens this app's system details page, where the user can grant permissions by hand. The
     * storage request code marks the return in the activity's onActivityResult.
     */
    public void GoToSettingsExternalStorage(String unityFunctionMsg){

        Log.i("Unity", "dev:  GoToSettingsExternalStorage");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +activityInstance.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activityInstance.startActivityForResult(intent, sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    /**
     * Same as GoToSettingsExternalStorage, but returns under the microphone request code.
     */
    public void GoToSettingsMicrophone(String unityFunctionMsg){

        Log.i("Unity", "dev:  GoToSettingsMicrophone");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +activityInstance.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activityInstance.startActivityForResult(intent, sPERMISSIONS_MICROPHONE_REQUEST_CONST);
    }


}
