/*
 * Runs a Unity game's full-screen and rewarded video ads on Android. It uses Chartboost for
 * interstitials at named locations, four separately loaded AdMob interstitials keyed by placement
 * (entrance, share, exit, lights) and two AdMob rewarded video objects. Game code drives it
 * through the public methods, and results go back as UnityPlayer.UnitySendMessage calls to the
 * "Communication" object. The expected order is: construct it with the activity, call
 * loadInterstitialsOnStart to start the SDKs and load ads, then call the show and check methods,
 * and forward the activity's lifecycle calls. Ad callbacks from both networks share two pieces of
 * state through setInterstitialShown: the interstitialShown flag and a last-ad timestamp in
 * SharedPreferences. The static player birth year and gender flags shape every AdMob request,
 * since each loadAd call builds its request with NapraviAdmobAdRequest.
 */
package com.prinelix.ballerinagames;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class InterstitialHelper
{

    /**
     * Analytics label for the current interstitial. ChartboostReklama sets it from
     * relacijaSaReklamama, and every network's impression and click callbacks build event names
     * from it, such as "Int_" + label + "_imp". CallInterstitial also sends it as the
     * ShowNativeFullScreen payload. Until ChartboostReklama first runs it is empty, so the event
     * name becomes "Int__imp".
     */
    String lokacijaReklameZaLog="";

    /**
     * Ad unit for mAd_balloons, which serves the "BalloonAds" placement. loadRewardedAdMObVideoAd
     * loads it whenever that object is not already loaded.
     */
    static String AdMobRewardedVideoID_AdBalloons = "YOUR_ADMOB_REWARDED_VIDEO_ID_BALLOONS";

    //Admob
    static String AdMobRewardedVideoID_FINAL = "YOUR_ADMOB_REWARDED_VIDEO_ID_FINAL";

    /**
     * Rewarded ad for every placement except "BalloonAds". It is loaded with
     * AdMobRewardedVideoID_FINAL and is null until InicijalizujVideoReklame runs.
     */
    private RewardedVideoAd mAd;
    /**
     * Rewarded ad used only when the placement string equals "BalloonAds" exactly; CheckVideoAds
     * and PustiVideoReklame switch on that string.
     */
    private RewardedVideoAd mAd_balloons;

    //Chartboost
    public static final String INTERSTITIAL_ON = "ChartboostInterstitial";
    /**
     * App credentials given to Chartboost.startWithAppId in loadChartBoostInterstitial, together
     * with the signature below.
     */
    final static String ChartboostappId = "YOUR_CHARTBOOST_APP_ID";
    final static String ChartboostappSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    /**
     * The player profile is static, so all instances share it. PodesiGodineIPol and
     * ProveriNaPocetkuGodineIPol write it, and NapraviAdmobAdRequest reads it. While this flag is
     * false, AdMob requests carry no gender, birthday or child tag.
     */
    public static boolean igracPodesioGodineIPol = false;
    /**
     * NapraviAdmobAdRequest ignores this year until igracPodesioGodineIPol becomes true, so the
     * initial value has no effect on requests by itself.
     */
    public static int igracGodiste = 2017;
    public static boolean igracJeMusko = false;
    public static boolean igracJeZensko =  false;
    /**
     * NapraviAdmobAdRequest recomputes this from the birth year on each call once the profile is
     * set. Until then it keeps this initial value but is not used.
     */
    public static boolean igracJeDete =  true;

    /**
     * Tracks whether the current Chartboost rewarded video was watched to the end.
     * didDisplayRewardedVideo clears it, didCompleteRewardedVideo sets it, and
     * didDismissRewardedVideo reads it to decide whether to report a reward.
     */
    private boolean odgledaoChartboost = false;

    private String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";

    private String AdMobBrojInterstitial_FINAL = "";

    /**
     * One ad unit per placement. Each Load…_X method assigns the matching unit to a freshly
     * created InterstitialAd before calling loadAd.
     */
    private String AdMobBrojInterstitial_Entrance = "YOUR_ADMOB_INTERSTITIAL_ID_ENTRANCE";
    private String AdMobBrojInterstitial_Share = "YOUR_ADMOB_INTERSTITIAL_ID_SHARE";
    private String AdMobBrojInterstitial_Exit = "YOUR_ADMOB_INTERSTITIAL_ID_EXIT";
    private String AdMobBrojInterstitial_Lights = "YOUR_ADMOB_INTERSTITIAL_ID_LIGHTS";



    /**
     * One AdMob interstitial per placement. Each stays null until loadGoogleAdmobInterstitial
     * first runs. CallInterstitial calls isLoaded on these objects, so loadInterstitialsOnStart
     * must have run before any placement is shown.
     */
    private InterstitialAd ad_mob_interstitialAd_Entrance;
    private InterstitialAd ad_mob_interstitialAd_Share;
    private InterstitialAd ad_mob_interstitialAd_Exit;
    private InterstitialAd ad_mob_interstitialAd_Lights;

    /**
     * When true, CheckVideoAds reports no rewarded video and PustiVideoReklame skips mAd, even if
     * an ad is loaded.
     */
    Boolean skipAdMobVideo = false;

    /**
     * When true, ChartboostReklama goes straight to the ReklamePosleChartboost message even if
     * Chartboost has an ad cached.
     */
    Boolean skipChartboost = false;

    Boolean skipFaceBook = false;

    /**
     * When true, CallInterstitial never shows an AdMob interstitial. Every placement then takes
     * the ShowNativeFullScreen path and a reload.
     */
    Boolean skipAdMob= false;


    /**
     * Set in the constructor and cleared in onDestroy. Callbacks null-check it before calling
     * LogFlurryEvent because SDK callbacks can still arrive after onDestroy.
     */
    public UnityPlayerActivity activityInstance = null;

    private final String LOG_TAG = "Reklame"; // note that Android limits TAG's to 23 chars

    /**
     * Gates only LogToConsole. The direct Log.i and Log.d calls in this class print whatever this
     * flag is.
     */
    boolean logEnabled = false;

    //SharedPrefs
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";

    /**
     * The value is milliseconds, matching System.currentTimeMillis, so 80000 is 80 seconds. It is
     * used to back-date the stored timestamp in the constructor and as the getLong default in
     * ChartboostReklama's logged gap.
     */
    private final long MIN_TIME_BETWEEN_ADS = 80000;  // 1 second = 1000
    /**
     * Becomes true when an interstitial from either network opens or displays. It goes back to
     * false 500 ms after a close, dismiss or Chartboost click. While it is true, ChartboostReklama
     * will not show another ad.
     */
    public boolean interstitialShown = false;
    /**
     * Set only by the MobileAds initialization callback. All lifecycle forwarding below is skipped
     * until then, so lifecycle events that arrive before initialization finishes never reach the
     * SDKs.
     */
    boolean inicijalizovaneReklame = false;

    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout.LayoutParams layoutParams3;

    /**
     * Full-screen loading overlay. It is inflated and attached once in the constructor, then
     * toggled by Loader and HideLoader.
     */
    View viewZaInterstitial;

    /**
     * Default SharedPreferences of the activity. Several methods fetch it again, and
     * setInterstitialShown relies on the constructor having set it.
     */
    SharedPreferences sp;


    /**
     * Builds the overlay and seeds the last-ad timestamp. Because it inflates and attaches a view,
     * it must run on the activity's UI thread. It only stores the activity; no ad SDK starts until
     * loadInterstitialsOnStart.
     */
    public InterstitialHelper(UnityPlayerActivity activity, boolean logEnabled)
    {
        this.logEnabled = logEnabled;

        // full-screen overlay that swallows touches while an ad is loading
        viewZaInterstitial= View.inflate(activity, R.layout.view_loading_admob, null);
        // Returning true consumes every touch, so while the overlay is visible, taps never reach
        // the game view underneath.
        viewZaInterstitial.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // addContentView places the overlay above the existing content with MATCH_PARENT in both
        // directions, so it covers the window. It is hidden at once, and only Loader shows it.
        activity.addContentView(viewZaInterstitial, params);
        viewZaInterstitial.setVisibility(View.GONE);


        LogToConsole("----> Interstitial helper initialized");

        // logEnabled was already assigned at the top of the constructor, so the LogToConsole call
        // above works before activityInstance is set.
        this.activityInstance = activity;

        interstitialShown = false;

        long currentTime = System.currentTimeMillis();

        sp = PreferenceManager.getDefaultSharedPreferences(activity);

        // Back-dates the last-ad time by MIN_TIME_BETWEEN_ADS plus 100 ms. For example, at time T
        // it stores T − 80100, so the first gap logged by ChartboostReklama is at least 80100 ms,
        // already above the 80000 ms minimum.
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime - MIN_TIME_BETWEEN_ADS - 100).apply();
    }

    /**
     * Saves the player's birth year and pol code, updates the static profile and requests AdMob
     * interstitials with the new targeting. It should run after loadInterstitialsOnStart, because
     * the reload creates ads from activityInstance and the profile feeds NapraviAdmobAdRequest.
     */
    public void PodesiGodineIPol(int godiste, int pol)
    {
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
        // Three separate asynchronous apply calls. ProveriNaPocetkuGodineIPol only tests for the
        // igracPodesioGodineIPol key, so that key being present is what marks the profile as
        // saved.
        sp.edit().putBoolean("igracPodesioGodineIPol", true).apply();
        sp.edit().putInt("igracGodiste", godiste).apply();
        sp.edit().putInt("igracPol", pol).apply();

        igracPodesioGodineIPol =  true;
        igracGodiste = godiste;

        // Codes 1 and 2 set exactly one of the two gender flags. Any other code leaves both flags
        // as they were, so an earlier in-memory choice survives; with neither flag set, the
        // request uses GENDER_UNKNOWN.
        if(pol==1)
        {
            igracJeMusko = true;
            igracJeZensko = false;
        }

        else if(pol==2)
        {
            igracJeMusko = false;
            igracJeZensko = true;
        }

        //Ako ima manje od 14, facebook preskacemo automatski
        int trenutnaGodina = Calendar.getInstance().get(Calendar.YEAR);
        // Compares calendar years only and ignores the birth month. A birth year 13 years before
        // the current one gives 13 < 14 and sets skipFaceBook; one 14 years back does not.
        if(trenutnaGodina - igracGodiste < 14)
            skipFaceBook = true;

        // Only placements whose ad is neither loaded nor loading get a new request with the
        // updated targeting. An ad that is already loaded keeps the request it was built with.
        loadGoogleAdmobInterstitial();

    }


    /**
     * The tekst argument is not read. bringToFront puts the overlay above views added after it,
     * such as Unity's, before it is made visible.
     */
    public void Loader(String tekst)
    {
        viewZaInterstitial.bringToFront();
        viewZaInterstitial.setVisibility(View.VISIBLE);
    }

    public void HideLoader()
    {
        viewZaInterstitial.setVisibility(View.GONE);

    }

    /**
     * Passes a back press to Chartboost's own back handling. The boolean it returns is ignored
     * here.
     */
    public void SkloniChartBoost()
    {
        Chartboost.onBackPressed();
    }


    /**
     * Restores the saved profile at startup. If the igracPodesioGodineIPol key is absent, nothing
     * changes and the statics keep their initial values, so requests stay untargeted.
     */
    public void ProveriNaPocetkuGodineIPol()
    {

        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
        if(sp.contains("igracPodesioGodineIPol"))
        {
            igracPodesioGodineIPol = true;

            igracGodiste =  sp.getInt("igracGodiste", 2017);

            // Default 3 matches neither branch below, so a missing pol value leaves both gender
            // flags false and gives GENDER_UNKNOWN in requests.
            int pol = sp.getInt("igracPol", 3);

            if(pol==1)
            {
                igracJeMusko = true;
                igracJeZensko = false;
            }

            else if(pol==2)
            {
                igracJeMusko = false;
                igracJeZensko = true;
            }

            int trenutnaGodina = Calendar.getInstance().get(Calendar.YEAR);
            if(trenutnaGodina - igracGodiste < 14)
                skipFaceBook = true;


        }
    }


    /**
     * Builds the request used by every AdMob interstitial and rewarded load. With a saved profile
     * it sets gender, a birthday and the child-directed tag. Without one it returns a bare
     * request. Female is checked before male, and if neither flag is set it sends GENDER_UNKNOWN
     * with the same birthday and child tag.
     */
    public AdRequest NapraviAdmobAdRequest()
    {
        Log.i("Reklame", "Pravi admob request");

        AdRequest request;

        //podesavanje godista i pola
        if(igracPodesioGodineIPol)
        {
            //Da li je dete ili ne
            int trenutnaGodina = Calendar.getInstance().get(Calendar.YEAR);
            // Recomputed on each call, so when the calendar year changes, a player can move from
            // child to not-child without saving again. For example, a birth year 13 years back
            // gives 13 < 14 → true, and the next year gives 14 → false.
            if(trenutnaGodina - igracGodiste < 14)
                igracJeDete = true;
            else
                igracJeDete = false;



            if(igracJeZensko)
            {
                Log.i("Reklame", "Pravi admob request zensko, dete: " + igracJeDete);
                // Only the birth year is stored, so the birthday is sent as January 1 of that
                // year. GregorianCalendar months are zero-based, and Calendar.JANUARY supplies the
                // right index.
                request =  new AdRequest.Builder()
                        .setGender(AdRequest.GENDER_FEMALE)
                        .setBirthday(new GregorianCalendar(igracGodiste,Calendar.JANUARY,1).getTime())
                                .tagForChildDirectedTreatment(igracJeDete)
                        .build();

            }

            else if(igracJeMusko)
            {
                Log.i("Reklame", "Pravi admob request musko, dete: " + igracJeDete);
                request =  new AdRequest.Builder()
                        .setGender(AdRequest.GENDER_MALE)
                        .setBirthday(new GregorianCalendar(igracGodiste,Calendar.JANUARY,1).getTime())

                        .tagForChildDirectedTreatment(igracJeDete)
                        .build();

            }
            else
            {
                Log.i("Reklame", "Pravi admob request nedifinisano, dete: " + igracJeDete);

                request =  new AdRequest.Builder()
                        .setGender(AdRequest.GENDER_UNKNOWN)
                        .setBirthday(new GregorianCalendar(igracGodiste,Calendar.JANUARY,1).getTime())
                        .tagForChildDirectedTreatment(igracJeDete)
                        .build();


            }
        }

        else
        {
            // Without a saved profile no targeting or child tag is added, so the SDK's defaults
            // apply.
            request =  new AdRequest.Builder()
                    .build();
        }



        return request;
    }



    /**
     * Single place where both networks report an interstitial opening (true) or ending (false).
     * Only the false case writes the timestamp, so the stored time marks when the last ad ended,
     * not when it began.
     */
    public void setInterstitialShown(boolean isInterstitialShown)
    {
        //editing shared prefs
        interstitialShown = isInterstitialShown;
        if (!isInterstitialShown)
        {
            long currentTime = System.currentTimeMillis();

            sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime).apply();
        }

        // Unity is notified on both transitions with the same fixed payload, so the Unity side
        // cannot tell from this message whether an ad opened or closed.
        UnityPlayer.UnitySendMessage("Communication", "PrikazaoInterstitialReklamu", "sss");

    }

    /**
     * Starts every ad SDK in a fixed order. The saved profile is restored first so the first AdMob
     * requests carry targeting. Chartboost starts next, then AdMob begins asynchronous
     * initialization, interstitials are requested without waiting for it, and the rewarded videos
     * are set up last.
     */
    public void loadInterstitialsOnStart()
    {
        ProveriNaPocetkuGodineIPol();

        loadChartBoostInterstitial();
        // Initialization is asynchronous. This callback is the only thing that sets
        // inicijalizovaneReklame, which turns on lifecycle forwarding in onResume, onPause,
        // onStart, onStop and onDestroy.
        MobileAds.initialize(activityInstance, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
                inicijalizovaneReklame = true;
            }
        });
        loadGoogleAdmobInterstitial();

        InicijalizujVideoReklame();


    }




    /**
     * Starts the Chartboost SDK with the app credentials, installs the delegate and calls
     * onCreate. No interstitial is cached here; caching happens in onStart and in the dismiss
     * callbacks.
     */
    private void loadChartBoostInterstitial()
    {
        Chartboost.startWithAppId(activityInstance, ChartboostappId, ChartboostappSignature);

        // The delegate is installed before Chartboost.onCreate, so callbacks from the start of the
        // SDK's activity lifecycle already reach it.
        setListenersForChartBoost();

        Chartboost.onCreate(activityInstance);
    }



    /**
     * Installs one delegate for all Chartboost locations. Interstitial callbacks drive
     * interstitialShown, analytics and ChartboostShown messages. Rewarded callbacks mute and
     * unmute the game and report completed views. Should-callbacks return true, so every location
     * may load and display.
     */
    private void setListenersForChartBoost()
    {

        Chartboost.setDelegate(new ChartboostDelegate() {

            /**
             * Called after an interstitial has been loaded from the Chartboost servers.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didCacheInterstitial(String location) {
                LogToConsole("chartboost --> didCacheInterstitial with location " + location);
            }

            /**
             * Called after an interstitial has failed to load.
             *
             * @param location The location for the Chartboost impression type.
             * @param error    The reason for the error defined via a CBImpressionError.
             */
            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                // Only logs the failure. Nothing here retries, so the next cache attempt comes
                // from onStart or from a later dismiss.
                LogToConsole("chartboost --> didFailToLoadInterstitial with location " + location + " and error " + error.toString());


            }

            // Returning true lets Chartboost request an interstitial for any location it is asked
            // about.
            @Override
            public boolean shouldRequestInterstitial(String location)
            {

                return  true;
            }


            /**
             * Called after an interstitial has been dismissed.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didDismissInterstitial(String location) {
                LogToConsole("chartboost --> didDismissInterstitial with location " + location);

                // new Handler() binds to the Looper of the thread running this callback. The 500
                // ms delay keeps interstitialShown true briefly after the ad goes away, so a
                // ChartboostReklama call in that window is refused.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);

                // Caches a new ad for the same location right away, so a later ChartboostReklama
                // call for it can find hasInterstitial true.
                Chartboost.cacheInterstitial(location);

                // Unity receives ChartboostShown with "nije" on dismiss, close and click, and with
                // "prikazan" on display, so the payload is what tells the states apart.
                UnityPlayer.UnitySendMessage("Communication", "ChartboostShown", "nije");

            }


            /**
             * Called after an interstitial has been closed.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didCloseInterstitial(String location) {

                // Dismiss and close can both post a reset. Each reset rewrites the timestamp and
                // sends PrikazaoInterstitialReklamu again, and the later write wins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);

                    }
                }, 500);

                LogToConsole("chartboost --> didCloseInterstitial with location " + location);
                UnityPlayer.UnitySendMessage("Communication", "ChartboostShown", "nije");
            }

            /**
             * Called after a click on an interstitial has been registered.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didClickInterstitial(String location)
            {
                        // activityInstance can be null after onDestroy, so click events are only
                        // logged while the activity reference is still held.
                        if(activityInstance!=null)
                        {
                          activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_cl");
                            activityInstance.LogFlurryEvent("Int_all_cl");

                        }

                // A click also schedules the reset, so a user who leaves through the ad does not
                // leave interstitialShown stuck at true.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);

                    }
                }, 500);



                LogToConsole("chartboost --> didClickInterstitial with location " + location);
                UnityPlayer.UnitySendMessage("Communication", "ChartboostShown", "nije");

            }

            /**
             * Called after an interstitial has been displayed on the screen.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didDisplayInterstitial(String location) {

                // The impression events are logged on the SDK's display callback.
                // ChartboostReklama also logs these two events when it calls showInterstitial.
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogFlurryEvent("Int_all_imp");

                }
                // The flag is set before Unity hears "prikazan", so any show request Unity makes
                // in reaction is refused by ChartboostReklama.
                setInterstitialShown(true);

                LogToConsole("chartboost --> didDisplayInterstitial with location " + location);
                UnityPlayer.UnitySendMessage("Communication", "ChartboostShown", "prikazan");
                Log.i("Reklame", "ChartboostShown");

            }
            /**
             * Called before an interstitial will be displayed on the screen.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public boolean shouldDisplayInterstitial(String location)
            {
                //ovo nam treba kad zelimo da overrajdujemo lokaciju
                return  true;
            }


            // ********************* VIDEO ADS

            /**
             * Called after a rewarded video has been loaded from the Chartboost API servers
             * and cached locally.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didCacheRewardedVideo(String location) {
            }

            /**
             * Called after a rewarded video has failed to load.
             *
             * @param location    The location for the Chartboost impression type.
             * @param error The reason for the error defined via a CBImpressionError.
             */
            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {

            }

            /**
             * Called after a rewarded video has been viewed completely and user is eligible for reward.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // Only completion sets the flag, and it stays set until the next rewarded display
                // clears it.
                odgledaoChartboost = true;
            }

            /**
             * Called after a rewarded video has been displayed on the screen.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didDisplayRewardedVideo(String location) {
                // Clearing at display stops an earlier completed video from counting for this one.
                // The message asks Unity to mute game sound during the video.
                odgledaoChartboost = false;
                UnityPlayer.UnitySendMessage("Communication", "UgasiZvukZaVideoReklame", "Opaaaa");
            }

            /**
             * Called after a rewarded video has been dismissed.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didDismissRewardedVideo(String location)
            {
                UnityPlayer.UnitySendMessage("Communication", "UpaliZvukZaVideoReklame", "Opaaaa");

                // Reports a reward only if completion was seen before dismissal. For example, a
                // user who closes the video halfway gets the unmute message but no
                // WatchedVideoAds.
                if(odgledaoChartboost)
                {
                    UnityPlayer.UnitySendMessage("Communication", "WatchedVideoAds", "ChartBoostVideo");
                }

                // After any rewarded video this caches an interstitial for the fixed "Home Screen"
                // location, whatever location the video used.
                Chartboost.cacheInterstitial("Home Screen");
            }

            /**
             * Called after a rewarded video has been closed.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didCloseRewardedVideo(String location) {
            }

            /**
             * Called after a click on an rewarded video has been registered.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didClickRewardedVideo(String location) {


            }

            /**
             * Called before a rewarded video will be displayed on the screen.
             *
             * @param location (OPTIONAL) The location for the Chartboost impression type.
             */
            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                // Returning true allows a cached rewarded video to display at any location.
                return true;
            }

            /**
             * Called after a click has failed to be recorded.
             *
             * @param location The location for the Chartboost impression type.
             * @param error    The reason for the error defined via a CBClickError.
             */
            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {
            }

            // ********************* MORE APP ADS  /////////////////napomena ovo ni ne pozivamo

            /**
             * Called after an more apps page has been loaded from the Chartboost API servers
             * and cached locally.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didCacheMoreApps(String location) {
            }

            /**
             * Called after a more apps page has been dismissed.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didDismissMoreApps(String location) {

            }

            /**
             * Called after a more apps page has been closed.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didCloseMoreApps(String location) {

            }

            /**
             * Called after a click on an more apps page has been registered.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didClickMoreApps(String location) {
            }

            /**
             * Called after a more apps page has been displayed on the screen.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didDisplayMoreApps(String location) {
            }

            /**
             * Called after a more apps page has failed to load.
             *
             * @param location The location for the Chartboost impression type.
             */
            @Override
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {

            }

            /**
             * Called before a more apps page will be displayed on the screen.
             *
             * @param location (OPTIONAL) The location for the Chartboost impression type.
             */
            @Override
            public boolean shouldDisplayMoreApps(String location) {

                // The more-apps callbacks change no state. They only return true to let such pages
                // display and be requested again.
                return true;
            }

            /**
             * Should return a boolean for whether a more apps page should be requested as soon as
             * one is dismissed/closed.  Defaults to true if not implemented.
             *
             * @param location (OPTIONAL) The location for the Chartboost impression type.
             */
            @Override
            public boolean shouldRequestMoreApps(String location)
            {

                return true;
            }
        });
    }

    /**
     * Requests all four AdMob placements. Each loader returns early if its ad is already loaded or
     * loading, so this can be called after every close or fallback without throwing away a ready
     * ad.
     */
    private void loadGoogleAdmobInterstitial()
    {
        LoadGoogleAdmobInterstitial_Entrance();

        LoadGoogleAdmobInterstitial_Exit();

        LoadGoogleAdmobInterstitial_Share();

        LoadGoogleAdmobInterstitial_Lights();
    }



    private void LoadGoogleAdmobInterstitial_Entrance()
    {
        // Skips when an ad is ready or in flight. After a failed load the object is neither, so
        // the next call replaces it with a new InterstitialAd and tries again.
        if (ad_mob_interstitialAd_Entrance != null && (ad_mob_interstitialAd_Entrance.isLoaded() || ad_mob_interstitialAd_Entrance.isLoading()))
        {
            return;
        }

        // Create an ad.
        ad_mob_interstitialAd_Entrance = new InterstitialAd(activityInstance);
        // The ad unit and the listener must be set on the new object before loadAd, because that
        // call starts the request whose callbacks the listener receives.
        ad_mob_interstitialAd_Entrance.setAdUnitId(this.AdMobBrojInterstitial_Entrance);

        // Set the AdListener.
        setListenersForAdMobInterstitial_Entrance();

        // загрузка объявления
        ad_mob_interstitialAd_Entrance.loadAd(NapraviAdmobAdRequest());

        LogToConsole("AdmobInterstitial --> Loading another -Entrance- ad");
    }


    /**
     * Same pattern as the Entrance loader, for the Exit placement and its unit ID and listener.
     */
    private void LoadGoogleAdmobInterstitial_Exit()
    {
        if (ad_mob_interstitialAd_Exit != null && (ad_mob_interstitialAd_Exit.isLoaded() || ad_mob_interstitialAd_Exit.isLoading()))
        {
            return;
        }

        // Create an ad.
        ad_mob_interstitialAd_Exit = new InterstitialAd(activityInstance);
        ad_mob_interstitialAd_Exit.setAdUnitId(this.AdMobBrojInterstitial_Exit);

        // Set the AdListener.
        setListenersForAdMobInterstitial_Exit();

        // загрузка объявления
        ad_mob_interstitialAd_Exit.loadAd(NapraviAdmobAdRequest());

        LogToConsole("AdmobInterstitial --> Loading another -Exit- ad");
    }




    /**
     * Same pattern as the Entrance loader, for the Share placement.
     */
    private void LoadGoogleAdmobInterstitial_Share()
    {
        if (ad_mob_interstitialAd_Share != null && (ad_mob_interstitialAd_Share.isLoaded() || ad_mob_interstitialAd_Share.isLoading()))
        {
            return;
        }

        // Create an ad.
        ad_mob_interstitialAd_Share = new InterstitialAd(activityInstance);
        ad_mob_interstitialAd_Share.setAdUnitId(this.AdMobBrojInterstitial_Share);

        // Set the AdListener.
        setListenersForAdMobInterstitial_Share();

        // загрузка объявления
        ad_mob_interstitialAd_Share.loadAd(NapraviAdmobAdRequest());

        LogToConsole("AdmobInterstitial --> Loading another -Share- ad");
    }


    /**
     * Same pattern as the Entrance loader, for the Lights placement.
     */
    private void LoadGoogleAdmobInterstitial_Lights()
    {
        if (ad_mob_interstitialAd_Lights != null && (ad_mob_interstitialAd_Lights.isLoaded() || ad_mob_interstitialAd_Lights.isLoading()))
        {
            return;
        }

        // Create an ad.
        ad_mob_interstitialAd_Lights = new InterstitialAd(activityInstance);
        ad_mob_interstitialAd_Lights.setAdUnitId(this.AdMobBrojInterstitial_Lights);

        // Set the AdListener.
        setListenersForAdMobInterstitial_Lights();

        // загрузка объявления
        ad_mob_interstitialAd_Lights.loadAd(NapraviAdmobAdRequest());

        LogToConsole("AdmobInterstitial --> Loading another -Lights- ad");
    }

    /**
     * Millisecond time of the latest ChartboostReklama call, set even when that call shows
     * nothing.
     */
    long pocetnoVreme;
    /**
     * Logs pocetnoVreme and the current time, both from System.currentTimeMillis, and compares
     * their difference with 1000 ms.
     */
    boolean VremeIsteklo()
    {
        long currentTime = System.currentTimeMillis();
        LogToConsole("----> VremeIsteklo pocetno " + pocetnoVreme);
        LogToConsole("----> VremeIsteklo krajnje " + currentTime);
        if(currentTime - pocetnoVreme > 1000)
        {
            return true;
        }

        else
            return true;


    }


    /**
     * Listener for the Entrance ad. Opening marks an interstitial as shown and logs an impression.
     * Closing clears the flag after 500 ms and requests all four placements again. Leaving the app
     * logs a click. Load failures are only logged.
     */
    private void setListenersForAdMobInterstitial_Entrance()
    {

        ad_mob_interstitialAd_Entrance.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                // Код для обработки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob loaded");
            }

            @Override
            public void onAdOpened() {
                // Код для обработки открытия рекламы вписывается в следующем методе.
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogFlurryEvent("Int_all_imp");

                }
                // Marks the interstitial as shown and notifies Unity, so ChartboostReklama refuses
                // to stack a Chartboost ad on top.
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            @Override
            public void onAdClosed() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);

                    }
                }, 500);


                // An AdMob interstitial can be shown only once, so after a close this placement's
                // object is spent. Reloading all placements replaces it, and the loaded-or-loading
                // guard leaves the other three alone.
                LogToConsole("----> Ad mob closed");

                //Ucitaj jos jednu za sledeci put
                loadGoogleAdmobInterstitial();
            }

            // No retry here. The failed placement is requested again the next time
            // loadGoogleAdmobInterstitial runs, after any close or a CallInterstitial fallback.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Код для обработки ошибки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob failed to load");

            }

            // Leaving the app from an AdMob ad is treated as the click event, with the same event
            // names as Chartboost's didClickInterstitial.
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                LogToConsole("----> Ad mob onAdLeftApplication");
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_cl");
                    activityInstance.LogFlurryEvent("Int_all_cl");

                }

            }

        });
    }

    /**
     * Same behaviour as the Entrance listener, attached to the Share ad.
     */
    private void setListenersForAdMobInterstitial_Share()
    {

        ad_mob_interstitialAd_Share.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                // Код для обработки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob loaded");
            }

            @Override
            public void onAdOpened() {
                // Код для обработки открытия рекламы вписывается в следующем методе.
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogFlurryEvent("Int_all_imp");

                }
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            @Override
            public void onAdClosed() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);

                    }
                }, 500);

                LogToConsole("----> Ad mob closed");

                //Ucitaj jos jednu za sledeci put
                loadGoogleAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Код для обработки ошибки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob failed to load");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                LogToConsole("----> Ad mob onAdLeftApplication");
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_cl");
                    activityInstance.LogFlurryEvent("Int_all_cl");

                }

            }

        });
    }

    /**
     * Same behaviour as the Entrance listener, attached to the Exit ad.
     */
    private void setListenersForAdMobInterstitial_Exit()
    {

        ad_mob_interstitialAd_Exit.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                // Код для обработки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob loaded");
            }

            @Override
            public void onAdOpened() {
                // Код для обработки открытия рекламы вписывается в следующем методе.
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogFlurryEvent("Int_all_imp");

                }
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            @Override
            public void onAdClosed() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);

                    }
                }, 500);

                LogToConsole("----> Ad mob closed");

                //Ucitaj jos jednu za sledeci put
                loadGoogleAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Код для обработки ошибки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob failed to load");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                LogToConsole("----> Ad mob onAdLeftApplication");
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_cl");
                    activityInstance.LogFlurryEvent("Int_all_cl");

                }

            }

        });
    }

    /**
     * Same behaviour as the Entrance listener, attached to the Lights ad.
     */
    private void setListenersForAdMobInterstitial_Lights()
    {

        ad_mob_interstitialAd_Lights.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded() {
                // Код для обработки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob loaded");
            }

            @Override
            public void onAdOpened() {
                // Код для обработки открытия рекламы вписывается в следующем методе.
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogFlurryEvent("Int_all_imp");

                }
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            @Override
            public void onAdClosed() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);

                    }
                }, 500);

                LogToConsole("----> Ad mob closed");

                //Ucitaj jos jednu za sledeci put
                loadGoogleAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Код для обработки ошибки загрузки рекламы вписывается в следующем методе.
                LogToConsole("----> Ad mob failed to load");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();

                LogToConsole("----> Ad mob onAdLeftApplication");
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_cl");
                    activityInstance.LogFlurryEvent("Int_all_cl");

                }

            }

        });
    }



    /**
     * Shows a cached Chartboost interstitial at location unless an interstitial is already showing
     * or either activity is null. If nothing is cached or skipChartboost is set, it sends location
     * back to Unity in ReklamePosleChartboost. relacijaSaReklamama becomes the analytics label for
     * this impression. activityZaChartboost is only null-checked.
     */
    public void ChartboostReklama(Activity activityZaChartboost, String location, String relacijaSaReklamama) {
        pocetnoVreme = System.currentTimeMillis();

        if(!interstitialShown && activityInstance!=null && activityZaChartboost!=null)
        {
            long currentTime = System.currentTimeMillis();

            // Only logs the gap since the last ad ended. The default mirrors the constructor's
            // back-dated seed, and no branch here depends on it.
            LogToConsole("----> Difference is" + " ---> between time last shown ad was shown and current time is: " + (currentTime - sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, currentTime - MIN_TIME_BETWEEN_ADS-100)));
            // The label is stored before showInterstitial, so this impression's display and click
            // callbacks build their event names from it.
            lokacijaReklameZaLog = relacijaSaReklamama;

            // hasInterstitial is true only when an ad is already cached for this exact location.
            // Because caching goes through onStart, the dismiss re-cache and
            // didDismissRewardedVideo, a location never cached by those takes the else branch.
            if(Chartboost.hasInterstitial(location) && !skipChartboost)
            {
                Chartboost.showInterstitial(location);

                // These two events are logged here as soon as showInterstitial is called, and
                // didDisplayInterstitial logs the same two names.
                if(activityInstance!=null)
                {
                    activityInstance.LogFlurryEvent("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogFlurryEvent("Int_all_imp");

                }
                Log.i("Reklame", "Prikazuje Chartboost reklame");
            }

            else{
                Log.i("Reklame", "Nema Chartboost reklame javlja unityju");
                // Sends the requested location back unchanged, so Unity knows which location
                // Chartboost had nothing for.
                UnityPlayer.UnitySendMessage("Communication", "ReklamePosleChartboost", location);
            }
        }

        else
        {
            LogToConsole("----> Interstitial helper can't show interstitial");

            // Only the first matching reason is logged, checked in the same order as the condition
            // above.
            if(interstitialShown)
            {
                LogToConsole("----> Interstitial is allready shown");
            }
            else if(activityInstance==null)
            {
                LogToConsole("----> Activity instance for interstitial helper is null");
            }

            else if(activityZaChartboost==null)
            {
                LogToConsole("----> Activity for presenting interstitial helper is null");
            }

        }


    }


    /**
     * Shows the AdMob interstitial for placement, which must be exactly "entrance", "share",
     * "exit" or "lights"; any other string does nothing. It does not consult interstitialShown. If
     * the ad is not loaded or skipAdMob is set, it sends ShowNativeFullScreen and requests every
     * placement. For example, "share" while its ad is still loading takes the fallback, and the
     * reload leaves that loading ad in place.
     */
    public void CallInterstitial(Activity activityZaChartboost, String placement)
    {
        if(placement.equals("entrance"))
        {
            if (ad_mob_interstitialAd_Entrance.isLoaded() && ad_mob_interstitialAd_Entrance!=null && !skipAdMob)
                ad_mob_interstitialAd_Entrance.show();
            else
            {
                // The payload is whatever label the last ChartboostReklama call stored, not this
                // placement's name.
                UnityPlayer.UnitySendMessage("Communication", "ShowNativeFullScreen", lokacijaReklameZaLog);
                loadGoogleAdmobInterstitial();
            }


        }
        else if(placement.equals("share"))
        {

            // Same check as entrance. If it fails, the fallback message goes out and all four
            // placements are requested.
            if (ad_mob_interstitialAd_Share.isLoaded() && ad_mob_interstitialAd_Share!=null && !skipAdMob)
                ad_mob_interstitialAd_Share.show();

            else
            {
                UnityPlayer.UnitySendMessage("Communication", "ShowNativeFullScreen", lokacijaReklameZaLog);
                loadGoogleAdmobInterstitial();
            }


        }

        else if(placement.equals("exit"))
        {

            // Same check for the exit placement.
            if (ad_mob_interstitialAd_Exit.isLoaded() && ad_mob_interstitialAd_Exit!=null && !skipAdMob)
                ad_mob_interstitialAd_Exit.show();

            else
            {
                UnityPlayer.UnitySendMessage("Communication", "ShowNativeFullScreen", lokacijaReklameZaLog);
                loadGoogleAdmobInterstitial();
            }


        }

        else if(placement.equals("lights"))
        {

            // Same check for the lights placement.
            if (ad_mob_interstitialAd_Lights.isLoaded() && ad_mob_interstitialAd_Lights!=null && !skipAdMob)
                ad_mob_interstitialAd_Lights.show();

            else
            {
                UnityPlayer.UnitySendMessage("Communication", "ShowNativeFullScreen", lokacijaReklameZaLog);
                loadGoogleAdmobInterstitial();
            }


        }

    }


    /**
     * Creates both rewarded ad objects, attaches a listener to each, then starts loading. The two
     * listeners behave the same: mute on start, unmute and reload on close, and report
     * WatchedVideoAds "AdMobVideo" when the SDK grants the reward.
     */
    void InicijalizujVideoReklame()
    {
        mAd_balloons = MobileAds.getRewardedVideoAdInstance(activityInstance);
        mAd_balloons.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLoaded()
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdLoaded");

            }

            @Override
            public void onRewardedVideoAdOpened()
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted()
            {
                // Asks Unity to mute game audio while the video plays. onRewardedVideoAdClosed
                // sends the matching unmute message.
                UnityPlayer.UnitySendMessage("Communication", "UgasiZvukZaVideoReklame", "sss");

                LogToConsole("AdmobRewaredVideo onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                UnityPlayer.UnitySendMessage("Communication", "UpaliZvukZaVideoReklame", "sss");

                // A shown rewarded ad has to be loaded again. This call reloads both objects,
                // skipping any that is already loaded.
                loadRewardedAdMObVideoAd();
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdClosed");

            }

            @Override
            public void onRewarded(RewardItem rewardItem)
            {
                // The reward message comes from onRewarded, not from close, so a reward the SDK
                // grants is reported even if the ad is later closed.
                UnityPlayer.UnitySendMessage("Communication", "WatchedVideoAds", "AdMobVideo");
                LogToConsole("AdmobRewaredVideo onRewarded");


            }

            @Override
            public void onRewardedVideoAdLeftApplication()
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdLeftApplication");

            }

            // Failures are only logged. The next load attempt happens only when either rewarded ad
            // closes.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode)
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdFailedToLoad");

            }

            @Override
            public void onRewardedVideoCompleted()
            {

            }
        });


        // The main rewarded object, set up with the same listener behaviour as the balloons one.
        mAd = MobileAds.getRewardedVideoAdInstance(activityInstance);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLoaded()
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdLoaded");

            }

            @Override
            public void onRewardedVideoAdOpened()
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted()
            {
                UnityPlayer.UnitySendMessage("Communication", "UgasiZvukZaVideoReklame", "sss");

                LogToConsole("AdmobRewaredVideo onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed()
            {
                UnityPlayer.UnitySendMessage("Communication", "UpaliZvukZaVideoReklame", "sss");

                loadRewardedAdMObVideoAd();
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdClosed");

            }

            @Override
            public void onRewarded(RewardItem rewardItem)
            {
                UnityPlayer.UnitySendMessage("Communication", "WatchedVideoAds", "AdMobVideo");
                LogToConsole("AdmobRewaredVideo onRewarded");


            }

            @Override
            public void onRewardedVideoAdLeftApplication()
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdLeftApplication");

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode)
            {
                LogToConsole("AdmobRewaredVideo onRewardedVideoAdFailedToLoad");

            }

            @Override
            public void onRewardedVideoCompleted()
            {

            }
        });


        // First load for both objects. It comes after both listeners are attached, so the load
        // callbacks reach them.
        loadRewardedAdMObVideoAd();
    }

    /**
     * Starts a load for each rewarded object that is not already loaded, using AD unit IDs from
     * the static fields and a request from NapraviAdmobAdRequest. It dereferences both objects, so
     * it must run after InicijalizujVideoReklame has assigned them.
     */
    private void loadRewardedAdMObVideoAd()
    {
        if(mAd==null || !mAd.isLoaded())
        {
            mAd.loadAd(AdMobRewardedVideoID_FINAL, NapraviAdmobAdRequest());
        }

        if(mAd_balloons==null || !mAd_balloons.isLoaded())
        {
            mAd_balloons.loadAd(AdMobRewardedVideoID_AdBalloons, NapraviAdmobAdRequest());
        }

        LogToConsole("AdmobRewaredVideo loadRewardedAdMObVideoAd called");
    }


    /**
     * Reports rewarded-ad availability to Unity as CheckedVideoAds. The payload depends on whether
     * placement is "BalloonAds" and on CheckVideoAds. For example, "BalloonAds" with a loaded
     * balloons ad sends "imaBalloonsAd", and any other placement with no ad sends "nema".
     */
    public void ProveraVideoReklama(String placement)
    {
        if(CheckVideoAds(placement))
        {

            if(placement.equals("BalloonAds"))
            {
                Log.i("VideoReklame", "ProverioVideoReklame - IMA ");
                UnityPlayer.UnitySendMessage("Communication", "CheckedVideoAds", "imaBalloonsAd");
            }

            else
            {
                Log.i("VideoReklame", "ProverioVideoReklame - IMA ");
                UnityPlayer.UnitySendMessage("Communication", "CheckedVideoAds", "ima");
            }


        }
        else {
            if (placement.equals("BalloonAds")) {
                Log.i("VideoReklame", "ProverioVideoReklame - NEMA ");
                UnityPlayer.UnitySendMessage("Communication", "CheckedVideoAds", "nemaBalloonsAd");
            } else {
                Log.i("VideoReklame", "ProverioVideoReklame - NEMA ");
                UnityPlayer.UnitySendMessage("Communication", "CheckedVideoAds", "nema");
            }
        }

    }

    /**
     * Availability check. "BalloonAds" looks at mAd_balloons and every other placement looks at
     * mAd. skipAdMobVideo set to true makes both report false. A null placement throws at equals.
     */
    public boolean CheckVideoAds(String placement)
    {
        if(placement.equals("BalloonAds"))
        {
            if (mAd_balloons.isLoaded() && !skipAdMobVideo) {

                Log.d("VideoReklame", "admobvideo is loaded (Balloons Ads)");
                return true;
            }

            else
            {

                return false;
            }

        }

        else
        {
            if (mAd.isLoaded() && !skipAdMobVideo) {

                Log.d("VideoReklame", "admobvideo is loaded");
                return true;
            }
        }
        // Reached only for non-balloon placements with no usable ad; the balloon branch returns
        // false without this log.
        Log.d("VideoReklame", "NEMA VIDEO REKLAME");
        return false;
    }


    /**
     * Plays a rewarded video and returns nothing. It does nothing if mAd is null. The "BalloonAds"
     * branch calls show without checking load state or skipAdMobVideo, so callers check first with
     * CheckVideoAds or ProveraVideoReklama. Other placements play mAd only when it is loaded and
     * not skipped, and no message goes to Unity when nothing plays.
     */
    public void PustiVideoReklame(String placement)
    {
         if (mAd != null)
         {
            if(placement.equals("BalloonAds"))
            {
                Log.i("VideoReklame", " Pusta video Reklame AD MOB - Balloons Ad");
                mAd_balloons.show();

            }
            else if (mAd.isLoaded() && !skipAdMobVideo) {
                Log.i("VideoReklame", " Pusta video Reklame AD MOB");
                mAd.show();
            }


        }

    }


    /**
     * Forwards the resume to Chartboost, both rewarded ads and IronSource, but only after AdMob
     * initialization has finished.
     */
    public void onResume()
    {
        if(inicijalizovaneReklame)
        {
            Chartboost.onResume(activityInstance);
            if(mAd!=null)
                mAd.resume(activityInstance);

            if(mAd_balloons!=null)
                mAd_balloons.resume(activityInstance);

            IronSource.onResume(activityInstance);
        }

    }

    /**
     * Counterpart of onResume, forwarding the pause to the same SDKs under the same initialization
     * check.
     */
    public void onPause()
    {
        if(inicijalizovaneReklame)
        {
            Chartboost.onPause(activityInstance);
            if(mAd!=null)
                mAd.pause(activityInstance);

            if(mAd_balloons!=null)
                mAd_balloons.pause(activityInstance);


            IronSource.onPause(activityInstance);
        }

    }

    /**
     * Forwards only to Chartboost, and only after initialization.
     */
    public void onStop()
    {
        if(inicijalizovaneReklame)
        {
            Chartboost.onStop(activityInstance);
        }

    }

    public void onStart()
    {
        if(inicijalizovaneReklame)
        {
            Chartboost.onStart(activityInstance);
            // Each start also caches a Chartboost interstitial for the INTERSTITIAL_ON location,
            // which is one of the ways ChartboostReklama can later find hasInterstitial true.
            Chartboost.cacheInterstitial(INTERSTITIAL_ON);
        }

    }


    /**
     * Destroys the rewarded ads and Chartboost's activity state if initialization finished. It
     * then drops the activity reference in every case, so later callbacks skip their analytics
     * events.
     */
    public void onDestroy()
    {
        LogToConsole("----> Interstitial helper onDestroy called");
        if(inicijalizovaneReklame)
        {
            if(mAd!=null)
                mAd.destroy(activityInstance);

            if(mAd_balloons!=null)
                mAd_balloons.destroy(activityInstance);

            Chartboost.onDestroy(activityInstance);
        }

        activityInstance = null;
    }

    /**
     * Writes at warning level under LOG_TAG only when logEnabled was passed as true to the
     * constructor.
     */
    private void LogToConsole(String message)
    {
        if(logEnabled)
        {
            Log.w(LOG_TAG, message);
        }

    }

}
