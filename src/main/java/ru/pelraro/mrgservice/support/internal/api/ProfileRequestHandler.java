/*
 * Acts as the transfer-manager delegate for one profile operation, which a subclass fixes at
 * construction. It reports onSuccess or onFailure with that operation to whichever listener the
 * support holds when the result arrives.
 */
package ru.pelraro.mrgservice.support.internal.api;

import ru.pelraro.mrgservice.MRGSJson;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSMyComSupport;
import ru.pelraro.mrgservice.MRGSTransferManager;

/**
 * Hands the result of a profile request to the support's listener: a body with "response" is a
 * success; anything else, or a failed upload, a failure.
 */
abstract class ProfileRequestHandler implements MRGSTransferManager.MRGSTransferManagerDelegate {
    private final MRGSMyComSupport support;
    private final String operation;

    ProfileRequestHandler(MRGSMyComSupport support, String operation) {
        this.support = support;
        this.operation = operation;
    }

    @Override
    public void uploadFinished(String response, MRGSMap requestMap) {
        MRGSMap body = MRGSJson.mapWithString(response);
        // Only the key's presence counts: {"response":{}} is a success whatever the value.
        if (body != null && body.containsKey("response")) {
            MRGSMyComSupport.ProfileListener listener = support.getProfileListener();
            // The listener is read at each result, so one set later still hears it; when none is
            // set, the result is dropped.
            if (listener != null) {
                listener.onSuccess(operation);
            }
        } else {
            // The error text is the body's error value. It reads "Response is null" both when
            // parsing gave null and when the body has no error key, for example {"foo":1}.
            Object error = body != null ? body.get("error") : null;
            // Routed through uploadFailed, so both kinds of failure reach the listener the same
            // way.
            uploadFailed(body, error != null ? error.toString() : "Response is null", requestMap);
        }
    }

    @Override
    public void uploadFailed(MRGSMap result, String errorString, MRGSMap failedMessage) {
        MRGSMyComSupport.ProfileListener listener = support.getProfileListener();
        if (listener != null) {
            listener.onFailure(operation, errorString);
        }
    }
}
