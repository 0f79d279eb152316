/*
 * Tests product loading in the billing against the test server. Products that load and skus that
 * fail reach both the extended and the legacy delegates. An empty sku list, a backend rejection
 * and a stopped server each end in the error callback.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingProductsTest extends TestSdk {
    /**
     * Records every delegate callback; responses and errors below are its own lists, not copies.
     */
    private final TestSdk.BillingResults results = new TestSdk.BillingResults();
    private final List<MRGSBillingEntities.MRGSBankProductsResponse> responses = results.products;
    private final List<MRGSBillingEntities.MRGSBankProductsResponse> errors = results.productErrors;

    /**
     * Starts the SDK on the test server with the given app id and makes results the extended
     * delegate.
     */
    private MRGSBilling start(String appId) {
        TestSdk.start(RuntimeEnvironment.getApplication(), server, appId, new Bundle());
        MRGSBilling billing = MRGSBilling.instance();
        billing.setDelegateEx(results);
        return billing;
    }

    @Test
    @SuppressWarnings("deprecation")
    public void productsAndFailedSkusReachTheDelegates() throws Exception {
        final MRGSBilling billing = start(TestSdk.APP_ID);
        // Arguments pair a sku with a type: a and b are consumable and c is a subscription, and
        // only a comes back as a product.
        billing.getProductsInfoWithTypes(TestSdk.skus("a", "cons", "b", "cons", "c", "subs"));
        TestSdk.await(() -> responses.size() == 1);
        MRGSPurchaseItem a = responses.get(0).getItems().get(0);
        assertEquals(1, responses.get(0).getItems().size());
        assertEquals(Arrays.asList("a", "0.99 USD", "100 gems", "USD", "cons"),
                Arrays.asList(a.getSku(), a.getPrice(), a.getTitle(), a.getCurrency(), a.getType()));
        // b and c come back as failed skus, in request order.
        assertEquals(Arrays.asList("b", "c"), responses.get(0).getFailedSkus());
        // getProductInfo returns the same object that was delivered, so loaded items are kept by
        // the billing.
        assertSame(a, billing.getProductInfo("a"));

        // The legacy delegate gets the same results, with the billing first.
        billing.setDelegate(new MRGSBillingDelegate() {
            @Override
            public void onReceiveProductsResponce(MRGSBilling from, MRGSBillingEntities.MRGSBankProductsResponse response) {
                assertSame(billing, from);
                responses.add(response);
            }

            @Override
            public void onReceiveProductsError(MRGSBilling from, MRGSBillingEntities.MRGSBankProductsResponse response) {
            }

            @Override
            public void onReceiveFailedPurchase(MRGSBilling from, MRGSBillingEntities.MRGSBankPurchaseResult result) {
            }
        });
        // Purchase items for a and b, typed consumable, for the overload that reads sku and type
        // from items.
        ArrayList<MRGSPurchaseItem> items = new ArrayList<>();
        for (String sku : new String[]{"a", "b"}) {
            MRGSPurchaseItem item = new MRGSPurchaseItem(sku);
            item.setType("cons");
            items.add(item);
        }
        billing.getProductsInfoFromPurchaseInfo(items);
        // Waits for the second response, which carries a and reports b as failed.
        TestSdk.await(() -> responses.size() == 2);
        assertEquals("a", responses.get(1).getItems().get(0).getSku());
        assertEquals(Arrays.asList("b"), responses.get(1).getFailedSkus());
        // isBillingAvailable holds for the test application.
        assertTrue(billing.isBillingAvailable(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void emptyInputAndBackendErrorsReachTheErrorCallback() throws Exception {
        // An app id the test server does not know turns its answers into errors.
        MRGSBilling billing = start("unknown-app");
        // A request with no skus at all ends in an error with code 3.
        billing.getProductsInfoWithTypes(TestSdk.skus());
        TestSdk.await(() -> errors.size() == 1);
        assertEquals(3, errors.get(0).getError().getErrorCode());

        billing.getProductsInfoWithTypes(TestSdk.skus("a", "cons"));
        TestSdk.await(() -> errors.size() == 2);
        // A backend rejection carries the MY_GAMES domain.
        assertEquals(MRGSBillingError.MY_GAMES_DOMAIN, errors.get(1).getError().getDomain());

        // With the server stopped, the same request still ends in the error callback.
        server.stop();
        billing.getProductsInfoWithTypes(TestSdk.skus("a", "cons"));
        TestSdk.await(() -> errors.size() == 3);
        // None of the three failed requests produced a products response.
        assertTrue(responses.isEmpty());
    }
}
