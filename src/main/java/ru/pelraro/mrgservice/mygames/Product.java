/*
 * Parses one product's JSON into immutable fields and keeps the raw text. Only sku is required;
 * the other fields fall back to empty strings or zero.
 */
package ru.pelraro.mrgservice.mygames;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product of the billing backend, read from its JSON.
 */
public final class Product {
    /**
     * Kept unparsed, so getOriginalJson returns exactly the text that was given.
     */
    private final String originalJson;
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final String marketLink;

    public Product(String json) throws JSONException {
        originalJson = json;
        // Text that is not a JSON object throws JSONException, and so does a missing sku on the
        // next line.
        JSONObject object = new JSONObject(json);
        sku = object.getString("sku");
        // optString gives an empty string for an absent key, and the other text fields below
        // behave the same way.
        price = object.optString("price");
        // optLong gives 0 when the key is absent, so a zero amount can also mean that no price was
        // sent.
        priceAmountMicros = object.optLong("priceAmountMicros");
        priceCurrencyCode = object.optString("priceCurrencyCode");
        title = object.optString("title");
        description = object.optString("description");
        marketLink = object.optString("marketLink");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The store page where the product is bought.
     */
    public String getMarketLink() {
        return marketLink;
    }
}
