/*
 * Carries everything one purchase needs: the product plus the app, user, payload, auth token,
 * device, country and language. Fields are set one by one on Builder and fixed once built, and any
 * field left unset stays null.
 */
package ru.pelraro.mrgservice.mygames;

public final class PurchaseParams {
    /**
     * The product parsed from the backend, which carries the sku and the market link.
     */
    private final Product product;
    private final String appId;
    private final String userId;
    private final String developerPayload;
    private final String myGamesAuthToken;
    private final String deviceId;
    private final String country;
    private final String language;

    /**
     * Copies every builder field, so builder changes made after build do not alter these params.
     */
    private PurchaseParams(Builder builder) {
        product = builder.product;
        appId = builder.appId;
        userId = builder.userId;
        developerPayload = builder.developerPayload;
        myGamesAuthToken = builder.myGamesAuthToken;
        deviceId = builder.deviceId;
        country = builder.country;
        language = builder.language;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Product getProduct() {
        return product;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getMyGamesAuthToken() {
        return myGamesAuthToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Each setter returns the builder for chaining, and build can be called more than once, each
     * call taking the current values.
     */
    public static class Builder {
        private Product product;
        private String appId;
        private String userId;
        private String developerPayload;
        private String myGamesAuthToken;
        private String deviceId;
        private String country;
        private String language;

        private Builder() {
        }

        public Builder setProduct(Product product) {
            this.product = product;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Stores into myGamesAuthToken although this setter's name lacks the s in
         * getMyGamesAuthToken; callers must use this spelling.
         */
        public Builder setMyGameAuthToken(String myGamesAuthToken) {
            this.myGamesAuthToken = myGamesAuthToken;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public PurchaseParams build() {
            return new PurchaseParams(this);
        }
    }
}
