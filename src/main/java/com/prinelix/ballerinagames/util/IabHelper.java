/*
 * Binds Google Play's billing service, then runs purchases, inventory queries and consumes against
 * it, reporting each outcome as an IabResult to a caller's listener. startSetup must finish with
 * success before any other call, because flagStartAsync refuses to start an operation until
 * mSetupDone is set and mService is bound. mAsyncInProgress lets only one operation run at a time:
 * the inventory query and consume run on a new thread and post their listener call to the main
 * looper, while a purchase flow holds the flag until handleActivityResult reads its result. Each
 * purchase passes verifyPurchase before it becomes a Purchase object.
 */
package com.prinelix.ballerinagames.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3) for in-app products. Every
 * purchase, from the purchase flow and from the inventory, is verified against the public key given
 * to the constructor; one whose signature does not verify is not a purchase. Async calls run one at
 * a time off the main thread and report on it.
 */
public class IabHelper {

    /**
     * Codes 0 and 3 come from the billing service. The negative codes are the helper's own, so a
     * service answer can never be mistaken for one of them.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_NOT_READY = -1008;

    /**
     * Sent as the version argument on every service call. isBillingSupported checks this same
     * version during setup.
     */
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";
    static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Always an application context (see the constructor), so the bound service connection does
     * not hold on to the caller's activity.
     */
    Context mContext;
    String mSignatureBase64;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Set to true only when isBillingSupported answers OK. dispose clears it again.
     */
    boolean mSetupDone = false;
    boolean mDisposed = false;
    /**
     * Guards against overlapping operations. flagStartAsync sets it, and flagEndAsync clears it,
     * either on the worker thread or when a purchase result arrives.
     */
    boolean mAsyncInProgress = false;
    /**
     * Holds the name of the running operation. It only appears in the refusal message, for example
     * "Can't consume while refresh inventory is in progress".
     */
    String mAsyncOperation = "";
    /**
     * handleActivityResult compares an incoming result's request code with this value. Before the
     * first purchase flow it is 0.
     */
    int mRequestCode;
    /**
     * Non-null only while a launched purchase flow is waiting for its result. handleActivityResult
     * and the failure path both set it back to null.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Bound to the main looper, so listener calls from worker threads are delivered on the main
     * thread.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The key is not checked here. If the key is malformed, verifyPurchase catches the exception
     * and returns false, so no purchase is ever accepted.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the billing service and checks that it supports in-app products. Without a service on
     * the device the listener hears at once that billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // If dispose ran before the connection arrived, the service is ignored and the
                // listener is never called.
                if (mDisposed) return;
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // Any answer other than OK, for example 3, leaves setup undone and is passed
                    // to the listener as a failure carrying that code.
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing v3 not supported");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing the service makes flagStartAsync refuse new work, even though
                // mSetupDone stays true.
                mService = null;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package means no other app's service can answer
        // the bind.
        serviceIntent.setPackage("com.android.vending");
        // Because of the short-circuit, binding is not even tried when no service resolves for the
        // intent.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Set to null so that dispose does not unbind a connection that was never bound.
            mServiceConn = null;
            // In this case the listener is called synchronously, before startSetup returns.
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Once mDisposed is set, a late service connection and any results that worker threads post
     * afterwards are dropped.
     */
    public void dispose() {
        mSetupDone = false;
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public boolean ismAsyncInProgress() {
        return mAsyncInProgress;
    }

    /**
     * Public so that a caller can clear a flag left over from a purchase flow whose result never
     * came back.
     */
    public void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    /**
     * The readiness check comes first. If billing is both not set up and busy, the caller gets the
     * "not set up" message.
     */
    void flagStartAsync(String operation) throws IabException {
        if (!mSetupDone || mService == null) throw new IabException(IABHELPER_NOT_READY, "Billing is not set up, can't " + operation);
        if (mAsyncInProgress) throw new IabException(IABHELPER_NOT_READY, "Can't " + operation + " while " + mAsyncOperation + " is in progress");
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    /**
     * Gets a buy intent for the SKU and starts it for result with the given request code; the
     * result comes back through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // A refusal is reported synchronously with a null purchase, and no state changes.
            flagStartAsync("launchPurchaseFlow");
        } catch (IabException e) {
            listener.onIabPurchaseFinished(e.getResult(), null);
            return;
        }
        IabResult failure;
        try {
            // extraData is passed to the service as the developer payload string.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // A non-OK code is thrown into the catch below, so it shares the same cleanup path as
            // the remote and intent errors.
            if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Unable to buy item " + sku);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The request code and listener are stored before the intent starts, so
            // handleActivityResult can match the result. The async flag stays set until then.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
            return;
        } catch (IabException e) {
            failure = e.getResult();
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        }
        // On failure, the flag and listener are released so that a new operation can start. Then
        // the failure is reported with no purchase.
        flagEndAsync();
        mPurchaseListener = null;
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Reads the result of the purchase flow; true when the request code was the purchase's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes and when no flow is pending. A second result with
        // the same code is therefore ignored.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        // State is cleared before the listener runs, so the listener can start another operation
        // right away.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        IabResult result;
        Purchase purchase = null;
        if (data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
        } else if (resultCode == Activity.RESULT_OK && getResponseCode(data.getExtras()) == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (purchaseData == null || dataSignature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
            } else if (!verifyPurchase(purchaseData, dataSignature)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed");
            } else {
                try {
                    purchase = new Purchase(purchaseData);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // The service's own code is passed through. For example, RESULT_OK with RESPONSE_CODE
            // 7 gives an IabResult with response 7.
            result = new IabResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        Log.d(TAG, "Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Off the main thread: the verified purchases and, when asked, the details of the given SKUs.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        try {
            // As with the purchase flow, a refusal reaches the listener synchronously, with a null
            // inventory.
            flagStartAsync("refresh inventory");
        } catch (IabException e) {
            listener.onQueryInventoryFinished(e.getResult(), null);
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // Starts as success and is replaced only if queryInventory throws, in which case
                // the inventory stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inventory = null;
                try {
                    inventory = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                // Released on the worker thread before posting, so the listener may start another
                // operation when it runs.
                flagEndAsync();
                final IabResult finalResult = result;
                final Inventory finalInventory = inventory;
                mHandler.post(new Runnable() {
                    public void run() {
                        // After dispose, the result is discarded without calling the listener.
                        if (!mDisposed) listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks the calling thread on service calls, so it is called from queryInventoryAsync's
     * worker thread. Any failure becomes an IabException, and no partial inventory is returned.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            String continueToken = null;
            // Pages through owned purchases: the first call passes a null token, and each later
            // call passes the previous page's token. For example, an answer carrying "page2" leads
            // to a second call with "page2"; a page without a token, or with an empty one, ends
            // the loop.
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCode(owned);
                // A bad answer on any page aborts the whole query, and the pages already read are
                // dropped.
                if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying owned items).");
                ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    // The two lists are paired by index. If either list is missing, the
                    // NullPointerException is turned into IABHELPER_BAD_RESPONSE below.
                    if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                        Purchase purchase = new Purchase(purchaseDataList.get(i));
                        // The map is keyed by SKU, so a later purchase of the same SKU replaces an
                        // earlier one.
                        inventory.mPurchaseMap.put(purchase.getSku(), purchase);
                    } else {
                        Log.w(TAG, "Purchase signature verification failed, purchase not added");
                    }
                }
                continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
            } while (continueToken != null && !continueToken.isEmpty());

            // Product details are fetched only when the caller asked for them and gave a non-empty
            // SKU list.
            if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty()) {
                Bundle querySkus = new Bundle();
                // The SKUs are copied because a Bundle only stores string lists as ArrayList.
                querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
                Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
                int response = getResponseCode(skuDetails);
                if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error refreshing inventory (querying prices of items).");
                for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
                    SkuDetails details = new SkuDetails(json);
                    inventory.mSkuMap.put(details.getSku(), details);
                }
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException | NullPointerException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing the billing service's answer.", e);
        }
        return inventory;
    }

    /**
     * Off the main thread: consumes the purchase by its token.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        try {
            flagStartAsync("consume");
        } catch (IabException e) {
            listener.onConsumeFinished(purchase, e.getResult());
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    String token = purchase.getToken();
                    // Purchase uses optString, so a purchase without a token has an empty token.
                    // That case is rejected here before any service call.
                    if (token == null || token.isEmpty()) throw new IabException(IABHELPER_MISSING_TOKEN, "Can't consume " + purchase.getSku() + ". No token.");
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
                    if (response != BILLING_RESPONSE_RESULT_OK) throw new IabException(response, "Error consuming sku " + purchase.getSku());
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } catch (IabException e) {
                    result = e.getResult();
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
                }
                // As in the inventory query, the flag is cleared before the result is posted. A
                // disposed helper drops the result.
                flagEndAsync();
                final IabResult finalResult = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        if (!mDisposed) listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /** The response code of a service answer; the service leaves it out when it is OK. */
    static int getResponseCode(Bundle b) {
        // A null bundle and a missing key both count as OK. A stored Integer or Long is read
        // through Number, so 6 gives 6 either way.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        return ((Number) o).intValue();
    }

    /** True when signature is a valid SHA1withRSA signature of signedData under the public key. */
    boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded again on every call. A bad key, undecodable Base64 or malformed
            // signature throws, and the catch below turns that into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase signature could not be verified: " + e);
            return false;
        }
    }
}
