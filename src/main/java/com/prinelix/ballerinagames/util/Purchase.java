package com.prinelix.ballerinagames.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it (a JSON object), made by IabHelper only once its
 * signature has been verified.
 */
public class Purchase {

    String mSku;
    String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
}
