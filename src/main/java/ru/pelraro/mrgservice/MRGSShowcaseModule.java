/*
 * Connects the showcase to the service's transfer layer. init marks the showcase as enabled, takes
 * the shared MRGSShowcaseImpl and subscribes this module as delegate for two campaign keys.
 * onAppStart then triggers one content load. Upload results are kept only for requests whose
 * SENDING_PARAMS carry a showcase entry. A parsed "response" map goes to processContentCheck,
 * while an unparsable or response-less reply is routed through uploadFailed to onRequestFailure.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

import ru.pelraro.mrgservice.showcase.MRGSShowcase;
import ru.pelraro.mrgservice.showcase.MRGSShowcaseImpl;

class MRGSShowcaseModule extends MRGSAdapterModule implements MRGSTransferManager.MRGSTransferManagerDelegate {
    private MRGSShowcaseImpl showcase;
    /**
     * Guards onAppStart so content is loaded at most once per module instance, even if the app
     * start is reported again.
     */
    private boolean onAppStartCalled = false;

    @Override
    public boolean init(MRGService mrgService, Bundle bundle, Bundle sdkOptions) {
        MRGSIntegrationCheck.getInstance().showcaseEnabled();
        showcase = (MRGSShowcaseImpl) MRGSShowcase.getInstance();
        mrgService.registerTransferManagerDelegate("iuas_check_campaign", this);
        mrgService.registerTransferManagerDelegate("iuas_test_campaign", this);
        return true;
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public String getName() {
        return "MRGSShowcaseModule";
    }

    @Override
    public String getVersion() {
        return MRGSShowcaseVersion.FRAMEWORK_VERSION;
    }

    @Override
    public String getBuild() {
        return MRGSShowcaseVersion.FRAMEWORK_BUILD;
    }

    @Override
    public void onAppStart(Activity activity) {
        if (showcase != null && !onAppStartCalled) {
            showcase.loadContent(false);
            onAppStartCalled = true;
        }
    }

    /**
     * A request counts as a showcase request only when getFromPath("SENDING_PARAMS", "showcase")
     * gives a non-null value; a null map is never one.
     */
    private boolean isShowcaseRequest(MRGSMap requestMap) {
        return requestMap != null && requestMap.getFromPath("SENDING_PARAMS", "showcase") != null;
    }

    @Override
    public void uploadFinished(String response, MRGSMap requestMap) {
        if (!isShowcaseRequest(requestMap)) {
            return;
        }
        MRGSMap responseMap = MRGSJson.mapWithString(response);
        // A reply whose "response" value is not a map is ignored with no callback; only an
        // unparsable reply or a missing key is treated as a failure.
        if (responseMap != null && responseMap.containsKey("response")) {
            if (showcase != null) {
                Object objResponse = responseMap.get("response");
                if (objResponse instanceof MRGSMap) {
                    showcase.processContentCheck((MRGSMap) objResponse);
                }
            }
        } else {
            // Passes a null result map, so onRequestFailure gets only the error text and the
            // original request.
            uploadFailed(null, "Response is null", requestMap);
        }
    }

    @Override
    public void uploadFailed(MRGSMap result, String errorString, MRGSMap failedMessage) {
        if (isShowcaseRequest(failedMessage) && showcase != null) {
            showcase.onRequestFailure(result, errorString, failedMessage);
        }
    }
}
