/*
 * Sets up the support feature. init builds the shared MRGSMyComSupport from the application id and
 * host, then registers a delete-profile handler and a cancel-deletion handler, each under a
 * prefixed and an unprefixed transfer key. The instance lives in a static volatile field read by
 * isInitialized and getMyComSupport, so both see nothing until init has run. Leftover per-SDK
 * support options are only flagged as a problem, and init returns true in every case.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

import ru.pelraro.mrgservice.support.internal.api.CancelProfileDeletionHandler;
import ru.pelraro.mrgservice.support.internal.api.DeleteProfileHandler;

class MRGSSupportModule extends MRGSAdapterModule {
    private static final String TAG = "MRGSMyGamesSupport";
    /**
     * Static, so every module instance and the static accessors share the instance created by the
     * latest init.
     */
    private static volatile MRGSMyComSupport myComSupport;

    @Override
    public boolean init(MRGService mrgService, Bundle modulesOptions, Bundle sdkOptions) {
        MRGSIntegrationCheck.getInstance().supportEnabled();
        final String appId = MRGSApplication.instance().getAppId();
        final MRGSHost host = MRGService.getMRGSHost();
        myComSupport = new MRGSMyComSupport(appId, host);
        final DeleteProfileHandler deleteProfileHandler = new DeleteProfileHandler(myComSupport);
        mrgService.registerTransferManagerDelegate("support_deleteProfile", deleteProfileHandler);
        mrgService.registerTransferManagerDelegate("deleteProfile", deleteProfileHandler);
        final CancelProfileDeletionHandler cancelProfileDeletionHandler = new CancelProfileDeletionHandler(myComSupport);
        mrgService.registerTransferManagerDelegate("support_cancelProfileDeletion", cancelProfileDeletionHandler);
        mrgService.registerTransferManagerDelegate("cancelProfileDeletion", cancelProfileDeletionHandler);
        return updateSdkOptions(sdkOptions);
    }

    private boolean updateSdkOptions(Bundle sdkOptions) {
        // The warning is raised only for a non-empty bundle stored under the support SDK's name;
        // for example, empty sdkOptions or no entry for that name returns at once.
        if (sdkOptions == null || sdkOptions.isEmpty()) return true;
        final String sdkName = myComSupport.getSdkName();
        final Bundle supportOptions = sdkOptions.getBundle(sdkName);
        if (supportOptions == null || supportOptions.isEmpty()) return true;
        MRGSIntegrationCheck.getInstance().addProblems(TAG, "MyGamesSupport config doesn't supported anymore. You don't have to set it");
        MRGSLog.error("MyGamesSupport config doesn't supported anymore. You don't have to set it");
        return true;
    }

    static synchronized boolean isInitialized() {
        return myComSupport != null;
    }

    /**
     * Before init this logs an error and returns null instead of throwing, so callers must check
     * the result.
     */
    static synchronized MRGSMyComSupport getMyComSupport() {
        if (myComSupport == null) {
            MRGSLog.error("MRGSMyComSupport getMyComSupport() called before init!!!");
        }
        return myComSupport;
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public String getName() {
        return "MRGSSupportModule";
    }

    @Override
    public String getVersion() {
        return MRGSSupportVersion.FRAMEWORK_VERSION;
    }

    @Override
    public String getBuild() {
        return MRGSSupportVersion.FRAMEWORK_BUILD;
    }
}
