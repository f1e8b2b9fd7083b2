/*
 * Carries one price entry as four public fields that the constructor fills once. Nothing here ties
 * localPrice to priceAmountMicros or checks any of them.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model;

public class SkuDetail {
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String localPrice;
    public String skuId;
    
    public SkuDetail(String skuId, String localPrice, String priceCurrencyCode, long priceAmountMicros) {
        this.skuId = skuId;
        this.localPrice = localPrice;
    this.priceCurrencyCode=priceCurrencyCode;
    this.priceAmountMicros=priceAmountMicros;
    }
}
