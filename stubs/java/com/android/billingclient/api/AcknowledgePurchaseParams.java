/* Stand-in for Google Play Billing (not served here): the store answers "unpaid" - no product
 * details, no purchases, every purchase flow fails. Only a test's own call to
 * BillingClient.setTestPurchases(..) can make a purchase appear. See README. */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The token is dropped here, whereas the real builder keeps it and rejects a missing one.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
