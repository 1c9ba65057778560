/*
 * Wraps one Activity to run the game's outward actions: opening store, privacy, credits and social
 * pages, composing a feedback email with device details, sharing images to a chooser or to a named
 * app, and copying an image into the public camera folder. Each action builds an Intent and starts
 * it through activityInstance, so the constructor must set that reference before any call. Share
 * methods first show a blocking spinner through Loader, then turn a file path into a content URI
 * with getUriForShare, which depends on the FileProvider authority declared for the app. The
 * spinner is dismissed when a share throws inside its try, or when onResume is called after the
 * user comes back.
 */
package com.prinelix.ballerinagames;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class MiscellaneousHelper {
    /**
     * Facebook page and company each come in a web form and an app-scheme form; CallFBLikePage and
     * CallFBLikeCompany choose between them depending on whether the Facebook app package is
     * installed.
     */
    public static final String FACEBOOK_weburlPage = "https://www.facebook.com/pages/Example-Page/100000000000001";
    public static final String FACEBOOK_weburlCompany = "https://www.facebook.com/ExampleStudio";
    public static final String FACEBOOK_appurlPage = "fb://page/100000000000001";
    public static final String FACEBOOK_appurlCompany = "fb://page/100000000000002";
    public static final String TWITTER_url = "https://twitter.com/ExampleStudio";
    public static final String YOUTUBE_url = "https://www.youtube.com/channel/UCexamplechannel000000000";
    public static final String LINE_url = "http://line.me/ti/p/%40exampleid";
    public static final String INSTAGRAM_url = "https://www.instagram.com/examplestudio/";
    public static final String VK_url = "http://vkontakte.ru/examplestudio";
    public static final String Viber_url = "http://hyperurl.co/examplestudio-viber";
    public static final String MORE_GAMES_LINK = "https://play.google.com/store/apps/dev?id=1000000000000000001";
    public static final String CREDITS_LINK = "http://studio.example/credits/example-game";
    /**
     * Holds the most recent spinner created by Loader; it is null until the first share call, and
     * the catch blocks and onResume read it to dismiss the spinner.
     */
    private ProgressDialog mProgressDialog;
    private String contactEmail = "feedback@studio.example";
    private String emailSubject = "My Ballerina Android Feedback";
    private String rateLink = "https://play.google.com/store/apps/details?id=com.prinelix.ballerinagames";
    private String privacyLink = "http://studio.example/privacy-policy/";
    /**
     * Every method dereferences this to start intents, read resources or reach system services, so
     * a null value makes any call throw NullPointerException.
     */
    public Activity activityInstance = null;
    public boolean logEnabled;
    public static int tipShareSlike;
    /**
     * Static and shared by all instances; DefaultShareSlike reads this field instead of taking a
     * language argument.
     */
    public static String shareLanguage = "Engleski";

    /**
     * Binds the helper to the hosting Activity; logEnabled is only stored here.
     */
    public MiscellaneousHelper(Activity activityInstanceUnity, boolean logEnabled){
        activityInstance = activityInstanceUnity;
        this.logEnabled = logEnabled;
    }

    /**
     * Returns the shareslike1text string resource of the bound Activity, resolved for the device's
     * current locale; the tweet, default-image and default share methods put it in EXTRA_TEXT.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    String ReturnShareTextForTwitterPhoto(String language)
    {
        String shareSlikeText = activityInstance.getResources().getString(R.string.shareslike1text);



        return shareSlikeText;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void OpenGoogleAdsSettings()
    {
        try{
            // If starting this action fails, for example because no installed app handles it, the
            // exception is swallowed and the call does nothing.
            Intent intent = new Intent("com.google.android.gms.settings.ADS_PRIVACY");
            activityInstance.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }


    //_________________MANUEL FUNCTIONS________________//
    public void MoreGames(String i){
        // MoreGames, Rate and OpenPrivacy each open a fixed web address with ACTION_VIEW; if no
        // app can view it, startActivity throws ActivityNotFoundException and it reaches the
        // caller.
        Uri uri = Uri.parse(MORE_GAMES_LINK);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activityInstance.startActivity(intent);
    }

    //METHOD FOR CONTACT US BUTTON
    public void ContactUS() {

        Log.i("EclipseLOG", "MailTo funkcija");
        String subject = emailSubject;

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activityInstance.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so dividing by 1048576 gives whole mebibytes, truncated; for
        // example 3221225472 bytes becomes 3072.
        long availableMegs = mi.availMem / 1048576L;
        ConnectivityManager connManager = (ConnectivityManager) activityInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null on a device without a Wi-Fi interface, so the null check
        // leaves wifi false instead of throwing.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Boolean wifi = mWifi != null && mWifi.isConnectedOrConnecting();
        long totalMegs = 0;
        // totalMem exists only from API 16, so on older devices totalMegs stays 0 and the matching
        // line is left out of the body below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMegs = mi.totalMem / 1048576L;
        }
        // The body is plain text built from labelled lines, for example "\n - Operating System:
        // 29"; the Wi-Fi line appears only when Wi-Fi is connected or connecting.
        String debugString = "\nDebug-infos:";
        debugString += "\n - Device Model: " + Build.MANUFACTURER + "  Name: " + Build.MODEL + " (" + Build.PRODUCT + ")";
        debugString += "\n - Operating System: " + Build.VERSION.SDK_INT;
        if (wifi) {
            debugString += "\n - Internet: WIFI";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            debugString += "\n - Total Space: " + String.valueOf(totalMegs);
        } 
        debugString += "\n - Free Space: " + String.valueOf(availableMegs);

        // ACTION_SENDTO with a mailto URI offers only apps that handle mailto; the address comes
        // from contactEmail and the debug text becomes the body.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", contactEmail, null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, debugString);

        activityInstance.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public void Rate(){
        Uri uri = Uri.parse(rateLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activityInstance.startActivity(intent);
    }

    public void OpenPrivacy()
    {
        Uri uri = Uri.parse(privacyLink);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activityInstance.startActivity(intent);
    }

    /**
     * CallFollowVK, CallFollowInstagram, CallFollowLine, CallSubscribeYoutube, CallSubscribeViber
     * and CallFollowOnTwitter differ only in the constant they open; the system picks a matching
     * app or the browser.
     */
    public void CallFollowVK()
    {
        String url = VK_url;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activityInstance.startActivity(i);
    }

    public void CallFollowInstagram()
    {
        String url = INSTAGRAM_url;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activityInstance.startActivity(i);
    }

    public void CallFollowLine()
    {
        String url = LINE_url;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activityInstance.startActivity(i);
    }

    public void CallFollowTelegram()
    {
        //-------Open in Telegram----------//
        String url = "";
        // Uses the Telegram deep-link scheme only when that app package is installed, and the web
        // address otherwise.
        if(isPackageInstalled("org.telegram.messenger", activityInstance.getApplicationContext()) )
        {
            url = "tg://resolve?domain=ExampleStudio";
        }
        //---------Open in web--------------//
        else
        {
            url = "https://telegram.me/ExampleStudio";
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activityInstance.startActivity(i);

    }

    public void CallSubscribeYoutube()
    {
        String url = YOUTUBE_url;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activityInstance.startActivity(i);
    }

    public void CallSubscribeViber()
    {
        String url = Viber_url;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activityInstance.startActivity(i);
    }

    ///----------------  FACEBOOK CALL  -------------------------//
    public void CallFBLikePage() {
        // The whole body is wrapped so that a missing handler is swallowed; CallFBLikeCompany
        // below makes the same choice without this guard.
        try
        {
            String url = "";
            if(isPackageInstalled("com.facebook.katana", activityInstance.getApplicationContext()) )
            {
                url = FACEBOOK_appurlPage;
            }
            else
            {
                url = FACEBOOK_weburlPage;
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activityInstance.startActivity(i);
        }
        catch(Exception e)
        {

        }
    }

    public void CallFBLikeCompany() {
        String url = "";

        if(isPackageInstalled("com.facebook.katana", activityInstance.getApplicationContext()))
        {
            url = FACEBOOK_appurlCompany;
        }

        //---------Open in web--------------//
        else
        {
            url = FACEBOOK_weburlCompany;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activityInstance.startActivity(i);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void ShowWebViewCreditsDialog() {
        // The WebView starts loading the credits page before the dialog is shown and becomes the
        // dialog's entire content; the OK button has a null listener, so pressing it only closes
        // the dialog.
        WebView webView = new WebView(activityInstance);
        webView.loadUrl(CREDITS_LINK);

        new AlertDialog.Builder(activityInstance)
                .setView(webView)
                .setPositiveButton(activityInstance.getString(R.string.ok_label), null)
                .show();
    }

    public void CallFollowOnTwitter() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(TWITTER_url));
        activityInstance.startActivity(i);
    }
    //-----------------METODE ZA DEFAULT SHARE-----------------//
    public void CallShareGameDefaultImage(String shareLanguage) {

        // Shows the blocking spinner first; on success it stays up until onResume dismisses it,
        // and on failure the catch block dismisses it.
        Loader("nesto");

        // Decodes the bundled drawable and writes it as image.jpg under files/EmmaBalerina in
        // internal storage; all four default-image share methods use this same path, so each call
        // overwrites the file left by the previous one.
        Bitmap bitmap = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.notificationacademy);

        File outputDir = activityInstance.getApplicationContext().getFilesDir();

        File newfile = new File(outputDir.getAbsolutePath()+"/EmmaBalerina");
        newfile.mkdirs();

        File image = new File(newfile, "image.jpg");

        try {
            FileOutputStream outputStream = new FileOutputStream(image);
            // 100 is the top of the 0 to 100 JPEG quality scale.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();


            Uri photoURI = getUriForShare(image.getAbsolutePath());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this game");
            intent.putExtra(Intent.EXTRA_TEXT, ReturnShareTextForTwitterPhoto(shareLanguage));
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);

            activityInstance.startActivity(intent);

        } catch (Exception e) {
            // Any failure ends here, including a compress or write error, a FileProvider path
            // error or no app to receive the share; the spinner is dismissed and nothing else is
            // reported.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * File preparation matches CallShareGameDefaultImage, but a write failure is rethrown as an
     * unchecked exception and the intent is started outside any try, so errors propagate to the
     * caller instead of being handled here.
     */
    public void CallTweetShareDefaultImage(String shareLanguage)
    {
        Loader("nesto");

        Bitmap bitmap = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.notificationacademy);

        File outputDir = activityInstance.getApplicationContext().getFilesDir();

        File newfile = new File(outputDir.getAbsolutePath()+"/EmmaBalerina");
        newfile.mkdirs();

        File image = new File(newfile, "image.jpg");

        try {
            FileOutputStream outputStream = new FileOutputStream(image);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        Uri photoURI = getUriForShare(image.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpg");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this game");
        intent.putExtra(Intent.EXTRA_TEXT, ReturnShareTextForTwitterPhoto(shareLanguage));
        intent.putExtra(Intent.EXTRA_STREAM, photoURI);

        // setPackage sends straight to the Twitter app with no chooser; if that package is absent,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage("com.twitter.android");

        activityInstance.startActivity(intent);
    }

    public void CallInstagramShareDefaulImage(String shareLanguage) {
        Loader("nesto");

        Bitmap bitmap = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.notificationacademy);

        File outputDir = activityInstance.getApplicationContext().getFilesDir();

        File newfile = new File(outputDir.getAbsolutePath()+"/EmmaBalerina");
        newfile.mkdirs();

        File image = new File(newfile, "image.jpg");

        try {
            FileOutputStream outputStream = new FileOutputStream(image);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            Uri photoURI = getUriForShare(image.getAbsolutePath());

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this game");
            // EXTRA_TEXT is empty, so only the subject and the image go to the Instagram package.
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
            intent.setPackage("com.instagram.android");

            activityInstance.startActivity(intent);
        }

        catch (Exception e) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Log.i( "EclipseLOG", e.toString());
        }
    }

    public void CallShareSlikeFBDefaulImage(String shareLanguage)
    {
        // The outer try means a missing Facebook app or a FileProvider error only dismisses the
        // spinner and logs the exception.
        try {
            Loader("nesto");

            Bitmap bitmap = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.notificationacademy);

            File outputDir = activityInstance.getApplicationContext().getFilesDir();

            File newfile = new File(outputDir.getAbsolutePath()+"/EmmaBalerina");
            newfile.mkdirs();

            File imageFile = new File(newfile, "image.jpg");


            // A write failure is only logged, and the share still goes ahead with whatever
            // image.jpg currently holds.
            try {
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (Exception e) {
                Log.i("EclipseLOG", e.toString());

            }



            Log.i("EclipseLOG", "ShareSlikeFB");

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, getUriForShare(imageFile.getAbsolutePath()));
            // Sends only the image stream, with no text, straight to the Facebook app package; the
            // outer catch handles the case where it isn't installed.
            intent.setPackage("com.facebook.katana");

            activityInstance.startActivity(intent);
        }
        catch(Exception e)
        {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Log.i("EclipseLOG", e.toString());
        }


    }

    //-------METHOD TO START DRUGI ACTIVITI koji nije UA-----------//
    public void startNewActivity(String packageName) {
        // When the package has a launch intent, it is started in a new task with CLEAR_TOP and
        // this Activity is finished, so the user leaves the game; otherwise the store listing for
        // that package is opened through the market scheme and this Activity stays.
        final PackageManager pm = activityInstance.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityInstance.startActivity(intent);
            activityInstance.finish();
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id="+packageName));
            activityInstance.startActivity(intent);
        }
    }

    public void RefreshGalllery_Misc(String image) {

        Log.i("EclipseLOG", "Osvezi galerijuuuuuuuuu");
        Log.i("EclipseLOG", image);

        // The copy keeps the source file name with Emma in front, for example /data/shot.png
        // becomes DCIM/Camera/Emmashot.png in shared external storage.
        File from = new File(image);

        String filename = from.getName();

        File direct = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File folder = new File(direct, "Camera");
        // The result of mkdirs isn't checked; if the folder still can't be written, copy throws
        // and the catch below logs it.
        if (!folder.exists()) {
            folder.mkdirs();
        }


        File photo = new File(folder.getAbsolutePath() + File.separator + "Emma" + filename);

        try {
            // The row insert and the scan broadcast come after the copy, so they run only once
            // copy has returned without throwing.
            Log.i("EclipseLOG", "Osvezi galeriju1: " + (photo).getAbsolutePath());

            //save photo on phone
            copy(from, photo);

            String pathToWhereYouWant = photo.getAbsolutePath();

            //Initialize content resolver instance
            ContentValues image1 = new ContentValues();

            // Set properties for the image
            image1.put(MediaStore.Images.Media.TITLE, "Emma Ballerina");
            image1.put(MediaStore.Images.Media.DESCRIPTION, "Example Studio");
            image1.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            image1.put(MediaStore.Images.ImageColumns.BUCKET_ID, "Emma Ballerina");
            image1.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Emma Ballerina");
            // DATA stores the absolute path of the copy, so the MediaStore row points at the file
            // just written.
            image1.put(MediaStore.Images.Media.DATA, pathToWhereYouWant);

            activityInstance.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image1);

            // Broadcast Intent To Announce Image
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(photo);
            mediaScanIntent.setData(contentUri);
            // The scan broadcast asks the media scanner to index the copied file as well.
            activityInstance.sendBroadcast(mediaScanIntent);

            // Reached only when the copy, the insert and the broadcast all succeed; any exception
            // goes to the log instead of producing a toast.
            ShowToast("Saved to Phone Gallery");
        } catch (Exception e) {
            Log.i("EclipseLOG", "Baca Exception mamu li mu jebem " + e.toString());
        }
    }



    /**
     * ShareSlikeIN, ShareSlikeTW, ShareSlikeFB and DefaultShareSlike share an image path the
     * caller supplies rather than the bundled drawable; the path must lie inside a directory the
     * FileProvider exposes, or getUriForShare throws and the catch dismisses the spinner.
     */
    public void ShareSlikeIN(String image) {
        try
        {

            Loader("nesto");

            Log.i("EclipseLOG", "ShareSlikeIN");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, getUriForShare(image));
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.setPackage("com.instagram.android");

            // Grants the receiving app read access to the content URI for this intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activityInstance.startActivity(intent);
        }
        catch (Exception e)
        {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Log.i("EclipseLOG", e.toString());


        }

    }

    /**
     * Adds the text from ReturnShareTextForTwitterPhoto next to the image and targets the Twitter
     * app; any failure only dismisses the spinner.
     */
    public void ShareSlikeTW(String image, String shareLanguage) {
        try {

            Loader("nesto");


            Log.i("EclipseLOG", "ShareSlikeTwiiter");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_STREAM, getUriForShare(image));
            intent.putExtra(Intent.EXTRA_TEXT, ReturnShareTextForTwitterPhoto(shareLanguage));
            intent.setPackage("com.twitter.android");

            activityInstance.startActivity(intent);
        }
        catch (Exception e)
        {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

        }

    }

    public void ShareSlikeFB(String image) {
        try {
            Loader("nesto");

            Log.i("EclipseLOG", "ShareSlikeFB");


            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, getUriForShare(image));

            intent.setPackage("com.facebook.katana");

            activityInstance.startActivity(intent);
        }
        catch (Exception e)
        {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

    }

    public void DefaultShareSlike(String image) {
        try
        {

            Loader("nesto");


            Log.i("EclipseLOG", "ShareSlikeDefault");
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_STREAM, getUriForShare(image));
            // No setPackage call, so the system shows its app picker; the text uses the static
            // shareLanguage field instead of a parameter.
            intent.putExtra(Intent.EXTRA_TEXT, MiscellaneousHelper.this.ReturnShareTextForTwitterPhoto(MiscellaneousHelper.shareLanguage));

            activityInstance.startActivity(intent);
        }
        catch(Exception e)
        {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

    }

    private Uri getUriForShare(String photoPath) {
        // returns 'content://' Uri for given path
        File theFile = new File(photoPath);


        // The authority string must match the FileProvider declared for the app; FileProvider
        // throws IllegalArgumentException when the file lies outside its configured paths.
        return FileProvider.getUriForFile(activityInstance, "com.prinelix.ballerinagames.fileprovider", theFile);
    }


    /**
     * Returns true when getPackageInfo finds the package; NameNotFoundException, or any other
     * exception, yields false. The result decides between app deep links and web addresses.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The argument is not read; each call creates and shows a new dialog and replaces the
     * mProgressDialog reference.
     */
    public void Loader(String tekst)
    {
        {
            // On API 21 and later the spinner uses the Material light alert dialog theme, and
            // older devices get the default theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgressDialog = new ProgressDialog(activityInstance, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                mProgressDialog = new ProgressDialog(activityInstance);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // You can also display some message while processing data in background
            //Optional
            mProgressDialog.setMessage(activityInstance.getString(R.string.please_wait_title));
            // Set whether Message is indeterminate or not. Indeterminate means that we can not
            //predict, how much time it will take to complete the
            //background process.
            mProgressDialog.setIndeterminate(true);

            // Dialog will be dismissed if You touch outside the dialog
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Dialog won't be dismissed if You push back key button
            mProgressDialog.setCancelable(false);
            // Neither a touch outside nor Back closes it, so it stays up until a catch block or
            // onResume calls dismiss.
            mProgressDialog.show();
        }

    }


    /**
     * Copies all of src into dst, creating dst or truncating it; try-with-resources closes both
     * streams, and their channels with them, even when transferTo throws, and any IOException from
     * opening or transferring reaches the caller.
     */
    public void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    //_****__ PAUSE METODE POSLE SHARE BUTTONA


    protected void onResume() {
        // Dismisses the latest spinner, if one was created, when the user returns after a share;
        // dismissing a dialog that is already closed has no effect.
        if(mProgressDialog!=null)
            mProgressDialog.dismiss();
    }



    private void ShowToast(String message)
    {
        // Uses the application context and LENGTH_LONG.
        Context context = activityInstance.getApplicationContext();

        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

}
