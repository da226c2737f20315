// Stand-in for Google Play Billing (com.android.billingclient), members the SDK calls only; see BillingClient.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String json;
    private final JSONObject parsed;
    final String type;

    /**
     * The second argument is the product type, where the library's public constructor takes the
     * purchase signature.
     */
    Purchase(String json, String type) throws JSONException {
        this.json = json;
        this.parsed = new JSONObject(json);
        this.type = type;
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(parsed.optString("productId"));
        return skus;
    }

    public int getPurchaseState() {
        return parsed.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : 0;
    }

    public String getOriginalJson() {
        return json;
    }
}
