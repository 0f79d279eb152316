package ru.pelraro.mrgservice;

/**
 * A product: made by the app with a SKU (and optionally a type and developer payload) to ask for
 * or buy it, or by the billing from the backend's product info.
 */
public class MRGSPurchaseItem {
    protected String rawPurchaseInfo;
    protected MRGSMap dictionary;
    protected String sku;
    protected String price;
    protected String priceMicros;
    protected String currency;
    protected String type;
    protected String title;
    protected String description;
    protected String developerPayload;

    protected MRGSPurchaseItem() {
    }

    public MRGSPurchaseItem(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /**
     * @param type the product type, "cons" for a consumable
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
