/*
 * Tests buying through the store screen. A purchase of a loaded product opens the store with a
 * signed link holding the app, user, payload and token. Bad purchases reach the delegate and the
 * pay log instead. Back steps through the web history before closing, while up closes at once.
 * Each test signs in a user with a mygames token and signs out afterwards.
 */
package ru.pelraro.mrgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import ru.pelraro.mrgservice.billing.R;
import ru.pelraro.mrgservice.mygames.MyGamesBillingActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends TestSdk {
    private MRGSBilling billing;
    private final TestSdk.BillingResults results = new TestSdk.BillingResults();
    /**
     * Failed purchases that the extended delegate receives, in order.
     */
    private final List<MRGSBillingEntities.MRGSBankPurchaseResult> failures = results.failedPurchases;

    @Before
    public void setUp() throws Exception {
        // Signs in u1, whose mygames token t1 should appear in the store link.
        MRGSUsers.instance().setCurrentUser("u1", Collections.singletonMap("mygames", "t1"));
    }

    @After
    public void tearDown() {
        // Signs out, so the singleton's user does not carry over into other tests.
        MRGSUsers.instance().setCurrentUser(null, null);
    }

    /**
     * Starts the SDK and loads products a and c.
     */
    private void startAndLoad(Context context) throws Exception {
        TestSdk.start(context, server);
        billing = MRGSBilling.instance();
        billing.setDelegateEx(results);
        // Loads only a and c, so every other sku is unknown to the billing.
        billing.getProductsInfoWithTypes(TestSdk.skus("a", "cons", "c", "cons"));
        TestSdk.await(() -> results.products.size() == 1);
    }

    private static Intent startedScreen(Activity activity) {
        // Each call consumes the next started intent, so two purchases need two calls.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGamesBillingActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private MyGamesBillingActivity buyAndOpenStore() throws Exception {
        // Set up before the start, so it is the current activity the purchase starts from.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        startAndLoad(activity);
        billing.buyItem("a", "cons", "p1");
        // Launches the store screen with the very intent the purchase started.
        return Robolectric.buildActivity(MyGamesBillingActivity.class, startedScreen(activity)).setup().get();
    }

    @Test
    public void buyItemOpensStoreWithSignedMarketLink() throws Exception {
        MyGamesBillingActivity screen = buyAndOpenStore();
        ActionBar actionBar = screen.getSupportActionBar();
        assertEquals("MY.GAMES Store", actionBar.getTitle());
        // Up navigation is turned on.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        String url = shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The link is the market link of a, followed by a query.
        assertTrue(url, url.startsWith(server.url() + "/store/a?"));
        Uri uri = Uri.parse(url);
        // Each pair is a query name and its expected value; deviceId is checked below only for
        // being present, since it depends on the device.
        String[][] expected = {{"item", "a"}, {"platform", "android"}, {"appId", TestSdk.APP_ID}, {"userId", "u1"},
                {"developerPayload", "p1"}, {"mygamesAccessToken", "t1"},
                {"country", Locale.getDefault().getCountry()}, {"language", Locale.getDefault().getLanguage()}};
        for (String[] pair : expected) {
            assertEquals(pair[0], pair[1], uri.getQueryParameter(pair[0]));
        }
        assertFalse(uri.getQueryParameter("deviceId").isEmpty());
        // Everything between the ? and the last &hash= is the signed part, so hash must be the
        // final parameter.
        String query = url.substring(url.indexOf('?') + 1, url.lastIndexOf("&hash="));
        // The expected hash is the MD5 of that query, then "&&", then the app secret, as 32
        // lowercase hex digits. %032x keeps the leading zeros that BigInteger drops, so a digest
        // starting with byte 0x0a still prints 0a.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((query + "&&" + TestSdk.APP_SECRET).getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), uri.getQueryParameter("hash"));

        // The item and request overloads reach the same screen.
        Activity activity = MRGService.instance().getCurrentActivity();
        // c was loaded, so this item purchase opens the screen.
        billing.buyItem(new MRGSPurchaseItem("c"));
        startedScreen(activity);
        // A request with a null payload still opens the screen.
        billing.buyItem(new MRGSBillingEntities.MRGSBankPurchaseRequest("a", null));
        startedScreen(activity);
        // None of the three purchases failed.
        assertTrue(failures.isEmpty());
    }

    @Test
    public void rejectedPurchasesReachTheDelegateAndThePayLogTheServer() throws Exception {
        // Started with the application context, so no activity is current yet.
        startAndLoad(RuntimeEnvironment.getApplication());
        // zzz was never loaded.
        billing.buyItem("zzz");
        // a is loaded, but no activity exists yet.
        billing.buyItem("a");
        // From here on, an activity is current for the remaining purchases.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed out, so this purchase expects UNKNOWN_USER.
        MRGSUsers.instance().setCurrentUser(null, null);
        billing.buyItem("a");
        // Signed in again, but with no tokens.
        MRGSUsers.instance().setCurrentUser("u1", null);
        // A payload of 128 "é" chars, which is 256 bytes in UTF-8.
        billing.buyItem("a", "cons", new String(new char[128]).replace("\0", "é"));
        // A null sku is reported as an empty sku.
        billing.buyItem((String) null);
        // Each rejected purchase is also written to the pay log, so both counts reach five.
        TestSdk.await(() -> failures.size() == 5 && server.requests("payLog").size() == 5);

        // The sku and error code expected for each purchase, in call order.
        String[][] expected = {{"zzz", "3"}, {"a", "1"}, {"a", "" + MRGSBillingError.UNKNOWN_USER}, {"a", "1"}, {"", "3"}};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], failures.get(i).getSku());
            assertEquals(expected[i][1], "" + failures.get(i).getError().getErrorCode());
        }
        assertTrue(server.requests("payLog").get(0).contains("Invalid SKU: zzz"));
        // None of the rejected purchases opened the store from that activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backWalksTheWebHistoryAndUpCloses() throws Exception {
        MyGamesBillingActivity screen = buyAndOpenStore();
        WebView webView = screen.findViewById(R.id.web_view);
        // Two history entries make one goBack possible.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(server.url() + "/store/next");
        // The first back goes back in the web history and keeps the screen open.
        screen.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // The second back has no history left and finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        MyGamesBillingActivity again = Robolectric.buildActivity(MyGamesBillingActivity.class, screen.getIntent()).setup().get();
        // Back history exists here, so finishing proves that up closes without walking the
        // history.
        shadowOf((WebView) again.findViewById(R.id.web_view)).setCanGoBack(true);
        Toolbar toolbar = again.findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        // Finds the toolbar's up button by its content description.
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        assertTrue(again.isFinishing());
    }
}
