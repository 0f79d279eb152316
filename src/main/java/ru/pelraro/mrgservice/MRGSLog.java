package ru.pelraro.mrgservice;

import android.util.Log;

public final class MRGSLog {
    private static final String TAG = "MRGService";

    private MRGSLog() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs the name of the calling method.
     */
    public static void function() {
        d(caller());
    }

    /**
     * Logs the name of the calling method, at error level when isError is true.
     */
    public static void function(boolean isError) {
        if (isError) {
            error(caller());
        } else {
            d(caller());
        }
    }

    private static String caller() {
        // [0] getStackTrace, [1] caller(), [2] function(..), [3] the method that called function.
        StackTraceElement element = Thread.currentThread().getStackTrace()[3];
        return element.getClassName() + "#" + element.getMethodName();
    }
}
