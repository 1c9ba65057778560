package com.prinelix.ballerinagames.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (a JSON object).
 */
public class SkuDetails {

    String mSku;
    String mPrice;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() { return mSku; }
    public String getPrice() { return mPrice; }
}
