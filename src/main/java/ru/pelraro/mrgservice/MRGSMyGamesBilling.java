package ru.pelraro.mrgservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * Base of the MY.GAMES billing: keeps each purchase's developer payload by SKU.
 */
abstract class MRGSMyGamesBilling extends MRGSBilling {
    static final String TAG = "MRGSMyGamesBilling";

    private final Map<String, String> developerPayloads = new ConcurrentHashMap<>();

    abstract void requestSuccess(String methodName, String requestType, MRGSMap responseData);

    abstract void requestFail(int level, String methodName, String requestType, MRGSMap responseData);

    /**
     * A null payload removes the one stored for the SKU.
     */
    void putDeveloperPayload(String sku, String developerPayload) {
        if (developerPayload == null) {
            developerPayloads.remove(sku);
        } else {
            developerPayloads.put(sku, developerPayload);
        }
    }

    Optional<String> getOriginalDeveloperPayload(String sku) {
        return sku == null ? Optional.<String>empty() : Optional.ofNullable(developerPayloads.get(sku));
    }
}
