/*
 * Wraps a billing Product as an MRGSPurchaseItem. The private constructor copies the product's
 * JSON, the parsed map, SKU, price, micros as a decimal string and its texts into inherited
 * fields. It also keeps the Product so a purchase can be started from it.
 */
package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.mygames.Product;

final class MyGamesPurchaseItem extends MRGSPurchaseItem {
    private final Product product;

    private MyGamesPurchaseItem(Product product) {
        this.product = product;

        rawPurchaseInfo = product.getOriginalJson();
        dictionary = MRGSJson.mapWithString(rawPurchaseInfo);
        sku = product.getSku();
        price = product.getPrice();
        priceMicros = String.valueOf(product.getPriceAmountMicros());
        currency = product.getPriceCurrencyCode();
        // The type is fixed as "cons", which matches the only type the products query asks for.
        type = "cons";
        title = product.getTitle();
        description = product.getDescription();
    }

    public static MyGamesPurchaseItem from(Product product) {
        return new MyGamesPurchaseItem(product);
    }

    public Product getProduct() {
        return product;
    }
}
