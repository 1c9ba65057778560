package com.prinelix.ballerinagames.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: the purchase data (a JSON object) and the
 * signature that IabHelper verifies before it counts as a purchase.
 */
public class Purchase {

    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
}
