/*
 * Fetches showcase content through the transfer manager and keeps the last result. loadContent
 * queues a request, processContentCheck stores a response, and getContent returns the stored
 * content.
 */
package ru.pelraro.mrgservice.showcase;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSTransferManager;

public final class MRGSShowcaseImpl extends MRGSShowcase {
    /**
     * Operation names for the request; loadContent picks the test one when test campaigns are
     * asked for.
     */
    static final String CHECK_CAMPAIGN = "iuas_check_campaign";
    static final String TEST_CAMPAIGN = "iuas_test_campaign";

    /**
     * Volatile because a response is stored on whatever thread delivers it, while getContent may
     * read it on another thread.
     */
    private volatile MRGSMap content;

    MRGSShowcaseImpl() {
    }

    /**
     * Sends the content check, marked as the showcase's, for the test campaigns when test is true.
     */
    public void loadContent(boolean test) {
        MRGSMap sendingParams = new MRGSMap();
        // The showcase parameter repeats the choice as "test" or "check".
        sendingParams.put("showcase", test ? "test" : "check");
        MRGSMap request = new MRGSMap();
        request.put(MRGSTransferManager.OPERATION, test ? TEST_CAMPAIGN : CHECK_CAMPAIGN);
        request.put(MRGSTransferManager.SENDING_PARAMS, sendingParams);
        MRGSTransferManager.send(request);
    }

    public void processContentCheck(MRGSMap response) {
        // Replaces the earlier content as a whole.
        content = response;
    }

    /**
     * The content stays as it was.
     */
    public void onRequestFailure(MRGSMap result, String error, MRGSMap request) {
        MRGSLog.error("MRGSShowcase content check failed: " + error);
    }

    @Override
    public MRGSMap getContent() {
        return content;
    }
}
