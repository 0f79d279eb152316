/*
 * Starts the SDK and keeps its shared state. service builds the host from sdkOptions, inits the
 * app and the integration check, publishes the new service as the static instance and registers
 * lifecycle callbacks on the Application. It then inits the recommendations, showcase and support
 * modules, keeping only those whose init returns true. The callbacks track the current activity
 * and count started activities, and when that count rises from zero each kept module gets
 * onAppStart. The static getters return null until service has run.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's start and core. The app starts it once with {@link #service}.
 */
public final class MRGService {
    /**
     * Volatile so the static getters on any thread see the service set by the latest call to
     * service; each call replaces it.
     */
    private static volatile MRGService instance;

    private final Context appContext;
    private final MRGSHost host;
    private final MRGSTransferManager transferManager;
    /**
     * Holds only the modules whose init returned true, in init order; the lifecycle callbacks read
     * it for onAppStart.
     */
    final List<MRGSAdapterModule> modules = new ArrayList<>();
    private MRGSBilling billing;
    private volatile Activity currentActivity;
    /**
     * Counts activities started and not yet stopped; onAppStart fires only when it rises from
     * zero.
     */
    private int startedActivities;

    private MRGService(Context appContext, MRGSHost host) {
        this.appContext = appContext;
        this.host = host;
        this.transferManager = new MRGSTransferManager(host);
    }

    /**
     * Starts the SDK: sets up the app and the server's host, then creates and inits the
     * recommendations, showcase and support modules with the two bundles.
     *
     * @param sdkOptions must hold the server's base address under {@link MRGSHost#SERVER_URL}
     */
    public static synchronized MRGService service(Context context, String appId, String appSecret,
                                                  Bundle modulesOptions, Bundle sdkOptions) {
        // The Application is needed to register lifecycle callbacks, so the application context is
        // cast to it.
        Application application = (Application) context.getApplicationContext();
        MRGSHost host = MRGSHost.from(sdkOptions);
        MRGSApplication.init(application, appId, appSecret);
        MRGSIntegrationCheck.restart();
        MRGService service = new MRGService(application, host);
        // An activity passed in becomes current at once, without waiting for a lifecycle callback.
        if (context instanceof Activity) {
            service.currentActivity = (Activity) context;
        }
        // Published before the modules init, so a module that reads instance() or getAppContext()
        // during init finds this service.
        instance = service;
        application.registerActivityLifecycleCallbacks(service.new LifecycleCallbacks());
        for (MRGSAdapterModule module : Arrays.asList(new MRGSRecommendationsModule(),
                new MRGSShowcaseModule(), new MRGSSupportModule())) {
            // A module whose init returns false is logged and left out of modules, so it never
            // gets onAppStart.
            if (module.init(service, modulesOptions, sdkOptions)) {
                service.modules.add(module);
            } else {
                MRGSLog.error(module.getName() + " init failed");
            }
        }
        return service;
    }

    public static MRGService instance() {
        return instance;
    }

    public static Context getAppContext() {
        MRGService service = instance;
        return service != null ? service.appContext : null;
    }

    public static MRGSHost getMRGSHost() {
        MRGService service = instance;
        return service != null ? service.host : null;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void registerTransferManagerDelegate(String operation, MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        transferManager.registerDelegate(operation, delegate);
    }

    MRGSTransferManager getTransferManager() {
        return transferManager;
    }

    /**
     * The billing of this start, made on first use.
     */
    synchronized MRGSBilling getBilling() {
        // Made on the first call; synchronized so concurrent first calls share one billing.
        if (billing == null) {
            billing = new MyGamesBilling();
        }
        return billing;
    }

    private final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            currentActivity = activity;
            // The post-increment tests the old count. The first start moves 0 to 1 and reaches
            // every kept module, and a second activity moving 1 to 2 does not. Once all activities
            // stop, the next start fires again.
            if (startedActivities++ == 0) {
                for (MRGSAdapterModule module : modules) {
                    module.onAppStart(activity);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Keeps the count at zero or above, so a stop whose start was never counted cannot
            // make it negative.
            if (startedActivities > 0) {
                startedActivities--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the current one, so destroying a
            // background activity keeps the foreground one.
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }
    }
}
