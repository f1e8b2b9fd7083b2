/*
 * Groups what describes one Play Billing subscription offer: the product id, offer token, billing
 * period and the library's SubscriptionOfferDetails object. All four fields start null and are
 * filled only through the setters.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model;

import com.android.billingclient.api.ProductDetails;

public class SubscriptionDetail {
    private String billingPeriod;
    private ProductDetails.SubscriptionOfferDetails offerDetails;
    private String offerIdToken;
    private String productId;

    public String getBillingPeriod() {
        return billingPeriod;
    }

    public ProductDetails.SubscriptionOfferDetails getOfferDetails() {
        return offerDetails;
    }

    public String getOfferIdToken() {
        return offerIdToken;
    }

    public String getProductId() {
        return productId;
    }

    public void setBillingPeriod(String billingPeriod) {
        this.billingPeriod = billingPeriod;
    }

    public void setOfferDetails(ProductDetails.SubscriptionOfferDetails offerDetails) {
        this.offerDetails = offerDetails;
    }

    public void setOfferIdToken(String offerIdToken) {
        this.offerIdToken = offerIdToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // Calls offerDetails.toString() directly, so setOfferDetails must already have been given
        // a non-null value. The other fields simply print "null" when unset.
        return "SubscriptionDetail{productId='" + productId + "', offerIdToken='" + offerIdToken + "', billingPeriod='" + billingPeriod + "', offerDetails=" + offerDetails.toString() + '}';
    }
}
