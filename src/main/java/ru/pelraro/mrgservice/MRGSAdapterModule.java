package ru.pelraro.mrgservice;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the modules that the SDK's start creates and inits.
 */
abstract class MRGSAdapterModule {

    public abstract boolean init(MRGService mrgService, Bundle modulesOptions, Bundle sdkOptions);

    public abstract String getVersionString();

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getBuild();

    /**
     * Called each time the app comes to the foreground.
     */
    public void onAppStart(Activity activity) {
    }
}
