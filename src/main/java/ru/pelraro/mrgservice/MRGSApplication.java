package ru.pelraro.mrgservice;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's identity, as given to the SDK's start.
 */
public final class MRGSApplication {
    private static volatile MRGSApplication instance;

    private final Context context;
    private final String appId;
    private final String appSecret;

    private MRGSApplication(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    static void init(Context context, String appId, String appSecret) {
        instance = new MRGSApplication(context, appId, appSecret);
    }

    public static MRGSApplication instance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * The app's versionName, or "" when the package manager has none.
     */
    public String getApplicationVersion() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
