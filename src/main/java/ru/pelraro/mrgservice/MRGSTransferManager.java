package ru.pelraro.mrgservice;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.pelraro.mrgservice.internal.api.HttpRequest;
import ru.pelraro.mrgservice.internal.api.HttpResponse;
import ru.pelraro.mrgservice.internal.api.MediaType;

/**
 * Sends MRGS requests to the server and hands each result to the delegate registered for the
 * request's operation, on the main thread.
 */
public final class MRGSTransferManager {
    /**
     * The request map's key naming its operation.
     */
    public static final String OPERATION = "operation";
    /**
     * The request map's key for the sender's own marks, given back with the result.
     */
    public static final String SENDING_PARAMS = "SENDING_PARAMS";

    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final MRGSHost host;
    private final Map<String, MRGSTransferManagerDelegate> delegates = new ConcurrentHashMap<>();

    public interface MRGSTransferManagerDelegate {
        /**
         * @param response the response body text
         */
        void uploadFinished(String response, MRGSMap requestMap);

        void uploadFailed(MRGSMap result, String errorString, MRGSMap failedMessage);
    }

    MRGSTransferManager(MRGSHost host) {
        this.host = host;
    }

    void registerDelegate(String operation, MRGSTransferManagerDelegate delegate) {
        delegates.put(operation, delegate);
    }

    /**
     * Sends the request through the started SDK. It is posted as JSON on a worker thread.
     */
    public static void send(MRGSMap request) {
        MRGService.instance().getTransferManager().post(request);
    }

    private void post(final MRGSMap request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequest httpRequest = new HttpRequest.Builder()
                            .url(host.mrgs())
                            .post(HttpRequest.Body.create(MediaType.APPLICATION_JSON, new JSONObject(request).toString()))
                            .build();
                    HttpResponse response = TransferManager.getClient().newCall(httpRequest).execute();
                    if (response.isSuccessful()) {
                        deliver(response.body(), null, null, request);
                    } else {
                        deliver(null, MRGSJson.mapWithString(response.body()),
                                "Http request failed, code: " + response.code() + " message: " + response.message(), request);
                    }
                } catch (Exception e) {
                    deliver(null, null, String.valueOf(e), request);
                }
            }
        });
    }

    /**
     * Hands the body to uploadFinished, or with an error to uploadFailed, on the main thread.
     */
    private void deliver(final String body, final MRGSMap result, final String error, final MRGSMap request) {
        final Object operation = request.get(OPERATION);
        if (error != null) {
            MRGSLog.error("MRGS request " + operation + " failed: " + error);
        }
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                MRGSTransferManagerDelegate delegate = operation != null ? delegates.get(operation.toString()) : null;
                if (delegate == null) {
                    MRGSLog.d("No delegate for MRGS operation " + operation);
                } else if (error == null) {
                    delegate.uploadFinished(body, request);
                } else {
                    delegate.uploadFailed(result, error, request);
                }
            }
        });
    }
}
