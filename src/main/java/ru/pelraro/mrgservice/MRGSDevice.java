package ru.pelraro.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.UUID;

public final class MRGSDevice {
    private static final MRGSDevice INSTANCE = new MRGSDevice();
    private static final String PREFERENCES = "ru.pelraro.mrgservice.device";
    private static final String KEY_OPEN_UDID = "openUDID";

    public interface CallbackOpenUDID {
        void result(String deviceId);
    }

    private MRGSDevice() {
    }

    public static MRGSDevice instance() {
        return INSTANCE;
    }

    /**
     * Gives the device id: made once and kept in the app's SharedPreferences.
     */
    public void getOpenUDID(CallbackOpenUDID callback) {
        String deviceId;
        synchronized (this) {
            SharedPreferences preferences = MRGService.getAppContext()
                    .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            deviceId = preferences.getString(KEY_OPEN_UDID, null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_OPEN_UDID, deviceId).apply();
            }
        }
        callback.result(deviceId);
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
