/* Stand-in for Google Play Billing (not served here): the store answers "unpaid" - no product
 * details, no purchases, every purchase flow fails. Only a test's own call to
 * BillingClient.setTestPurchases(..) can make a purchase appear. See README. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase as the store reports it: its JSON (as signed by the store) and the signature. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    /** The purchase's one product id, "productId". */
    public List<String> getProducts() {
        return getSkus();
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> ids = new ArrayList<>();
        if (json.has("productId")) {
            ids.add(json.optString("productId"));
        }
        return ids;
    }

    /** The store's JSON says 0 for purchased. */
    public int getPurchaseState() {
        // Only a JSON purchaseState of 0 counts as purchased here, and any other value or a
        // missing field gives UNSPECIFIED_STATE, whereas Play Billing reports PENDING for 4 and
        // PURCHASED otherwise.
        return json.optInt("purchaseState", 1) == 0 ? PurchaseState.PURCHASED : PurchaseState.UNSPECIFIED_STATE;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
