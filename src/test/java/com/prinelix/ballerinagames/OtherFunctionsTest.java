/*
 * Tests the activity's OtherFunctions dispatcher and its share, gallery, permission and logging
 * calls under Robolectric. Each test starts the activity through GameTestBase and calls one or
 * more functions. It then checks the intents the app started, dialogs, toasts, preferences, media
 * store rows, and the game messages and events read from the log. Permission answers are simulated
 * by setting grant and rationale state before the activity's callback runs, or before a function
 * checks again.
 */
package com.prinelix.ballerinagames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class OtherFunctionsTest extends GameTestBase {

    /**
     * Takes the next started activity off Robolectric's list, so each call sees one start; returns
     * null when there is none.
     */
    Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Sets the permission's grant state and what shouldShowRequestPermissionRationale will return,
     * the two values the app reads to choose its next step.
     */
    void permissionAnswer(String permission, boolean granted, boolean rationale) {
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        else shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
    }

    /**
     * A three-byte file in the files folder; its content is not an image, and only its path and
     * length are checked.
     */
    File screenshot() throws Exception {
        File shot = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        return shot;
    }

    /**
     * Registers the package as installed, so the app opens links in that app's own scheme instead
     * of the web page.
     */
    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void linksOpenTheirPagesAndLogTheSocialEvents() {
        // Insertion order is kept, so the calls, and the events they log, happen in the order of
        // the expected list below.
        Map<String, String> links = new LinkedHashMap<>();
        links.put("CallFBLikePage", MiscellaneousHelper.FACEBOOK_weburlPage);
        links.put("CallFBLikeCompany", MiscellaneousHelper.FACEBOOK_weburlCompany);
        links.put("CallFollowOnTwitter", MiscellaneousHelper.TWITTER_url);
        links.put("CallFollowVK", MiscellaneousHelper.VK_url);
        links.put("CallSubscribeYoutube", MiscellaneousHelper.YOUTUBE_url);
        links.put("CallViberSubscribe", MiscellaneousHelper.Viber_url);
        links.put("CallFollowInstagram", MiscellaneousHelper.INSTAGRAM_url);
        links.put("CallFollowLine", MiscellaneousHelper.LINE_url);
        links.put("CallFollowTelegram", "https://telegram.me/ExampleStudio");
        links.put("MoreGames", MiscellaneousHelper.MORE_GAMES_LINK);
        links.put("RateUS", "https://play.google.com/store/apps/details?id=com.prinelix.ballerinagames");
        links.put("PrivacyPolicy", "http://studio.example/privacy-policy/");
        links.put("CallFAQ", "http://games.example/faq/?locale=de_DE");
        start();
        for (Map.Entry<String, String> link : links.entrySet()) {
            // The second argument is a language name; with Nemacki the FAQ link carries locale
            // de_DE.
            activity.OtherFunctions(link.getKey(), "Nemacki");
            Intent intent = started();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The function name is the assertion message, so a failure says which link was wrong.
            assertEquals(link.getKey(), Uri.parse(link.getValue()), intent.getData());
        }
        activity.OtherFunctions("InterestBasedAds", "Nemacki");
        assertEquals("com.google.android.gms.settings.ADS_PRIVACY", started().getAction());
        // Only the nine social links log an event; MoreGames, RateUS, PrivacyPolicy, CallFAQ and
        // InterestBasedAds log none.
        assertEquals(Arrays.asList("fb_Game_Like_shop", "fb_Company_Like_shop", "twitter_Follow_shop", "vk_Like_shop",
                "youtube_Subscribe_shop", "viber_Follow_shop", "instagram_Follow_shop", "line_Like_shop", "telegram_Like_shop"), events());
    }

    @Test
    public void installedAppsOpenInTheirOwnScheme() {
        start();
        // With both packages installed, the two page links and the third link switch to their
        // app-scheme URIs.
        install("com.facebook.katana");
        install("org.telegram.messenger");
        String[] names = {"CallFBLikePage", "CallFBLikeCompany", "CallFollowTelegram"};
        String[] links = {MiscellaneousHelper.FACEBOOK_appurlPage, MiscellaneousHelper.FACEBOOK_appurlCompany, "tg://resolve?domain=ExampleStudio"};
        for (int i = 0; i < names.length; i++) {
            activity.OtherFunctions(names[i], "");
            assertEquals(Uri.parse(links[i]), started().getData());
        }
    }

    @Test
    public void faqFallsBackToEnglishForAnUnknownLanguage() {
        // A language name the app does not know gives the en_US locale.
        start().OtherFunctions("CallFAQ", "Klingonski");
        assertEquals("en_US", started().getData().getQueryParameter("locale"));
    }

    @Test
    public void contactUsOpensAnEmailChooserWithTheDeviceReport() {
        start().OtherFunctions("ContactUs", "Engleski");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The mailto URI may be percent-encoded, so it is decoded before comparing.
        assertEquals("mailto:feedback@studio.example", Uri.decode(email.getDataString()));
        assertEquals("My Ballerina Android Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // Checks that the device report in the body carries the operating system line the test
        // expects.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Operating System: 35"));
    }

    @Test
    public void creditsShowTheCreditsPageInADialog() {
        start().OtherFunctions("Credits", "Engleski");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The credits page is a WebView inside the dialog, found by searching the dialog's decor
        // view.
        WebView web = GameConsole.find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals(MiscellaneousHelper.CREDITS_LINK, shadowOf(web).getLastLoadedUrl());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's dismissal run before the dialog is checked.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void googleInviteStartsTheInvitationForResult() {
        start().OtherFunctions("CallGoogleInvite", "Engleski");
        ShadowActivity.IntentForResult invite = shadowOf(activity).getNextStartedActivityForResult();
        // The invite is started for result with request code 10001.
        assertEquals(10001, invite.requestCode);
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.intent.getAction());
    }

    @Test
    public void screenshotSharesSendAContentUriWithTheSpinnerUpUntilTheGameReturns() throws Exception {
        start();
        String path = screenshot().getPath();
        // null marks the default share, whose intent names no package.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.twitter.android", null};
        for (String expectedPackage : packages) {
            if (expectedPackage == null) activity.DefaultShareSlike(path);
            else if (expectedPackage.contains("facebook")) activity.ShareSlikeFB(path);
            else if (expectedPackage.contains("instagram")) activity.ShareSlikeIN(path);
            else activity.ShareSlikeTW(path, "Engleski");
            Intent share = started();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(expectedPackage, share.getPackage());
            // The screenshot is shared through the app's FileProvider, so the URI names the files
            // root and the file name rather than the file path.
            assertEquals("content://com.prinelix.ballerinagames.fileprovider/files/shot.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        // The progress spinner stays up until the activity pauses and resumes, which is how
        // returning from the share looks to the activity.
        controller.pause().resume();
        assertFalse(spinner.isShowing());
        assertEquals(Arrays.asList("Screen_Shot_Facebook_Share", "Screen_Shot_Instagram_Share", "Screen_Shot_Twitter_Share",
                "Screen_Shot_Default_Share"), events());
    }

    @Test
    public void gameImageSharesWriteTheDefaultImageAndShareIt() {
        String[] names = {"ShareSlikeFBIzShopa", "ShareSlikeINIzShopa", "ShareSlikeTWIzShopa", "DefaultShareSlikeIzShopa"};
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.twitter.android", null};
        start();
        for (int i = 0; i < names.length; i++) {
            activity.OtherFunctions(names[i], "Engleski");
            Intent share = started();
            assertEquals(packages[i], share.getPackage());
            // The shop shares first write the default image to EmmaBalerina/image.jpg in the files
            // folder, then share it through the FileProvider.
            assertEquals("content://com.prinelix.ballerinagames.fileprovider/files/EmmaBalerina/image.jpg", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
        assertTrue(new File(activity.getFilesDir(), "EmmaBalerina/image.jpg").length() > 0);
        assertEquals(Arrays.asList("Share_facebook_shop", "Share_instagram_shop", "Share_twitter_shop", "Share_default_shop"), events());
    }

    @Test
    public void galleryCopyWaitsForTheStoragePermission() throws Exception {
        // Registers MediaStoreOfTarget28 so the gallery copy's row, with its _data path, is
        // recorded.
        Robolectric.buildContentProvider(GameConsole.MediaStoreOfTarget28.class).create(MediaStore.AUTHORITY);
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/Emmashot.png");
        start().RefreshGallery(screenshot().getPath());
        // RefreshGallery copies nothing before the storage permission is granted.
        assertFalse(copy.exists());

        permissionAnswer(Manifest.permission.WRITE_EXTERNAL_STORAGE, true, false);
        // The result for request 2000 is delivered directly, and the activity then makes the
        // pending copy into DCIM/Camera.
        activity.onRequestPermissionsResult(2000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // 3 bytes is the size of the screenshot, so the whole file was copied.
        assertEquals(3, copy.length());
        // The last row is read because the list is static and may hold rows from earlier inserts.
        assertEquals(copy.getPath(), GameConsole.MediaStoreOfTarget28.rows.get(GameConsole.MediaStoreOfTarget28.rows.size() - 1).get(MediaStore.Images.Media.DATA));
        // The first broadcast is the media scan of the copied file.
        assertEquals(Uri.fromFile(copy), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
        assertEquals("Saved to Phone Gallery", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionPromptsThenAsksTheGameForItsDialogs() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With nothing granted, the first call prompts for storage with request code 2000.
        start().OtherFunctions("ProveriPermisijuExternalStorage", "");
        assertEquals(2000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A denial with rationale makes the next call send PrikaziPrviDijalog and remember the
        // refusal in preferences; a denial without rationale then sends PrikaziDrugiDijalog, and
        // once granted the call sends ImaPermisiju.
        permissionAnswer(storage, false, true);
        activity.OtherFunctions("ProveriPermisijuExternalStorage", "");
        assertTrue(prefs().getBoolean("SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2000", false));
        permissionAnswer(storage, false, false);
        activity.OtherFunctions("ProveriPermisijuExternalStorage", "");
        permissionAnswer(storage, true, false);
        activity.OtherFunctions("ProveriPermisijuExternalStorage", "");
        assertEquals(Arrays.asList("Communication.PrikaziPrviDijalog(writeExternal)", "Communication.PrikaziDrugiDijalog(writeExternal)",
                "Communication.ImaPermisiju(writeExternal)"), unity());

        // The settings screen for this package is opened for result with the same code, 2000.
        activity.OtherFunctions("GoToSettingsExternalStorage", "");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2000, settings.requestCode);
        assertEquals("package:com.prinelix.ballerinagames", settings.intent.getDataString());
    }

    @Test
    public void microphonePermissionIsReportedAfterThePromptAndAfterSettings() {
        String mic = Manifest.permission.RECORD_AUDIO;
        // CheckMicPermission reports no at first; the prompt uses code 2001, and its granted
        // result reports yes.
        start().CheckMicPermission("");
        activity.OtherFunctions("CallMicrophoneSystemPermission", "");
        assertEquals(2001, shadowOf(activity).getLastRequestedPermission().requestCode);
        permissionAnswer(mic, true, false);
        activity.onRequestPermissionsResult(2001, new String[]{mic}, new int[]{PackageManager.PERMISSION_GRANTED});

        activity.OtherFunctions("GoToSettingsMicrophone", "");
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The permission is taken away while in settings; the cancelled result still makes the app
        // check again and report no.
        permissionAnswer(mic, false, false);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Communication.HaveMicPermission(no)", "Communication.HaveMicPermission(yes)",
                "Communication.HaveMicPermission(no)"), unity());
    }

    @Test
    public void noInternetToastAndShareType() {
        start().OtherFunctions("NemaNetToast", "");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        // ShareGalery0 sets tipShareSlike to 1, and ShareGalery1 sets it to 0.
        activity.OtherFunctions("ShareGalery0", "");
        assertEquals(1, MiscellaneousHelper.tipShareSlike);
        activity.OtherFunctions("ShareGalery1", "");
        assertEquals(0, MiscellaneousHelper.tipShareSlike);
    }

    @Test
    public void eventNamesLoseSpacesAndColons() {
        // Colons and spaces each become an underscore, so ": " turns into two of them and "Shop:
        // opened now" becomes Shop__opened_now.
        start().LogFlurryEvent("Shop: opened now");
        assertEquals(Arrays.asList("Shop__opened_now"), events());
    }
}
