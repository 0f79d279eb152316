/*
 * Base for the Robolectric tests. JUnit runs startServer before and stopServer after each test of
 * a subclass, so every test gets a fresh local server with the data under stubs/server and empty
 * request records. The start helpers point the SDK at it by putting server.url() under
 * MRGSHost.SERVER_URL. await pumps the main looper while the SDK's workers answer. skus and
 * BillingResults serve the billing tests.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import org.junit.After;
import org.junit.Before;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Starts the stand-in server on 127.0.0.1 for each test, and the SDK against it as an app does.
 */
abstract class TestSdk {
    static final String APP_ID = "demo-app";
    static final String APP_SECRET = "demo-secret";

    StubServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reports the one actually bound.
        server = new StubServer("127.0.0.1", 0, Paths.get("stubs/server"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static MRGService start(Context context, StubServer server, String appId, Bundle sdkOptions) {
        // This writes into the caller's bundle, so a bundle reused across starts keeps this URL.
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
        // Up to 250 rounds of a 20 ms sleep, about five seconds plus the work run, before the test
        // fails.
        for (int i = 0; i < 250; i++) {
            // Idling runs what was posted to the main looper, so callbacks delivered there become
            // visible before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting");
    }

    /**
     * Takes sku and type alternately: skus("a", "inapp", "b", "subs") gives [(a, inapp), (b,
     * subs)]. An odd count throws on the last index.
     */
    static ArrayList<Pair<String, String>> skus(String... skuTypePairs) {
        ArrayList<Pair<String, String>> list = new ArrayList<>();
        for (int i = 0; i < skuTypePairs.length; i += 2) {
            list.add(new Pair<>(skuTypePairs[i], skuTypePairs[i + 1]));
        }
        return list;
    }

    /**
     * Records what the billing hands to the app.
     */
    static final class BillingResults implements MRGSBillingDelegateEx {
        /**
         * Each list grows in callback order, one entry per call.
         */
        final List<MRGSBillingEntities.MRGSBankProductsResponse> products = new ArrayList<>();
        final List<MRGSBillingEntities.MRGSBankProductsResponse> productErrors = new ArrayList<>();
        final List<MRGSBillingEntities.MRGSBankPurchaseResult> failedPurchases = new ArrayList<>();

        @Override
        public void onReceiveProductsResponce(MRGSBillingEntities.MRGSBankProductsResponse response) {
            products.add(response);
        }

        @Override
        public void onReceiveProductsError(MRGSBillingEntities.MRGSBankProductsResponse response) {
            productErrors.add(response);
        }

        @Override
        public void onReceiveFailedPurchase(MRGSBillingEntities.MRGSBankPurchaseResult result) {
            failedPurchases.add(result);
        }
    }
}
