/* Stand-in for Google Play Billing (not served here): the store answers "unpaid" - no product
 * details, no purchases, every purchase flow fails. Only a test's own call to
 * BillingClient.setTestPurchases(..) can make a purchase appear. See README. */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getProductType() {
        return productType;
    }

    public static final class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        /**
         * A null product type passes here, whereas Play Billing's build throws when none was set.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(productType);
        }
    }
}
