package ru.pelraro.mrgservice;

/**
 * The billing's log: written to the SDK's log and sent to the server as MRGS requests.
 */
final class MRGSPayLog {
    static final String OPERATION = "payLog";
    private static final MRGSPayLog INSTANCE = new MRGSPayLog();

    private MRGSPayLog() {
    }

    static MRGSPayLog instance() {
        return INSTANCE;
    }

    static void log(String method, String text, MRGSPurchaseItem item) {
        MRGSLog.d("[PayLog] " + method + ": " + text + (item != null ? "; sku: " + item.getSku() : ""));
    }

    void sendToServer(String text) {
        MRGSMap request = new MRGSMap();
        request.put(MRGSTransferManager.OPERATION, OPERATION);
        request.put("text", text);
        MRGSTransferManager.send(request);
    }
}
