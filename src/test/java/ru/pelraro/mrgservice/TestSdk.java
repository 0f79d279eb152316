package ru.pelraro.mrgservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Starts the stand-in server on 127.0.0.1 and the SDK against it, as an app does.
 */
final class TestSdk {
    static final String APP_ID = "demo-app";
    static final String APP_SECRET = "demo-secret";

    private TestSdk() {
    }

    static StubServer server() throws IOException {
        StubServer server = new StubServer("127.0.0.1", 0, Paths.get("stubs/server"));
        server.start();
        return server;
    }

    static MRGService start(Context context, StubServer server, String appId, Bundle sdkOptions) {
        sdkOptions.putString(MRGSHost.SERVER_URL, server.url());
        return MRGService.service(context, appId, APP_SECRET, new Bundle(), sdkOptions);
    }

    static MRGService start(Context context, StubServer server) {
        return start(context, server, APP_ID, new Bundle());
    }

    /**
     * Runs what the workers post to the main thread until the condition holds.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }
}
