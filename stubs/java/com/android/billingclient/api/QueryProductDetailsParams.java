/* Stand-in for Google Play Billing (not served here): the store answers "unpaid" - no product
 * details, no purchases, every purchase flow fails. Only a test's own call to
 * BillingClient.setTestPurchases(..) can make a purchase appear. See README. */
package com.android.billingclient.api;

import java.util.List;

/** The products to look up; the stand-in's store lists none, so nothing here is read. */
public final class QueryProductDetailsParams {
    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * The list is ignored and build checks nothing, unlike Play Billing, which rejects an
         * empty product list.
         */
        public Builder setProductList(List<Product> productList) {
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static final class Product {
        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }
    }
}
