/*
 * Carries the skus and app id of a products request, filled once through Builder.
 */
package ru.pelraro.mrgservice.mygames;

import java.util.ArrayList;
import java.util.List;

public final class ProductsParams {
    private final List<String> skus;
    private final String appId;

    private ProductsParams(Builder builder) {
        skus = builder.skus;
        appId = builder.appId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public List<String> getSkus() {
        return skus;
    }

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        /**
         * Starts empty, so params built without setSkus return an empty list.
         */
        private List<String> skus = new ArrayList<>();
        private String appId;

        private Builder() {
        }

        public Builder setSkus(List<String> skus) {
            // Copies the list, so changes the caller makes to it afterwards do not reach the
            // params.
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public ProductsParams build() {
            return new ProductsParams(this);
        }
    }
}
