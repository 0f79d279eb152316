package ru.pelraro.mrgservice;

import android.os.Handler;
import android.os.Looper;

final class MRGSThreadUtil {

    private MRGSThreadUtil() {
    }

    static void invokeInUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
