package ru.pelraro.mrgservice;

/**
 * Sends metrics to the server as MRGS requests.
 */
final class MRGSMetrics {
    static final String OPERATION = "metrics";

    private MRGSMetrics() {
    }

    static void addMetric(int metricId, int value, int level, int objectId) {
        MRGSMap metric = new MRGSMap();
        metric.put("id", metricId);
        metric.put("value", value);
        metric.put("level", level);
        metric.put("objectId", objectId);
        MRGSMap request = new MRGSMap();
        request.put(MRGSTransferManager.OPERATION, OPERATION);
        request.put("metric", metric);
        MRGSTransferManager.send(request);
    }
}
