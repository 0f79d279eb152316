package ru.pelraro.mrgservice;

import ru.pelraro.mrgservice.internal.api.RestClient;

/**
 * Holds the one RestClient that the SDK's requests share.
 */
final class TransferManager {
    private static final RestClient CLIENT = new RestClient();

    private TransferManager() {
    }

    static RestClient getClient() {
        return CLIENT;
    }
}
