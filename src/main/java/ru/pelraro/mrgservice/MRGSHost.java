package ru.pelraro.mrgservice;

import android.os.Bundle;

/**
 * The server's addresses, all built from the base address that the app passes in the SDK options
 * under {@link #SERVER_URL}.
 */
public final class MRGSHost {
    public static final String SERVER_URL = "serverUrl";

    private final String baseUrl;

    private MRGSHost(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    static MRGSHost from(Bundle sdkOptions) {
        String baseUrl = sdkOptions != null ? sdkOptions.getString(SERVER_URL) : null;
        if (baseUrl == null) {
            throw new IllegalArgumentException("SDK options must hold the server address under \"" + SERVER_URL + "\".");
        }
        return new MRGSHost(baseUrl);
    }

    /**
     * Where the billing backend lists the app's products.
     */
    public String products(String appId) {
        return baseUrl + "/billing/" + appId + "/products";
    }

    /**
     * Where the transfer manager sends MRGS requests.
     */
    String mrgs() {
        return baseUrl + "/mrgs";
    }
}
