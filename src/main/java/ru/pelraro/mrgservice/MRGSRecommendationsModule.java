/*
 * Registers the recommendations feature with the integration check when the module is initialised,
 * and reports its name and a "version:build" string taken from MRGSRecommendationsVersion. init
 * returns true in every case.
 */
package ru.pelraro.mrgservice;

import android.os.Bundle;

class MRGSRecommendationsModule extends MRGSAdapterModule {

    @Override
    public boolean init(MRGService mrgService, Bundle bundle, Bundle sdkOptions) {
        MRGSIntegrationCheck.getInstance().recSysEnabled();
        return true;
    }

    @Override
    public String getVersionString() {
        return getVersion() + ":" + getBuild();
    }

    @Override
    public String getName() {
        return "MRGSRecommendationsModule";
    }

    @Override
    public String getVersion() {
        return MRGSRecommendationsVersion.FRAMEWORK_VERSION;
    }

    @Override
    public String getBuild() {
        return MRGSRecommendationsVersion.FRAMEWORK_BUILD;
    }
}
