/* Stand-in for Google Play Billing (not served here): the store answers "unpaid" - no product
 * details, no purchases, every purchase flow fails. Only a test's own call to
 * BillingClient.setTestPurchases(..) can make a purchase appear. See README. */
package com.android.billingclient.api;

import java.util.List;

/** What a purchase flow would buy; the stand-in's flow always fails, so nothing here is read. */
public final class BillingFlowParams {
    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Each setter here ignores its argument and just returns the builder, while Play Billing's
         * builder keeps the values for the purchase flow.
         */
        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            return this;
        }

        public Builder setSubscriptionUpdateParams(SubscriptionUpdateParams params) {
            return this;
        }

        public Builder setIsOfferPersonalized(boolean offerPersonalized) {
            return this;
        }

        /**
         * Nothing is checked here, whereas Play Billing's build throws when no product details
         * params were set.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }

    public static final class ProductDetailsParams {
        private ProductDetailsParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductDetails(ProductDetails productDetails) {
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams();
            }
        }
    }

    public static final class SubscriptionUpdateParams {
        private SubscriptionUpdateParams() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setOldPurchaseToken(String oldPurchaseToken) {
                return this;
            }

            public Builder setReplaceProrationMode(int replaceProrationMode) {
                return this;
            }

            public SubscriptionUpdateParams build() {
                return new SubscriptionUpdateParams();
            }
        }
    }

    public static final class ProrationMode {
        public static final int IMMEDIATE_AND_CHARGE_FULL_PRICE = 5;

        private ProrationMode() {
        }
    }
}
