/*
 * Hosts the Unity game view in an Android activity and bridges it to native services: in-app
 * billing, runtime permissions, ads, sharing, analytics and scheduled local notifications. Results
 * travel back to Unity as UnitySendMessage calls to the "Communication" object, while most
 * requests are handed to helper objects on the UI thread. onCreate prepares the player,
 * preferences, helpers and the stored notification A/B version, and MainSceneLoaded later starts
 * billing; inventory queries, price reporting and purchases then share mHelper, inAppPossible and
 * priceInventory. Notification alarms are keyed by id so the cancel methods can rebuild matching
 * PendingIntents, and onResume turns a notification tap into an analytics event and a value sent
 * to Unity when it starts.
 */
package com.prinelix.ballerinagames;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.prinelix.ballerinagames.util.IabBroadcastReceiver;
import com.prinelix.ballerinagames.util.IabHelper;
import com.prinelix.ballerinagames.util.IabResult;
import com.prinelix.ballerinagames.util.Inventory;
import com.prinelix.ballerinagames.util.Purchase;
import com.prinelix.ballerinagames.util.SecurePublicKeyHelper;
import com.prinelix.ballerinagames.util.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;


public class UnityPlayerActivity extends Activity implements  IabBroadcastReceiver .IabBroadcastListener  {
	
	/**
	 * Last inventory from a successful query; SendPriceToUnity reads prices from this field, so
	 * ReturnProductDetailsForAllInApps stores it before sending any price.
	 */
	Inventory priceInventory;
	
	/**
	 * Created and registered only after billing setup succeeds, so it stays null if setup fails;
	 * onDestroy unregisters it only when non-null.
	 */
	IabBroadcastReceiver mBroadcastReceiver;
	
	private static final String TAG ="Kupovina";
	SecurePublicKeyHelper securePublicKeyHelper;
    /**
     * Created in MainSceneLoaded and set to null in onDestroy; the billing callbacks check it for
     * null so they stop doing work once the activity is destroyed.
     */
    IabHelper mHelper;
    /**
     * Spinner currently shown, or null; StopPleaseWaittDialog resets it to null after dismissing.
     */
    ProgressDialog alertDialogPleaseWait;
    /**
     * Passed to launchPurchaseFlow; the purchase result returns through onActivityResult, which
     * hands it to mHelper.handleActivityResult.
     */
    public  final int INAPP_PURCHASE_REQUEST_CODE = 10000;
    /**
     * Set to true by setPremiumMode and read by isAppPremium; nothing here writes false.
     */
    private final String PREMIUM_APP_PREFS_KEY= "PREMIUM_APP_PREFS_KEY";
    //--------------------------MY INAPPS ID's---------------------------
    public final String inAppPaketDijamanti_1 = "pack_diamonds_1";
    /**
     * Store product ids. They are also case labels in the consume and purchase switches, which
     * works because final Strings initialised with literals are compile-time constants.
     */
    public final String inAppPaketDijamanti_2 = "pack_diamonds_2";
    public final String inAppPaketDijamanti_3 = "pack_diamonds_3";
    public final String inAppPaketDijamanti_4 = "pack_diamonds_4";
    public final String inAppPaketDijamanti_5 = "pack_diamonds_5";
    public final String inAppSpecialOfferDijamanti = "pack_diamonds_special";
    public final String inAppSpecialOfferAllMoves = "all_moves_special";
    
    //--------------------------MY INAPPS ID's---------------------------
    public String inAppForFlurryLog_Final="";
    /**
     * Set to true only when billing setup succeeds while no async operation is running; until then
     * GetUserCurrentinAppState returns early and RequestPurchase shows an error.
     */
    boolean inAppPossible=false;

    
    private SharedPreferences sp;
    private Context context;
    /**
     * Preference key that stores the chosen notification A/B version, "VERSION_A" or "VERSION_B".
     */
    public static final String  KljucZaABtest = "NOTIFICATION_VERSION";
    public static final String AB_TEST_TAG = "AB_TEST";
    public static String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
    public static final String FLURRY_LOG_TAG = "FLURRY_LOG_TAG";
    /**
     * Static, set in onCreate from the stored A/B version; PodesiUnityPocetak reports it to Unity
     * and StandardNotification adds it to each scheduled notification.
     */
    public static boolean testA = false ;
    
	protected UnityPlayer mUnityPlayer;
	FirebaseAnalytics mFirebaseAnalytics;
    
    private MiscellaneousHelper miscellaneousHelper;
    private UserPermisionsHelper userPermisionsHelper;
    private InterstitialHelper interstitialHelper;

    /**
     * Path kept when storage permission is missing, so onRequestPermissionsResult can repeat the
     * gallery refresh once permission is granted; each such call overwrites it, so only the latest
     * path is retried.
     */
    String putanjaZaTrenutnuSliku="";

	
	/**
	 * Request code for the invite screen launched by CallGoogleInvite.
	 */
	private int REQUEST_INVITE = 10001;

	/**
	 * Math.random returns a value in [0, 1), so this is true for about half of calls; onCreate
	 * uses it only when no A/B version is stored yet.
	 */
	public static boolean getRandomBoolean() {
	    return Math.random() < 0.5;
	}

	
	
	/**
	 * Uses the Material light alert theme on Lollipop and later and the default theme below. Not
	 * cancelable, so only the OK button closes it; the title is the purchase-problem string, so it
	 * serves billing errors.
	 */
	private void ShowErrorAlert(Activity act,String textForShow)
	{
		AlertDialog.Builder alertDialog;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
		{
				alertDialog= new AlertDialog.Builder( act,android.R.style.Theme_Material_Light_Dialog_Alert);
		} 
			else 
			{
				alertDialog= new AlertDialog.Builder( act);
			}
		alertDialog
	  	.setTitle(act.getResources().getString(R.string.problem_purchasing))//title
	  	.setMessage(textForShow)
	  	.setCancelable(false)
	  	.setPositiveButton(act.getResources().getString(R.string.ok_label),new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog,int id) {
	    dialog.cancel();
	    	}
	  });
	  
	  AlertDialog alert = alertDialog.create();
	  alert.show();
	}

	/**
	 * The act argument is not used; the dialog is built on this activity. It is indeterminate and
	 * cannot be cancelled by touch or back, so it closes only through StopPleaseWaittDialog from a
	 * billing callback or the purchase catch block.
	 */
	public  void StartPleaseWaitDialog(final Activity act)
	  {
	  		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) 
			{
				alertDialogPleaseWait = new ProgressDialog(this,android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				alertDialogPleaseWait = new ProgressDialog(this);
			}
			alertDialogPleaseWait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			alertDialogPleaseWait.setMessage(getString(R.string.please_wait));
			alertDialogPleaseWait.setIndeterminate(true); 
			alertDialogPleaseWait.setCanceledOnTouchOutside(false);
			alertDialogPleaseWait.setCancelable(false);
			alertDialogPleaseWait.show();
	  }

	 public  void StopPleaseWaittDialog()
	  {
		 // Null check makes this safe to call when no spinner was started, e.g. from the purchase
		 // catch block.
		 if (alertDialogPleaseWait!=null)
		  {
			   if (alertDialogPleaseWait.isShowing())
			   {
		    		alertDialogPleaseWait.dismiss();
			   }
			 }
			// Cleared whether or not it was showing, so the next StartPleaseWaitDialog builds a
			// fresh dialog.
			alertDialogPleaseWait = null;
		}
	    

	    /**
	     * Needs finished billing setup; before that it logs and returns. It runs after setup
	     * succeeds and again on every purchases-updated broadcast through receivedBroadcast.
	     */
	    public void GetUserCurrentinAppState()
	    {
	    	
	    	

	    	if (mHelper==null || inAppPossible==false)
	    	{
	    		Log.d(TAG, "mHelper was not initialized, cannot find product data");
		          return; 
	    	}
	    	
	    	
	        // Every product id is listed so the query result carries details for all seven, which
	        // ReturnProductDetailsForAllInApps needs for prices.
	        List<String> additionalSkuList = new ArrayList<String>();
	        
	        additionalSkuList.add(inAppPaketDijamanti_1);
	        additionalSkuList.add(inAppPaketDijamanti_2);
	        additionalSkuList.add(inAppPaketDijamanti_3);
	        additionalSkuList.add(inAppPaketDijamanti_4);
	        additionalSkuList.add(inAppPaketDijamanti_5);
	        additionalSkuList.add(inAppSpecialOfferDijamanti);
		    
	        additionalSkuList.add(inAppSpecialOfferAllMoves);

	      mHelper.queryInventoryAsync(true, additionalSkuList, new IabHelper.QueryInventoryFinishedListener() {
				public void onQueryInventoryFinished(IabResult result, Inventory inventory)  
				{
	            // Have we been disposed of in the meantime? If so, quit.
	            if (mHelper == null) return;

	            // A failed query ends silently: no prices reach Unity and nothing is consumed.
	            if (result.isFailure()) { 
	                return;
	            }
	

	            // Prices go to Unity first; then each owned consumable is consumed, and
	            // ConsumePurchase's listener reports it to Unity, so a package left unconsumed
	            // after an earlier purchase is delivered here.
	            ReturnProductDetailsForAllInApps(inventory);
        				CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_1));
        				CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_2));
        				CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_3));
        				CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_4));
        				CheckConsumablePurchase(inventory.getPurchase(inAppPaketDijamanti_5));
        				CheckConsumablePurchase(inventory.getPurchase(inAppSpecialOfferDijamanti));
        				
        				// The all-moves product is not passed to CheckConsumablePurchase here;
        				// owning it switches premium mode on each time the inventory is read.
        				Purchase premPackage = inventory.getPurchase(inAppSpecialOfferAllMoves);
	        			if (premPackage != null && verifyDeveloperPayload(premPackage)) 
        				{
        					setPremiumMode(true);
        				} 
	

					}
	    	});
	    	
	    	
	    	
	    }
	    
	    /**
	     * Only true has an effect: it stores both preference flags and sends "PremiumApp"/"yes" to
	     * Unity. Passing false leaves the stored flags unchanged.
	     */
	    public void setPremiumMode(boolean premium) 
	    {
	    	if (premium) 
	    	{
	    		sp.edit().putBoolean(PREMIUM_APP_PREFS_KEY, true).apply();

	        sp.edit().putBoolean("gameBought",  true).apply();

	    	   UnityPlayer.UnitySendMessage("Communication", "PremiumApp", "yes");
	    	    	
	    		
	    	}
	    }
	    
	    /**
	     * Reads the flag written by setPremiumMode, defaulting to false; sp is assigned in
	     * onCreate, so this works only after onCreate has begun.
	     */
	    public boolean isAppPremium()
	    {
	    	return sp.getBoolean(PREMIUM_APP_PREFS_KEY,false);
	    }


/**
 * Fires when the registered receiver gets a purchases-updated broadcast; re-reading the inventory
 * picks up purchases made outside the normal flow.
 */
@Override
public void receivedBroadcast() {
	GetUserCurrentinAppState();
}

/**
 * Shows the spinner, then consumes asynchronously. The listener closes the spinner, and on success
 * maps the product id to the package name Unity expects, the same names KupiConsumableInApp
 * accepts. A failed consume only closes the spinner and sends nothing.
 */
public void ConsumePurchase(final Purchase purchase)
{
	
	StartPleaseWaitDialog(this);
	
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerMAIN = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
          if (mHelper == null) return;
          StopPleaseWaittDialog();
          if (result.isSuccess()) 
          {
       
        	  Log.i(TAG,"Product with SKU = "+purchase.getSku()+" succsessfully consumed");
       
        	  // The all-moves product has no case here, so consuming it sends no message to Unity.
        	  switch (purchase.getSku())
        	  {
        	  	case inAppPaketDijamanti_1:
	        	  	UnityPlayer.UnitySendMessage("Communication", "InAppBought", "DiamondsPackage1");
	        	  	break;
	        	  	
        	  	case inAppPaketDijamanti_2:
	        	  	UnityPlayer.UnitySendMessage("Communication", "InAppBought", "DiamondsPackage2");
	        	  	break;
	        	  	
        	  	case inAppPaketDijamanti_3:
	        	  	UnityPlayer.UnitySendMessage("Communication", "InAppBought", "DiamondsPackage3");
	        	  	break;
	        	  	
        	  	case inAppPaketDijamanti_4:
	        	  	UnityPlayer.UnitySendMessage("Communication", "InAppBought", "DiamondsPackage4");
	        	  	break;
	        	  	
        	  	case inAppPaketDijamanti_5:
	        	  	UnityPlayer.UnitySendMessage("Communication", "InAppBought", "DiamondsPackage5");
	        	  	break;
	        	  	
        	  	case inAppSpecialOfferDijamanti:
	        	  	UnityPlayer.UnitySendMessage("Communication", "InAppBought", "SpecialOfferDijamanti");
	        	  	break;
        	  }
        	  
          }
          
      }
  };
  if (mHelper != null) mHelper.flagEndAsync();
  mHelper.consumeAsync(purchase, mConsumeFinishedListenerMAIN);
}


/**
 * Maps a Unity package name to a product id and an analytics event name, e.g. "DiamondsPackage3"
 * selects pack_diamonds_3. The event is logged when the purchase is requested, before its outcome
 * is known. An unknown name leaves the id null, so only a log line is written.
 */
public void KupiConsumableInApp(String noviTipInAppa)
{

	Log.i(TAG, "pozvao za " + noviTipInAppa);
	
	
	String idProizvodaZaKupovinu = null;
	
	
	switch (noviTipInAppa)
	{
		case "DiamondsPackage1":
			inAppForFlurryLog_Final="Inapp_200_diamonds_1_99_purchased";
		
			idProizvodaZaKupovinu=inAppPaketDijamanti_1;
					
			break;
			
		case "DiamondsPackage2":
			inAppForFlurryLog_Final="Inapp_550_diamonds_4_99_purchased";
			
			idProizvodaZaKupovinu=inAppPaketDijamanti_2;
			
			break;
			
		case "DiamondsPackage3":
			inAppForFlurryLog_Final="Inapp_1250_diamonds_9_99_purchased";
			
			idProizvodaZaKupovinu=inAppPaketDijamanti_3;
		
			break;
		
		case "DiamondsPackage4":
			inAppForFlurryLog_Final="Inapp_2000_diamonds_19_99_purchased";
			
			idProizvodaZaKupovinu=inAppPaketDijamanti_4;
			
			break;
			
		case "DiamondsPackage5":
			inAppForFlurryLog_Final="Inapp_6500_diamonds_49_99_purchased";
			
			idProizvodaZaKupovinu=inAppPaketDijamanti_5;
			
			break;
			
		case "SpecialOfferDijamanti":
			
			inAppForFlurryLog_Final="Inapp_special_offer_4_99_purchased";
			idProizvodaZaKupovinu=inAppSpecialOfferDijamanti;
			
			break;
				
	}
	
	if (idProizvodaZaKupovinu!=null)
	{
		LogFlurryEvent(inAppForFlurryLog_Final);
		// Copied to a final local so the anonymous Runnable can capture it.
		final String SkuForConsumableInAppFinal=idProizvodaZaKupovinu;
		// RequestPurchase builds dialogs and starts the purchase flow, so it is run on the UI
		// thread.
		runOnUiThread(new Runnable()
    	{
    	    public void run()
    	    {
    	    	RequestPurchase(SkuForConsumableInAppFinal);
    	    }
    	 });
	
	}
	else
	{
		Log.i(TAG, "Sku for consumable inApp not defined properly");
	}
	
	
}

/**
 * The argument is ignored; the all-moves product is always requested.
 */
public void BuyNonConsumableInApp(String noviTipInAppa)
{
		runOnUiThread(new Runnable()
    	{
    	    public void run()
    	    {
    	    	RequestPurchase(inAppSpecialOfferAllMoves);
    	    }
    	 });
}

/**
 * Expects the UI thread. Shows the spinner and launches the store purchase flow; the listener
 * closes the spinner, reports failures in an alert, handles the all-moves product directly and
 * passes the purchase to CheckConsumablePurchase.
 */
public void RequestPurchase(final String idInAppa)
{
	final UnityPlayerActivity activ = this;
//THIS FUNCTION IS CALLED FROM UI THREAD SO NO NEED TO CALL RUNONUITHREAD METHOD
	try
	{
		// While another billing operation is running the request is dropped silently, with no
		// spinner and no alert.
		if (mHelper!=null && mHelper.ismAsyncInProgress()==true) return;

		// Billing not set up yet (MainSceneLoaded not called or setup failed): the user gets the
		// try-again alert.
		if (mHelper == null || inAppPossible==false)
		{
			ShowErrorAlert(activ,getResources().getString(R.string.please_try_again_later));
			Log.d(TAG, "mHelper was not initialized, canot list product data");
	          return; 
		}
	
		

		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListenerMAIN = new IabHelper.OnIabPurchaseFinishedListener() 
	  {
	      public void onIabPurchaseFinished(IabResult result, Purchase purchase)
	      {
	          if (mHelper == null) return;
	     
	          // The spinner is closed before any branch, so it never stays up after the flow
	          // reports back.
	          StopPleaseWaittDialog();
	          if (result.isFailure())
	          {
	        	  Log.d(TAG, "Error purchasing: " + result);
	              ShowErrorAlert(activ,getResources().getString(R.string.please_try_again_later));
	              return;
	          }
	          
	       
	         // verifyDeveloperPayload is defined below in this class.
	         if (!verifyDeveloperPayload(purchase)) 
	        {
	        	 Log.d(TAG, "Error purchasing: user not uthenticated");
	              ShowErrorAlert(activ,getString(R.string.please_try_again_later));
	              return;
	        } 	  	
	     

          // Only the all-moves product has a case: it turns premium on and tells Unity
          // "BoughtNonConsumableInApp". Consumables reach Unity only after consumption, through
          // CheckConsumablePurchase and ConsumePurchase.
          switch (purchase.getSku())
          {
          	case inAppSpecialOfferAllMoves:
          		Log.d(TAG, "Product with sku "+inAppSpecialOfferAllMoves+" succsessfully bought");
	          	setPremiumMode(true);
	          	UnityPlayer.UnitySendMessage("Communication", "BoughtNonConsumableInApp", "yes");
	          	break;

	        
          }

          CheckConsumablePurchase(purchase);
         }
	  };
	  //MAIN_execution_start-------------------------------------------------------------------------------------------------------------------------------------
	   	StartPleaseWaitDialog(this);
		// The spinner is shown before launching, and the flow result arrives in onActivityResult
		// under INAPP_PURCHASE_REQUEST_CODE; the payload argument is an empty string.
		mHelper.launchPurchaseFlow(this, idInAppa, INAPP_PURCHASE_REQUEST_CODE,mPurchaseFinishedListenerMAIN, "");
//MAIN_execution_end----------------------------------------------------------------------------------------------------------------------------------------
	}//TRY BLOCK
	catch (Exception e)
	{
		// Any exception while building or launching the flow closes the spinner and shows the
		// try-again alert instead of crashing.
		StopPleaseWaittDialog();
		ShowErrorAlert(activ,getResources().getString(R.string.please_try_again_later));
	}

}

boolean verifyDeveloperPayload(Purchase p) 
{
	return true;
}

/**
 * A null purchase means the product is not owned, so nothing happens; otherwise the purchase is
 * consumed and then reported to Unity by ConsumePurchase.
 */
public void CheckConsumablePurchase(Purchase inventoryPurchase)
{
	if (inventoryPurchase!=null)
	{
		 if (verifyDeveloperPayload(inventoryPurchase))
		{
			ConsumePurchase(inventoryPurchase);
		}
	}
}

/**
 * A null inventory only logs. The inventory is stored before the sends because SendPriceToUnity
 * reads priceInventory rather than taking it as a parameter. The last two Unity names differ from
 * the names used for purchases.
 */
private void ReturnProductDetailsForAllInApps(Inventory inventory)
{
	if (inventory==null)
	{
		Log.i(TAG, "inventory is null");
		return;
	}
	priceInventory=inventory;
	SendPriceToUnity("DiamondsPackage1", inAppPaketDijamanti_1);
	SendPriceToUnity("DiamondsPackage2", inAppPaketDijamanti_2);
	SendPriceToUnity("DiamondsPackage3", inAppPaketDijamanti_3);
	SendPriceToUnity("DiamondsPackage4", inAppPaketDijamanti_4);
	SendPriceToUnity("DiamondsPackage5", inAppPaketDijamanti_5);
	SendPriceToUnity("SpecialOfferPriceDiamonds", inAppSpecialOfferDijamanti);
	SendPriceToUnity("SpecialOfferAllDanceMoves", inAppSpecialOfferAllMoves);


}

/**
 * Sends the store's formatted price string to the Unity method named by the first argument; when
 * the inventory has no details for the id, e.g. the product is not listed in the store, only a log
 * line is written.
 */
void SendPriceToUnity(String idInAppaUUnity, String idInAppaGooglePlay)
{
	SkuDetails product = getSkuDetailsFromInventory(priceInventory, idInAppaGooglePlay);
	if (product!=null)
	{
		UnityPlayer.UnitySendMessage("Communication", idInAppaUUnity, product.getPrice());
	}
	else
	{
		Log.i(TAG,idInAppaGooglePlay+" not found in Inventory");
		
	}
}


private SkuDetails getSkuDetailsFromInventory(Inventory inventory, String sku) {
    return inventory.getSkuDetails(sku);
}

/**
 * Permission request codes are checked first and microphone results go to Unity. Billing then gets
 * the result; when mHelper is null the method returns before calling super.
 */
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
    Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
  
    if (requestCode==UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST)
    {
    	boolean micGranted = userPermisionsHelper.CheckIfUserPermmisionGranted( requestCode);
        if (micGranted==true)
        {
            UnityPlayer.UnitySendMessage("Communication", "HaveMicPermission", "yes");
        }
        else
        {
            UnityPlayer.UnitySendMessage("Communication", "HaveMicPermission", "no");
        }
    }

    if (requestCode==UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
    {
    	userPermisionsHelper.CheckIfUserPermmisionGranted( requestCode);
    }

    if (mHelper == null) return;


    // handleActivityResult returns false for results it does not own, and only those are passed to
    // super.
    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
       
        super.onActivityResult(requestCode, resultCode, data);
    }
    else 
    {
        Log.d(TAG, "onActivityResult handled by IABUtil.");
    }
   
    
}

/**
 * Billing setup starts here rather than in onCreate; the argument is unused. The microphone check
 * at the end runs immediately after startSetup, without waiting for setup to finish.
 */
public void MainSceneLoaded(String emtpyString)
{
	Log.i(TAG,"Main scene loaded!");
    securePublicKeyHelper=new SecurePublicKeyHelper();
	mHelper = new IabHelper(this, securePublicKeyHelper.returnSecurekey());
    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
    {
        public void onIabSetupFinished(IabResult result)
        {
        	
            if (!result.isSuccess()) 
            {
                Log.d(TAG, "Problem setting up In-app Billing: " + result);
            }
            else
            {
            	if (mHelper == null) return;

                // If the helper is busy, the setup result is dropped: inAppPossible stays false
                // and no receiver is registered.
                if (mHelper.ismAsyncInProgress()==true)
                {
                	return;
                }
                else
                {

                	inAppPossible=true;
                    Log.d(TAG, "setting up In-app Billing success");
                    
                    mBroadcastReceiver = new IabBroadcastReceiver(UnityPlayerActivity.this);
                    // The Play Store broadcasts this action when purchases change; the receiver
                    // then calls receivedBroadcast.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);
                    
                    
                    // Setup succeeded, so prices are sent and pending consumables are consumed
                    // right away.
                    GetUserCurrentinAppState();
                    
                }
                }
          
            
        }
    });

	CheckMicPermission("empty");
}


	
	 

/**
 * With permission the gallery is refreshed on the UI thread; without it the path is stored so
 * onRequestPermissionsResult can retry after a grant. The argument to
 * CheckExternalStoragePermision is ignored.
 */
public void RefreshGallery(final String putanja)
{
	if(CheckExternalStoragePermision("aaa")==true)
	{
		runOnUiThread(new Runnable()
    	{
    	    public void run()
    	    {
    	    	miscellaneousHelper.RefreshGalllery_Misc(putanja);
    	    }
    	 });
	}
	else
	{
		putanjaZaTrenutnuSliku=putanja;
	}

}

/**
 * When turnOnFlurry is true the event goes to Flurry under its raw name and to Firebase under a
 * cleaned name with the same value in an "ime_eventa" parameter. mFirebaseAnalytics is assigned in
 * onCreate, so calls must come after it.
 */
public void LogFlurryEvent(String eventName)
{

	if (turnOnFlurry == true) {
		FlurryAgent.logEvent(eventName);
		
		// Only the Firebase copy is cleaned: each space and colon becomes an underscore, e.g.
		// "level 2: done" becomes "level_2__done".
		eventName = eventName.replace(" ", "_");
		eventName = eventName.replace(":", "_");
		
		Bundle params = new Bundle();
		params.putString("ime_eventa", eventName);
		Log.i("Unity", "Loguj Flurry Dogadjaj android studio : " + eventName);
		mFirebaseAnalytics.logEvent(eventName, params);
	} else {
		Log.i("Unity", "Ugasen Flurry : " + eventName);
	}

}

/**
 * Sends "HaveMicPermission" with "yes" or "no" to Unity, posting the message to the UI thread in
 * both cases; the argument is unused.
 */
public void CheckMicPermission(String temp)
{
	boolean microInitPermission = CheckMicrophonePermision("temp");
	
	 if (microInitPermission==true)
     {
		 runOnUiThread(new Runnable()
	    	{
	    	    public void run()
	    	    {
	    	    	UnityPlayer.UnitySendMessage("Communication", "HaveMicPermission", "yes");
	    	    	
	    	    }
	    	 });
           
     }
     else
     {
    	 runOnUiThread(new Runnable()
	    	{
	    	    public void run()
	    	    {
	    	    	UnityPlayer.UnitySendMessage("Communication", "HaveMicPermission", "no");
	    	    	
	    	    }
	    	 });
           }
}

/**
 * Returns the helper's answer for the microphone request constant; the argument is unused.
 */
public boolean CheckMicrophonePermision(String temp)
{
	boolean micGranted = userPermisionsHelper.CheckIfUserPermmisionGranted( UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST);
    if (micGranted==true)
    {
        return true;
    }
    else
    {
        return false;
    }  
}
//=========EXTERNA LSTORAGE START=================
public boolean CheckExternalStoragePermision(String temp)
{
	boolean externalStorage = userPermisionsHelper.CheckIfUserPermmisionGranted( UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
	if (externalStorage)
    {
       return true;
    }
    else
    {
       return false;
    }  
}

/**
 * Asks for storage permission when missing, with the answer arriving in
 * onRequestPermissionsResult; when already granted it tells Unity at once with
 * "ImaPermisiju"/"writeExternal".
 */
public void ProveriPermisijuExternalStorage(String temp)
{
	boolean externalStoragePermission = CheckExternalStoragePermision("temp");
	
	 if (externalStoragePermission==false)
    {
		 userPermisionsHelper.RequestUserPermission(UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
       
    }
    else
    {
    	UnityPlayer.UnitySendMessage("Communication", "ImaPermisiju", "writeExternal");

    }
}

public void UnityHasStarted(String temp)
{
	 PodesiUnityPocetak();
}

/**
 * Sends Unity its startup data in order: language string, A/B version ("verA" when testA is true,
 * else "verB"), any notification tap, and the game version "1.0.3".
 */
void PodesiUnityPocetak()
{
        try {
            UnityPlayer.UnitySendMessage("Communication", "SetLanguage", getString(R.string.jezik));

            if (testA){
                UnityPlayer.UnitySendMessage("Communication", "SetNotificationVersionTest", "verA");
            }
            else UnityPlayer.UnitySendMessage("Communication", "SetNotificationVersionTest", "verB");
        } catch (Exception e) {
            // Any failure while sending language or A/B version is rethrown unchecked, so the
            // notification tap and version are not sent.
            throw new RuntimeException(e);
        }

	 // clickedOnNotif was set by onResume, so a notification tap reaches Unity only at this point
	 // of startup.
	 OpenedFromNotification();
	 PosaljiTrenutnuVerzijuIgre("1.0.3");
   
}

 /**
  * Storage results retry the pending gallery refresh; microphone results are reported to Unity as
  * "yes" or "no".
  */
 public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
    {
        Log.i("Unity","dev glavna:  onRequestPermissionsResult " + requestCode +"  ---permisions: " + permissions + "-----grantres: " +grantResults);

        
        if (requestCode==UserPermisionsHelper.sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
        {
        	boolean externalStoragePermissionGranted = userPermisionsHelper.CheckIfUserPermmisionGranted(requestCode);
            if (externalStoragePermissionGranted==true)
            {
                // Uses the path saved by RefreshGallery when permission was missing; that call now
                // finds permission granted and refreshes.
                RefreshGallery(putanjaZaTrenutnuSliku);
            }

        }


            if (requestCode==UserPermisionsHelper.sPERMISSIONS_MICROPHONE_REQUEST_CONST)
            {
            	boolean micGranted = userPermisionsHelper.CheckIfUserPermmisionGranted( requestCode);
                if (micGranted==true)
                {
                    UnityPlayer.UnitySendMessage("Communication", "HaveMicPermission", "yes");
                }
                else
                {
                    UnityPlayer.UnitySendMessage("Communication", "HaveMicPermission", "no");
                }
            }
        
       
    }

/**
 * Posted to the UI thread so it can be called from any thread; uses the application context with a
 * long duration.
 */
private void ShowToast(final String textForToast)
{
	this.runOnUiThread(new Runnable() 
	{
        public void run() 
        {
            Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_LONG).show();
        } 
	});
}

/**
 * Forwards both ints unchanged to interstitialHelper on the UI thread.
 */
public void PodesiGodineIPol(final int godisteFinal, final int polFinal)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	interstitialHelper.PodesiGodineIPol(godisteFinal, polFinal);
	    }
	 });
	
}

public void SkloniChartboost(String bezveze)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	interstitialHelper.SkloniChartBoost();
	    }
	 });
}

/**
 * Like the neighbouring ad methods, this only moves the call onto the UI thread and forwards the
 * string unchanged to interstitialHelper.
 */
public void Reklame(final String Tip)
{
	runOnUiThread(new Runnable() {
	    public void run() {
	    	interstitialHelper.CallInterstitial(UnityPlayerActivity.this,Tip);
	    }
	 });
	
}

public void PlayVideoAds(final String Tip)
{

	runOnUiThread(new Runnable() {
	    public void run() {
	    	interstitialHelper.PustiVideoReklame(Tip);
	    }
	 });

}

public void ProveraVideoReklama(final String Tip)

{
	Log.i("Reklame","ProveraVideoReklama " + Tip);
	runOnUiThread(new Runnable() {
	    public void run() {
	    	interstitialHelper.ProveraVideoReklama(Tip);
	    }
	 });
	
}





/**
 * Sets the static share language first for every call, even when text matches nothing, then runs
 * the first branch whose name equals text. Unknown text does nothing more. The FAQ and shop-share
 * branches pass jezikSare through; most others pass a placeholder that the called method ignores.
 */
public void OtherFunctions(String text,String jezikSare)
{
	MiscellaneousHelper.shareLanguage=jezikSare;
	Log.i("Unity", "RazneFunkcije " + text);
	
	if(text.equals("CallGoogleInvite"))
	{ 
		Log.i("Unity", "CallGoogleInvite");
		CallGoogleInvite("sss");
	} else
	if(text.equals("CallFBLikeCompany"))
	{
		Log.i("Unity", "LikeCompany");
		CallFBLikeCompany("sss");
	}else
	if(text.equals("CallFBLikePage"))
	{
		Log.i("Unity", "LikeGame");
		CallFBLikePage("sss");
	}else
	if(text.equals("CallFollowOnTwitter"))
	{
		Log.i("Unity", "FollowOnTwitter");
		CallFollowOnTwitter("sss");
	}else
	if(text.equals("CallFollowVK"))
	{
		Log.i("Unity", "FollowOnVK");
		CallFollowVK("sss");
	}else
	
	if(text.equals("CallSubscribeYoutube"))
	{
		Log.i("Unity", "YouTube");
		CallSubscribeYoutube("sss");
	}else
	if(text.equals("CallViberSubscribe"))
	{
		Log.i("Unity", "CallViberSubscribe");
		CallViberSubscribe("sss");
	}else
	if(text.equals("CallFollowInstagram"))
	{
		Log.i("Unity", "CallFollowInstagram");
		CallFollowInstagram("sss");
	}else
	if(text.equals("MoreGames"))
	{
		Log.i("Unity", "MoreGames");
		MoreGames("sss");
	}else
	if(text.equals("ContactUs"))
	{
		Log.i("Unity", "MailUS");
		ContactUs("sss");
	}else
	if(text.equals("RateUS"))
	{
		Log.i("Unity", "RateUS");
		Rate("sss");
	}else
	if(text.equals("PrivacyPolicy"))
	{
		Log.i("Unity", "PrivacyPolicy");
		PrivacyPolicy("sss");
	}else
	if(text.equals("CallFAQ"))
	{
		Log.i("Unity", "CallFAQ");
		CallFAQ(jezikSare);
	}else
	if(text.equals("Credits"))
	{
		Log.i("Unity", "Credits");
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				miscellaneousHelper.ShowWebViewCreditsDialog();
			}
		 });

	}else
	if(text.equals("ShareGalery0"))
	{
			MiscellaneousHelper.tipShareSlike=1;
	}else
	if(text.equals("ShareGalery1"))
	{
		MiscellaneousHelper.tipShareSlike=0;
	}else
	if(text.equals("NemaNetToast"))
	{
		
		// ShowToast posts to the UI thread itself, so this branch needs no runOnUiThread.
		ShowToast(getString(R.string.no_internet));
	}else
	if(text.equals("ShareSlikeFBIzShopa"))
	{
		Log.i("Unity", "ShareSlikeFBIzShopa");
		CallFacebookShareDefaultImage(jezikSare);
	}else
	if(text.equals("ShareSlikeINIzShopa"))
	{
		Log.i("Unity", "ShareSlikeINIzShopa");
		CallInstagramShareDefaultImage(jezikSare);
	}else
	if(text.equals("ShareSlikeTWIzShopa"))
	{
		Log.i("Unity", "ShareSlikeTWIzShopa");
		CallTweetShareDefaultImage(jezikSare);
	}else
	if(text.equals("DefaultShareSlikeIzShopa"))
	{
		Log.i("Unity", "DefaultShareSlikeIzShopa");
		CallShareGameDefaultImage(jezikSare);
	}else
	if(text.equals("CallFollowLine"))
	{
		CallFollowLine("sss");
	}else
	if(text.equals("CallFollowTelegram"))
	{
		CallFollowTelegram("sss");
	}
	else
	if(text.equals("CallMicrophoneSystemPermission"))
	{
		userPermisionsHelper.PozoviPermisijuMicrophone("nebitno");
	}
	
	else
	if(text.equals("GoToSettingsMicrophone"))
	{
		Log.i("Unity","dev glavna:  GoToSettingsMicrophone");
		
		userPermisionsHelper.GoToSettingsMicrophone("aaa");
		
	} else

	if(text.equals("PozoviPermisijuExternalStorage"))
	{
		userPermisionsHelper.PozoviPermisijuExternalStorage("nebitno");
	}
	else

	if(text.equals("GoToSettingsExternalStorage"))
	{
		userPermisionsHelper.GoToSettingsExternalStorage("aaa");
	}

	else

	if(text.equals("ProveriPermisijuExternalStorage"))
	{
			ProveriPermisijuExternalStorage("aaa");

	}
	else if(text.equals("InterestBasedAds"))
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				miscellaneousHelper.OpenGoogleAdsSettings();
			}
		});
	}

	
	
}



public void ChartboostReklama(final String tipPrikaza, final String mestoPrikaza)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	interstitialHelper.ChartboostReklama(UnityPlayerActivity.this,tipPrikaza,mestoPrikaza);
	    }
	 });
}

public void PrivacyPolicy(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.OpenPrivacy();
	    }
	 });

}

public void ContactUs(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
			Log.i("Unity", "ContactUs");
	    	miscellaneousHelper.ContactUS();
	    }
	 });
}

public void Rate(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.Rate();
	    }
	 });
}

public void MoreGames(final String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.MoreGames(nebitno);
	    }
	 });

}

/**
 * Builds the invite intent from the title and message strings and starts it for a result under
 * REQUEST_INVITE.
 */
public void CallGoogleInvite(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.invitation_title))
	    			.setMessage(getString(R.string.invitation_message))
	    			.build();
	    	startActivityForResult(intent, REQUEST_INVITE);
	    }
	 });
}

/**
 * Same pattern as the following follow and share methods: the action runs on the UI thread, while
 * the analytics event is logged on the calling thread right after posting, so it is recorded
 * whether or not the action succeeds.
 */
public void CallFollowVK(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallFollowVK();
	    }
	 });
	
LogFlurryEvent("vk_Like_shop"); 
}

public void CallFollowLine(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallFollowLine();
	    }
	 });
	
LogFlurryEvent("line_Like_shop"); 
}

public void CallFollowTelegram(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallFollowTelegram();
	    }
	 });
	
	LogFlurryEvent("telegram_Like_shop"); 
}

public void CallFollowInstagram(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallFollowInstagram();
	    }
	 });
	LogFlurryEvent("instagram_Follow_shop");	
}

public void CallViberSubscribe(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallSubscribeViber();
	    }
	 });
	LogFlurryEvent("viber_Follow_shop");
}


public void CallSubscribeYoutube(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallSubscribeYoutube();
	    }
	 });
	LogFlurryEvent("youtube_Subscribe_shop");
}

public void CallFBLikePage(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallFBLikePage();
	    }
	 });

LogFlurryEvent("fb_Game_Like_shop"); 
}


public void CallFBLikeCompany(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallFBLikeCompany();
	    }
	 });

LogFlurryEvent("fb_Company_Like_shop"); 
}

public void CallFollowOnTwitter(String nebitno)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallFollowOnTwitter();
	    }
	 });

LogFlurryEvent("twitter_Follow_shop");
}

/**
 * Screenshot shares pass the full file path unchanged to the helper and log a per-network
 * analytics event.
 */
public void ShareSlikeIN(final String punaPutanjaDoShota)
{
	Log.i("Unity", "ShareSlikeIN");
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.ShareSlikeIN( punaPutanjaDoShota);
	    }
	 });
	LogFlurryEvent("Screen_Shot_Instagram_Share");
}

public void ShareSlikeTW(final String punaPutanjaDoShota, final String jezikSare)
{
	Log.i("Unity", "ShareSlikeTW");
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.ShareSlikeTW(punaPutanjaDoShota, jezikSare);
	    }
	 });
	
	LogFlurryEvent("Screen_Shot_Twitter_Share");
}

public void ShareSlikeFB(final String punaPutanjaDoShota)
{
	Log.i("Unity", "ShareSlikeFB");
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.ShareSlikeFB(punaPutanjaDoShota);
	    }
	 });
	LogFlurryEvent("Screen_Shot_Facebook_Share");

}

public void DefaultShareSlike(final String punaPutanjaDoShota)
{
	Log.i("Unity", "DefaultShareSlike");
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.DefaultShareSlike(punaPutanjaDoShota);
	    }
	 });
	LogFlurryEvent("Screen_Shot_Default_Share");

}

/**
 * Shop shares use a default image chosen by the helper from the share language rather than a
 * screenshot path.
 */
public void CallInstagramShareDefaultImage(final String jezikSare)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallInstagramShareDefaulImage(jezikSare);
	    }
	 });
	
	LogFlurryEvent("Share_instagram_shop"); 
}

public void CallTweetShareDefaultImage(final String jezikSare)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallTweetShareDefaultImage(jezikSare);
	    }
	 });
	LogFlurryEvent("Share_twitter_shop");	
}

public void CallShareGameDefaultImage(final String jezikSare)
{
	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallShareGameDefaultImage(jezikSare);
	    }
	 });
	LogFlurryEvent("Share_default_shop");
}


public void CallFacebookShareDefaultImage(final String jezikSare)
{

	runOnUiThread(new Runnable()
	{
	    public void run()
	    {
	    	miscellaneousHelper.CallShareSlikeFBDefaulImage(jezikSare);
	    }
	 });
	LogFlurryEvent("Share_facebook_shop");
}

/**
 * Appends the locale to the FAQ address without encoding and opens it with a VIEW intent, started
 * directly rather than through runOnUiThread.
 */
private void OpenFAQPage(String locale)
{
	String newUrl= "http://games.example/faq/?locale=";
	newUrl=newUrl+locale;

	Uri uriUrl = Uri.parse(newUrl);
	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);

	startActivity(launchBrowser);	
}

/**
 * Maps a language name to a locale code, e.g. "Nemacki" gives de_DE; any name not listed keeps the
 * en_US default.
 */
public void CallFAQ(String punoImeJezika)
{
	 String finalLocale="en_US";

	switch (punoImeJezika)
	{
		case "Arapski":
			finalLocale="ar_SA";
			break;
		case "Ceski":
			finalLocale="cs_CZ";
			break;
		case "Danski":
			finalLocale="da_DK";
			break;
		case "Francuski":
			finalLocale="fr_FR";
			break;
		case "Kineski":
			finalLocale="zh_CN";
			break;
		case "Engleski":
			finalLocale="en_US";
			break;
		case "Holandski":
			finalLocale="nl_NL";
			break;
		case "Portugalski":
			finalLocale="pt_PT";
			break;
		case "Indonezanski":
			finalLocale="id_ID";
			break;
		case "Italijanski":
			finalLocale="it_IT";
			break;
		case "Japanski":
			finalLocale="ja_JP";
			break;
		case "Koreanski":
			finalLocale="ko_KP";
			break;
		case "Malezijski":
			finalLocale="ms_MY";
			break;
		case "Madjarski":
			finalLocale="hu_HU";
			break;
		case "Nemacki":
			finalLocale="de_DE";
			break;
		case "Norveski":
			finalLocale="no_NO";
			break;
		case "Poljski":
			finalLocale="pl_PL";
			break;
		case "Rumunski":
			finalLocale="ro_RO";
			break;
		case "Ruski":
			finalLocale="ru_RU";
			break;
		case "Srpski":
			finalLocale="sr_RS";
			break;
		case "Svedski":
			finalLocale="sv_SE";
			break;
		case "Tajlandski":
			finalLocale="th_TH";
			break;
		case "Turski":
			finalLocale="tr_TR";
			break;
		case "Vietnamski":
			finalLocale="vi_VN";
			break;
		case "Spanski":
			finalLocale="es_ES";
			break;
		case "Hrvatski":
			finalLocale="hr_HR";
			break;
	}
	Log.i("EclipseLOG", "FAQ  " + punoImeJezika);
	
	OpenFAQPage(finalLocale);
}

  /**
   * Order matters: the window feature must be requested before any content is set, the player must
   * exist before setContentView, and sp, the helpers and mFirebaseAnalytics must be assigned
   * before other methods of this class use them.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
		
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    // An opaque 32-bit surface format for the window that holds the Unity player.
    getWindow().setFormat(PixelFormat.RGBX_8888);
    mUnityPlayer = new UnityPlayer(this);
    setContentView(mUnityPlayer);
    mUnityPlayer.requestFocus();

    context = this;

    sp=PreferenceManager.getDefaultSharedPreferences(this);

    miscellaneousHelper=new MiscellaneousHelper(this,true);
    userPermisionsHelper = new UserPermisionsHelper(this);


    interstitialHelper = new InterstitialHelper(this, true);

    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


    // Interstitials are preloaded only for users without the stored premium flag.
    if (isAppPremium()==false) {
        interstitialHelper.loadInterstitialsOnStart();
    }

        // A/B test of notification texts: pick a version once and keep it
        SharedPreferences.Editor editor = sp.edit();

        // A version is picked at random only on the first run and stored, so each install stays in
        // one group; later runs read the stored value.
        boolean verzijaTestaIzabrana = sp.contains(KljucZaABtest);

        if (verzijaTestaIzabrana == false) {
            boolean randomBoolean = getRandomBoolean();
            if (randomBoolean == true) {
                editor.putString(KljucZaABtest, "VERSION_A");
                editor.apply();
                testA = true;
            } else {
                editor.putString(KljucZaABtest, "VERSION_B");
                editor.apply();
                testA = false;
            }

        } else {

            // Falls back to VERSION_B when missing; a stored value other than the two versions
            // leaves the static testA as it was.
            String verzijaTestaNotifikacija = sp.getString(KljucZaABtest, "VERSION_B");
            if (verzijaTestaNotifikacija.equals("VERSION_A") == true) {
                testA = true;
            } else if (verzijaTestaNotifikacija.equals("VERSION_B") == true) {
                testA = false;
            }
        }

  }
  
  /**
   * Schedules a one-shot wake-up alarm that broadcasts to MyReceiver with the text, id and A/B
   * letter as extras. idNotif is the PendingIntent request code, so each id holds one alarm and
   * scheduling the same id again replaces it.
   */
  public void StandardNotification(String NotifText,int idNotif,int SekundiDokad)
  {
	      // The long literal makes the multiplication 64-bit, so large second counts do not
	      // overflow int; e.g. 3600 seconds triggers 3,600,000 ms after now.
	      long triggerNotifyMe =  SekundiDokad*1000L+System.currentTimeMillis();	  
	  	      
	      // Only a very large negative delay makes this negative; such requests are dropped.
	      if (triggerNotifyMe<0)  return;
	  	      
	      Intent myIntentNotify = new Intent(UnityPlayerActivity.this, MyReceiver.class);
	      myIntentNotify.putExtra("subject_key", NotifText);
	      myIntentNotify.putExtra("id", idNotif);

          String verzija = (testA == true) ? "A" : "B";

          myIntentNotify.putExtra("txt_version", verzija);//za A/B test


	      AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	      // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this id but replaces its
	      // extras with the new text and version.
	      PendingIntent pendingIntentNotify = 	PendingIntent.getBroadcast(UnityPlayerActivity.this, idNotif, myIntentNotify, PendingIntent.FLAG_UPDATE_CURRENT);
	      
	      alarmManager.set(AlarmManager.RTC_WAKEUP, triggerNotifyMe, pendingIntentNotify); 
	  	   
	      Log.i("Unity", "Notif je --->"+NotifText.toString()+" za vreme " + triggerNotifyMe +" id je:  subject_key");
	  	
  }
  
  
  /**
   * Rebuilds a PendingIntent with the same receiver class and request code as HolidayNotification;
   * PendingIntent matching ignores extras, so this identifies the scheduled one. Both the
   * PendingIntent and the alarm are cancelled.
   */
  public void CancelAlarmForHoliday(int idNotif)
  {
	  Log.i("Reklame","prekida alarm");
	  AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      Intent alarmIntent = new Intent(this, MyHolidayNotifReceiver.class);
      PendingIntent displayIntent = PendingIntent.getBroadcast(this,idNotif, alarmIntent, 0);
      displayIntent.cancel();
      alarmManager.cancel(displayIntent);
  	 
  	
  }
  
  /**
   * Cancels holiday ids 1000 through 1099, one hundred in total.
   */
  public void CancelAllHolidayNotifications()
  {
	  for (int i = 1000;i < 1100;i++)
      {
		  CancelAlarmForHoliday(i);
      }
  	
  }
  
  
  /**
   * Schedules a wake-up alarm exactDeltaTime seconds from now for MyHolidayNotifReceiver, carrying
   * text, id, country prefix, image name and notification name as extras.
   */
  public void HolidayNotification(String NotifText,String notifName,String countryPrefix,long exactDeltaTime, String imageName, int idNotif)
  {
	  	  	
      Intent myIntentAdd = new Intent(this, MyHolidayNotifReceiver.class);
      myIntentAdd.putExtra("subject_key", NotifText);
      myIntentAdd.putExtra("id_key", idNotif);
      myIntentAdd.putExtra("country_key", countryPrefix);
      myIntentAdd.putExtra("image_key", imageName );
      myIntentAdd.putExtra("notifname_key", notifName );
      
      AlarmManager alarmManagerAdd = (AlarmManager) getSystemService(ALARM_SERVICE);
      // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this id before creating the new
      // one, so the extras come only from this call.
      PendingIntent pendingIntentEventAdd = PendingIntent.getBroadcast(this, idNotif, myIntentAdd, PendingIntent.FLAG_CANCEL_CURRENT);
      
      // exactDeltaTime is a long, so the product is computed in 64 bits; e.g. 86400 gives one day
      // ahead.
      alarmManagerAdd.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +  exactDeltaTime* 1000, pendingIntentEventAdd);
  	  
  }
  
  
  /**
   * Removes both the pending alarm and any notification already shown with this id.
   */
  public void deleteNotification(int idNotif)
  {
	  NotificationManager mNotificationManager;
	  mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	  
	  CancelNotification( idNotif);
	  
	  mNotificationManager.cancel(idNotif); //also should cancel regular notifications
	  
	  Log.i("Unity", "Brisem notif. Sve");
	  
	 
  }

  
  /**
   * Matches StandardNotification's PendingIntent by receiver class and request code, then cancels
   * both it and its alarm.
   */
  public void CancelNotification(int idNotif)
  {
	  AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	  Intent alarmIntent = new Intent(this, MyReceiver.class);
	  PendingIntent displayIntent = PendingIntent.getBroadcast(this,idNotif, alarmIntent, 0);
	  displayIntent.cancel();
	  alarmManager.cancel(displayIntent);
  }

  /**
   * Clears ids 100 through 110, the same range onResume maps to tap names.
   */
  public void ClearAllNotifications(String sss)
  {

      deleteNotification(100);
      deleteNotification(101);
      deleteNotification(102);
      deleteNotification(103);
      deleteNotification(104);
      deleteNotification(105);
      deleteNotification(106);
      deleteNotification(107);
      deleteNotification(108);
      deleteNotification(109);
      deleteNotification(110);
  	
  }





@Override
protected void onStart() {
	super.onStart();
	interstitialHelper.onStart();
}


@Override
protected void onStop() {
	interstitialHelper.onStop();
	super.onStop();
}


/**
 * Stores the new intent so the getIntent call in onResume sees the latest notification extras
 * rather than those of the first launch.
 */
@Override 
protected void onNewIntent(Intent intent)
{ 
    setIntent(intent);
} 


  /**
   * Unregisters the receiver, disposes billing, stops ads and quits the player before super;
   * exceptions from unregistering or disposing are ignored so the rest still runs.
   */
  @Override protected void onDestroy () 
  {
	  
	  if (mBroadcastReceiver != null) 
	  {

			try
			{
				unregisterReceiver(mBroadcastReceiver);
			}
			catch (Exception e)
			{
				
			}

		}
	  
	  try 
	  {
          if (mHelper != null) mHelper.dispose();
          // Set to null even when dispose throws, so pending billing callbacks see null and
          // return.
          mHelper = null;
      }
	  catch (Exception e)
      {
		  
      }
	  
	  
	  if (interstitialHelper!=null) interstitialHelper.onDestroy();
	  
	  if (mUnityPlayer!=null) mUnityPlayer.quit();
	  
      super.onDestroy();
     
  }

  
  /**
   * Ads are paused first, then the activity, and the Unity player last.
   */
  @Override protected void onPause()
  {
	  interstitialHelper.onPause();
      super.onPause();
      mUnityPlayer.pause();
  } 

  @Override protected void onResume()
  {
      super.onResume();
      
      
      if (mUnityPlayer!=null) mUnityPlayer.resume();
      if (interstitialHelper!=null) interstitialHelper.onResume();
      if (miscellaneousHelper != null){
		  miscellaneousHelper.onResume();
	  }
      
      try
		{
			// A tap on one of the scheduled notifications arrives as a "notifikacija_id" extra;
			// other intents, or none, log nothing. Any exception here is swallowed.
			Intent intent = getIntent();
			Bundle intent_extras = intent.getExtras();
			if (intent_extras != null)
			{

				if (intent_extras.containsKey("notifikacija_id")) {
					String notification_log = MyReceiver.NOTIFICATION_LOG_FINAL;
					int id_notif = intent_extras.getInt("notifikacija_id");
					
					
					// Maps ids 100 to 110 to the name later sent to Unity; ids 106 and 110 map to
					// "none", which OpenedFromNotification skips, and other ids keep the previous
					// value.
					if (id_notif == 100) clickedOnNotif = "notif_bathroom";
					else 
						
					if (id_notif == 101) clickedOnNotif = "notif_bedroom";
					else 
						
					if (id_notif == 102) clickedOnNotif = "notif_bedroom";
					else 
						
					if (id_notif == 103) clickedOnNotif = "notif_kitchen";
					else 
						
					if (id_notif == 104) clickedOnNotif = "notif_livingroom";
					else 
						
					if (id_notif == 105) clickedOnNotif = "notif_livingroom";
					else 
						
					if (id_notif == 106) clickedOnNotif = "none";
					else 
						
					if (id_notif == 107) clickedOnNotif = "notif_hospital";
					else 
						
					if (id_notif == 108) clickedOnNotif = "notif_academy";
					else 
						
					if (id_notif == 109) clickedOnNotif = "notif_theatre";
					else 
						
					if (id_notif == 110) clickedOnNotif = "none";


					notification_log = notification_log.replace("_imp", "_click");//FINAL => brr_notification_0_new_imp ---> brr_notification_0_new_click
					Log.i("datumlog", notification_log);
					Log.i("datumlog", clickedOnNotif);
					// Removed after handling so a later resume with the same intent does not log
					// the click again.
					intent.removeExtra("notifikacija_id");
					LogFlurryEvent(notification_log);
				}
			}
			else {
				Log.i("datumlog", "intent_extras je null");
			}
		}
		catch (Exception e)
		{

		}


      
      
      
      
  }
  
  public void PosaljiTrenutnuVerzijuIgre(String trenutnaVerzija)
  {
	  UnityPlayer.UnitySendMessage("Communication", "SendCurrentGameVersion", trenutnaVerzija);
  }
  
  /**
   * When false, LogFlurryEvent sends nothing to Flurry or Firebase and only writes a local log
   * line.
   */
  boolean turnOnFlurry = true;
  
  /**
   * Starts as "none" and is set by onResume from a tapped notification's id.
   */
  private String clickedOnNotif = "none";
  public void OpenedFromNotification()
  {
	// Nothing is sent unless onResume recorded a tap with a mapped name.
	if (clickedOnNotif.equals("none")) return;
	UnityPlayer.UnitySendMessage("Communication", "ClickedOnNotification", clickedOnNotif);
  }
  
  @Override
  public void onLowMemory() 
  {
      super.onLowMemory();
      mUnityPlayer.lowMemory();
  }
  
  @Override
  public void onTrimMemory(int level) 
  {
      super.onTrimMemory(level);
      // Only the critical running level is forwarded; other trim levels reach only the superclass.
      if (level == TRIM_MEMORY_RUNNING_CRITICAL) 
      {
          mUnityPlayer.lowMemory();
      }
  }
  
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) 
  {
      super.onConfigurationChanged(newConfig);
      mUnityPlayer.configurationChanged(newConfig);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
      super.onWindowFocusChanged(hasFocus);
      mUnityPlayer.windowFocusChanged(hasFocus);
  }
  
  @Override 
  public boolean dispatchKeyEvent(KeyEvent event) 
  {
      // Multi-key events go straight to the player; single key presses take normal dispatch and
      // reach Unity through onKeyDown and onKeyUp.
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
          return mUnityPlayer.injectEvent(event);
      return super.dispatchKeyEvent(event);
  }
  
  @Override 
  public boolean onKeyUp(int keyCode, KeyEvent event) 
  { 
      // The player's result is returned, so keys it does not handle are not passed to the
      // Activity's default key handling.
      return mUnityPlayer.injectEvent(event);
  }

  @Override 
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  { 
      return mUnityPlayer.injectEvent(event);
  }
  
  @Override 
  public boolean onTouchEvent(MotionEvent event) 
  { 
      return mUnityPlayer.injectEvent(event);
  }
  
  /*API12*/public boolean onGenericMotionEvent(MotionEvent event) 
  { 
      return mUnityPlayer.injectEvent(event);
  }
}
