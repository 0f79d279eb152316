/*
 * Concrete BillingClient that forwards product queries to a BillingApi built from the given client
 * and host. Purchases open the web billing activity.
 */
package ru.pelraro.mrgservice.mygames;

import android.app.Activity;
import android.content.Context;

import ru.pelraro.mrgservice.MRGSHost;
import ru.pelraro.mrgservice.internal.api.RestClient;

final class BillingClientImpl extends BillingClient {

    private final Context context;
    private final BillingApi api;
    private final OnPurchasesUpdatedListener purchasesUpdatedListener;

    BillingClientImpl(Context context, RestClient client, MRGSHost host,
                      OnPurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.api = new BillingApi(client, host);
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    @Override
    public void purchase(Activity activity, PurchaseParams params) {
        // Starts the web store screen; the outcome is not reported back through this method.
        MyGamesBillingActivity.launchBilling(activity, params);
    }

    @Override
    public void queryProducts(ProductsParams params,
                              final OnProductResponseListener listener) {
        // Non-blocking; the listener is invoked later on the main thread by BillingApi.
        api.products(params, listener);
    }
}
