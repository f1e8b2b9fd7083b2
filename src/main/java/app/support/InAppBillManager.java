/*
 * Wraps the platform billing library as a process-wide singleton that loads product details,
 * restores owned purchases and starts purchase flows, recording results on the application object.
 * init builds the client and connects; once setup succeeds, product details for both product types
 * and owned purchases are queried off the callback thread. Purchase results from the library and
 * from queries are filtered by state and signature, then either recorded directly or acknowledged
 * first and recorded in the acknowledgement callback. The registered IabListener hears success or
 * failure at each outcome, and pendingType links a launched flow to the result that comes back
 * through onPurchasesUpdated.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp;
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.SubscriptionDetail;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 内购管理
 */
public class InAppBillManager implements BillingClientStateListener, PurchasesUpdatedListener {

    public static final String TAG = "InAppBillManager";
    public static final String INAPP_TYPE = BillingClient.ProductType.INAPP;
    public static final String SUBS_TYPE = BillingClient.ProductType.SUBS;

    /**
     * Built only in init, so init must run before any query, purchase flow or connection attempt.
     */
    private BillingClient billingClient;
    /**
     * Keyed by product id and filled by onProductDetailsResponse; launchPurchaseFlow and
     * getFormattedPriceForSku look products up here, so both return nothing useful until details
     * have arrived.
     */
    private Map<String, ProductDetails> productDetailsMap = new HashMap<>();
    private MApp app;
    private IabListener listener;
    /**
     * One entry per subscription offer, searched by product id and billing period to find the
     * offer token for a purchase flow.
     */
    private List<SubscriptionDetail> subscriptionDetails = new ArrayList<>();
    /**
     * Kept in step with autoRenewFlags: an entry is added here exactly when a true flag is added
     * there, and both are cleared together, so a true flag means this list is not empty.
     */
    private List<Purchase> autoRenewingPurchases = new ArrayList<>();
    private List<Boolean> autoRenewFlags = new ArrayList<>();
    /**
     * Product type of the flow last launched, read once by onPurchasesUpdated and then reset to an
     * empty string.
     */
    private String pendingType;
    private Context context;

    private InAppBillManager() {
        app = MApp.Companion.getInstance();
        context = MApp.Companion.getContext();
    }

    public static InAppBillManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns an empty string for null details or when no offer is present. For subscriptions it
     * uses the last offer and its first pricing phase, so with two offers it reads index 1, phase
     * 0; one-time products use their single offer price.
     */
    public String formatPrice(ProductDetails productDetails) {
        if (productDetails == null) return "";
        String formattedPrice = "";
        if (productDetails.getProductType().equals(SUBS_TYPE)) {
            if (productDetails.getSubscriptionOfferDetails() != null && productDetails.getSubscriptionOfferDetails().size() > 0) {
                formattedPrice = productDetails.getSubscriptionOfferDetails()
                        .get(productDetails.getSubscriptionOfferDetails().size() - 1).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            }
        } else {
            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                formattedPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        }
        return formattedPrice;
    }

    public Map<String, ProductDetails> getProductDetailsMap() {
        return productDetailsMap;
    }

    public String getFormattedPriceForSku(String productId) {
        return formatPrice(productDetailsMap.get(productId));
    }

    /**
     * Checks the signature on the purchase's original JSON against the embedded key string; the
     * outcome decides whether filterAndProcessPurchases keeps the purchase.
     */
    private boolean verifyPurchase(Purchase purchase) {
        return SignatureVerifier.getInstance().verify(
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnA9ApgDSINQV07WKz6uJQDxhk1fq/fSyvO2QDhw0Fzb6OS5/9d0xV5pCEqdJSrDUH09ClZUz6t8IuhLfQO31OgYYS8zaA9qwbcWc3+SN+u9+5RTmMEyYc7YfQZweqdLIgRQxzyUtDu2uLAeJGzl4dJ7j5WQfZPX/35eomw+nWOCFZPDjA/MttsRvB5RTk4/P98FyL6VpiIiK+wITUa27vuCcUCo8jllRtdTPcaUswKAZVEqJKcAzTcYrWxuDwCFyFs15qQipyzgHC6sprJ/FmR9Ha7lgkHSub9+wubYH45BZTQrbTg17KbeHpydx9bgAnc8GEDVD7bGTkdG6KYHPqwIDAQAB",
                purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Rebuilds the stored state for one product type from the given list: the type's status and
     * purchase are cleared first, so only purchases in this list remain recorded afterwards.
     */
    private void processPurchases(List<Purchase> purchases, String type) {
        if (type.equals(SUBS_TYPE)) {
            autoRenewingPurchases.clear();
            autoRenewFlags.clear();
            app.clearSubsStatus();
            app.clearSubsPurchase();
        } else {
            app.clearInAppStatus();
            app.clearInAppPurchase();
        }

        for (Purchase purchase2 : purchases) {
            // Acknowledged purchases are recorded at once, and the listener is told of success
            // once per such purchase, so two acknowledged purchases give two callbacks.
            if (purchase2.isAcknowledged()) {
                if (type.equals(SUBS_TYPE)) {
                    autoRenewFlags.add(purchase2.isAutoRenewing());
                    if (purchase2.isAutoRenewing()) {
                        autoRenewingPurchases.add(purchase2);
                    }
                    app.setSubsProductId(purchase2.getProducts().get(0));
                    app.setSubsPurchase(purchase2);
                } else {
                    app.setInAppProductId((purchase2.getProducts().get(0)));
                    app.setInAppPurchase(purchase2);
                }
                if (listener != null) listener.onPurchaseSuccess();
            } else {
                // Unacknowledged purchases are acknowledged first and recorded only when
                // onPurchaseAcknowledged sees an OK result.
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase2.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params, billingResult -> onPurchaseAcknowledged(purchase2, billingResult));
            }
        }
    }

    public interface IabListener {
        void onPurchaseSuccess();

        void onPurchaseFailed();
    }

    /**
     * Returns false whenever the client is missing or the feature check is not OK; a disconnected
     * result also starts a reconnect, but the current caller still gets false.
     */
    private boolean isSubscriptionSupported() {
        if (billingClient != null) {
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                return true;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                connectBillingClient();
            }
        }
        return false;
    }

    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(consumeParams, (billingResult, s) -> onPurchaseConsumed(purchase, billingResult, s));
    }

    /**
     * Sorts the purchase by its first product id: "pro_month" and "pro_year" are stored as
     * subscriptions, "pro_lifetime" as a one-time purchase, and any other id stores nothing though
     * the listener still hears success.
     */
    private void onPurchaseAcknowledged(Purchase purchase, BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            switch (purchase.getProducts().get(0)) {
                case "pro_month":
                case "pro_year":
                    autoRenewFlags.add(purchase.isAutoRenewing());
                    if (purchase.isAutoRenewing()) {
                        autoRenewingPurchases.add(purchase);
                    }
                    app.setSubsProductId(purchase.getProducts().get(0));
                    app.setSubsPurchase(purchase);
                    break;
                case "pro_lifetime":
                    app.setInAppProductId((purchase.getProducts().get(0)));
                    app.setInAppPurchase(purchase);
                    break;
            }
            if (listener != null) listener.onPurchaseSuccess();
        } else {
            if (listener != null) listener.onPurchaseFailed();
        }
    }

    private void onPurchaseConsumed(Purchase purchase, BillingResult billingResult, String s) {
        app.onProductConsumed(purchase.getSkus().get(0));
    }

    /**
     * Product details for both types are requested before purchases; subscription purchases are
     * queried only when the feature check passes at that moment.
     */
    private void queryProductsAndPurchases() {
        queryProductDetails(INAPP_TYPE);
        queryProductDetails(SUBS_TYPE);
        queryPurchases(INAPP_TYPE);
        if (isSubscriptionSupported()) {
            queryPurchases(SUBS_TYPE);
        }
    }

    /**
     * On OK the list goes through the same filter as live purchase results. A disconnect triggers
     * a reconnect, whose setup callback repeats every query; any other failure clears both
     * subscription and one-time status regardless of the queried type.
     */
    private void onPurchasesQueried(String type, BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            filterAndProcessPurchases(list, type);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            connectBillingClient();
        } else {
            app.clearSubsStatus();
            app.clearInAppStatus();
        }
    }

    /**
     * Products already in the map are skipped, so the first details received for an id are kept
     * and its offers are added to subscriptionDetails only when the id is first stored.
     */
    private void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        SubscriptionDetail subscriptionDetail;
        for (Iterator iterator = productDetailsList.iterator(); iterator.hasNext(); ) {
            ProductDetails productDetails = (ProductDetails) iterator.next();
            if (!productDetailsMap.containsKey(productDetails.getProductId())) {
                productDetailsMap.put(productDetails.getProductId(), productDetails);
                List offerDetailsList = productDetails.getSubscriptionOfferDetails();
                // one SubscriptionDetail per offer, used later to pick the offer token by billing period
                if (offerDetailsList != null && offerDetailsList.size() > 0)
                    for (Iterator i = offerDetailsList.iterator(); i.hasNext(); subscriptionDetails.add(subscriptionDetail)) {
                        ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = (ProductDetails.SubscriptionOfferDetails) i.next();
                        subscriptionDetail = new SubscriptionDetail();
                        subscriptionDetail.setProductId(productDetails.getProductId());
                        // Only the first pricing phase of each offer decides the billing period
                        // that launchPurchaseFlow later matches against.
                        subscriptionDetail.setBillingPeriod(subscriptionOfferDetails.getPricingPhases().getPricingPhaseList().get(0).getBillingPeriod());
                        subscriptionDetail.setOfferIdToken(subscriptionOfferDetails.getOfferToken());
                        subscriptionDetail.setOfferDetails(subscriptionOfferDetails);
                    }
            }
        }

    }

    /**
     * Only purchases in the PURCHASED state that pass signature verification are kept, so pending
     * purchases are dropped. If none remain, the listener hears failure and processPurchases is
     * not called, leaving the stored state for that type as it was.
     */
    private void filterAndProcessPurchases(List<Purchase> purchases, String type) {
        List<Purchase> validPurchases = new ArrayList<>(purchases.size());
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && verifyPurchase(purchase)) {
                validPurchases.add(purchase);
            }
        }
        if (validPurchases.size() > 0) {
            processPurchases(validPurchases, type);
        } else {
            if (listener != null) listener.onPurchaseFailed();
        }
    }

    public void setListener2(IabListener iabLi) {
        listener = iabLi;
    }

    /**
     * Drops the context and ends the client connection; the client object itself is kept.
     */
    public void release() {
        if (context != null) context = null;
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // An OK result is handled only when a flow set pendingType; resetting it afterwards means
        // one launch is processed at most once.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            if (!TextUtils.isEmpty(pendingType)) {
                filterAndProcessPurchases(list, pendingType);
                pendingType = "";
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (!TextUtils.isEmpty(pendingType)) {
                queryPurchases(pendingType);
                pendingType = "";
            }
        } else if (BillingClient.BillingResponseCode.SERVICE_DISCONNECTED == billingResult.getResponseCode()) {
            if (listener != null) listener.onPurchaseFailed();
            connectBillingClient();
        } else if (BillingClient.BillingResponseCode.USER_CANCELED == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.SERVICE_TIMEOUT == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.BILLING_UNAVAILABLE == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.ITEM_UNAVAILABLE == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.DEVELOPER_ERROR == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.ERROR == billingResult.getResponseCode()
                || BillingClient.BillingResponseCode.ITEM_NOT_OWNED == billingResult.getResponseCode()) {
            if (listener != null) listener.onPurchaseFailed();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // The details map is emptied before querying again, so a reconnect reloads details instead
        // of keeping the ones already stored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            productDetailsMap.clear();
            // The queries run on the async executor rather than inside the setup callback.
            AsyncExecutor.Companion.getInstance().when(() -> queryProductsAndPurchases());
        }
    }

    /**
     * Pending purchases are enabled on the client, which is why filterAndProcessPurchases must
     * drop purchases not yet in the PURCHASED state.
     */
    public void init() {
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        connectBillingClient();
    }

    /**
     * Any exception from the client is swallowed and reported as not ready.
     */
    public boolean isReady() {
        boolean isReady = false;
        try {
            if (billingClient != null)
                isReady = billingClient.isReady();
        } catch (Throwable throwable) {
        }

        return isReady;
    }

    /**
     * A connection is started only when the client is not ready, so repeated calls while connected
     * do nothing; setup results arrive in onBillingSetupFinished.
     */
    private void connectBillingClient() {
        if (!billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    /**
     * No reconnect is made here; reconnects happen when a query, feature check or purchase result
     * reports SERVICE_DISCONNECTED.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Returns null when no details are stored for the product id; otherwise it returns the launch
     * result, and the purchase outcome arrives later in onPurchasesUpdated.
     */
    public BillingResult launchPurchaseFlow(Activity activity, String productId, String type, String period) {
        String offerIdToken = "";
        if (productDetailsMap == null) {
            return null;
        }
        // Set before the details lookup, so a launch for an unknown product still leaves
        // pendingType set for the next purchase result.
        pendingType = type;
        ProductDetails productDetails = productDetailsMap.get(productId);
        if (productDetails != null) {
            // For a subscription with a period such as "P1Y", the first offer whose product id and
            // billing period both match supplies the token; with no match the token stays an empty
            // string.
            if (type.equals(SUBS_TYPE) && !TextUtils.isEmpty(period)) {
                for (SubscriptionDetail subscriptionDetail : subscriptionDetails) {
                    if (subscriptionDetail != null && !TextUtils.isEmpty(subscriptionDetail.getProductId())
                            && productId.equals(subscriptionDetail.getProductId()) && period.equals(subscriptionDetail.getBillingPeriod())) {
                        offerIdToken = subscriptionDetail.getOfferIdToken();
                        break;
                    }
                }
            }
            BillingFlowParams.ProductDetailsParams productDetailsParams =
                    BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerIdToken).build();
            BillingFlowParams.Builder billingFlowBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productDetailsParams));
            // When an acknowledged auto-renewing subscription is recorded, the new subscription
            // replaces the first such purchase and is charged in full at once; the invariant on
            // autoRenewingPurchases keeps the get(0) in range.
            if (autoRenewFlags.contains(true) && pendingType.equals(SUBS_TYPE)) {

                billingFlowBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                        .setOldPurchaseToken(autoRenewingPurchases.get(0).getPurchaseToken())
                        .setReplaceProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE).build());
            }
            BillingFlowParams billingFlowParams = billingFlowBuilder.setIsOfferPersonalized(true).build();
            return billingClient.launchBillingFlow(activity, billingFlowParams);
        }
        return null;
    }

    private void queryProductDetails(String type) {
        ArrayList<String> productIds = new ArrayList<>();
        ArrayList<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // The product ids are fixed: two for subscriptions and one for one-time purchases.
        if (type.equals(SUBS_TYPE)) {
            productIds.add("pro_year");
            productIds.add("pro_month");
        } else {
            productIds.add("pro_lifetime");
        }
        Iterator it = productIds.iterator();
        while (it.hasNext()) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId((String) it.next()).setProductType(type).build();
            products.add(product);
        }
        if (products.size() > 0) {
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> onProductDetailsResponse(billingResult, productDetailsList));
        }
    }

    /**
     * The type is captured in the callback so onPurchasesQueried knows which stored state to
     * rebuild.
     */
    public void queryPurchases(String type) {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(type).build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult, list) -> onPurchasesQueried(type, billingResult, list));
    }

    /**
     * The instance is created when this holder class is first initialized, which the class loader
     * performs once, on the first getInstance call.
     */
    public static class InstanceHolder {
        public static InAppBillManager INSTANCE = new InAppBillManager();

        private InstanceHolder() {
        }
    }

}
