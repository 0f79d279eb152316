/*
 * Public entry point for MY.GAMES billing: callers obtain a Builder, supply a RestClient, host and
 * purchases listener, and receive a BillingClientImpl. `build` rejects any missing dependency with
 * IllegalArgumentException, so a built client always has all four values.
 */
package ru.pelraro.mrgservice.mygames;

import android.app.Activity;
import android.content.Context;

import ru.pelraro.mrgservice.MRGSHost;
import ru.pelraro.mrgservice.internal.api.RestClient;

public abstract class BillingClient {

    /**
     * The context is stored as given and is only checked for null when build is called.
     */
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void purchase(Activity activity, PurchaseParams params);

    public abstract void queryProducts(ProductsParams params, OnProductResponseListener listener);

    public static class Builder {

        private final Context context;
        private OnPurchasesUpdatedListener listener;
        private RestClient client;
        private MRGSHost host;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setRestClient(RestClient client) {
            this.client = client;
            return this;
        }

        public Builder setHost(MRGSHost host) {
            this.host = host;
            return this;
        }

        public Builder setListener(OnPurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Checks run in a fixed order: context, RestClient, host, then listener. Only the first
         * missing value is reported.
         */
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null.");
            }
            if (client == null) {
                throw new IllegalArgumentException("RestClient cannot be null.");
            }
            if (host == null) {
                throw new IllegalArgumentException("MRGSHost cannot be null.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("OnPurchasesUpdatedListener cannot be null.");
            }
            return new BillingClientImpl(context, client, host, listener);
        }
    }
}
