/*
 * Full-screen web store used for purchases. `launchBilling` packs the purchase parameters into
 * Intent extras. `onCreate` sets up the toolbar and WebView, then loads the URL that
 * BillingUtils.makeMarketLink builds from those extras. JavaScript, DOM storage and cookies are
 * enabled so the store page can work. Back navigation steps through web history before closing the
 * screen.
 */
package ru.pelraro.mrgservice.mygames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.pelraro.mrgservice.MRGSLog;
import ru.pelraro.mrgservice.billing.R;

public final class MyGamesBillingActivity extends AppCompatActivity {

    /**
     * These keys are shared with BillingUtils.makeMarketLink, which reads each of them back.
     */
    static final String EXTRA_MARKET_URL = "store.market_url";
    static final String EXTRA_APP_ID = "store.app_id";
    static final String EXTRA_USER_ID = "store.user_id";
    static final String EXTRA_DEVELOPER_PAYLOAD = "store.developer_payload";
    static final String EXTRA_MYGAMES_AUTH_TOKEN = "store.mygames_auth_token";
    static final String EXTRA_DEVICE_ID = "store.device_id";
    static final String EXTRA_COUNTRY = "store.country";
    static final String EXTRA_LANGUAGE = "store.language";

    private static final String TAG = "MyGamesBillingActivity";

    private WebView webView;

    /**
     * The market URL comes from the product's market link; its query parameters are kept and
     * extended when the final link is built.
     */
    static void launchBilling(Context context, PurchaseParams params) {
        Intent intent = new Intent(context, MyGamesBillingActivity.class);
        intent.putExtra(EXTRA_MARKET_URL, params.getProduct().getMarketLink());
        intent.putExtra(EXTRA_APP_ID, params.getAppId());
        intent.putExtra(EXTRA_USER_ID, params.getUserId());
        intent.putExtra(EXTRA_DEVELOPER_PAYLOAD, params.getDeveloperPayload());
        intent.putExtra(EXTRA_MYGAMES_AUTH_TOKEN, params.getMyGamesAuthToken());
        intent.putExtra(EXTRA_DEVICE_ID, params.getDeviceId());
        intent.putExtra(EXTRA_COUNTRY, params.getCountry());
        intent.putExtra(EXTRA_LANGUAGE, params.getLanguage());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView must be looked up before setUpWebView, which dereferences it, and set up
        // before loadUrl so the first page already has JavaScript and the custom clients.
        setContentView(R.layout.mrgs_activty_my_games_billing);
        webView = findViewById(R.id.web_view);
        setUpToolbar();
        setUpWebView();
        Intent intent = getIntent();
        // Without an Intent there are no extras to build a URL from, so the screen closes right
        // away.
        if (intent == null) {
            MRGSLog.d("MyGamesBilling intent cannot be null");
            finish();
            return;
        }
        String url = BillingUtils.makeMarketLink(intent);
        webView.loadUrl(url);
    }

    private void setUpToolbar() {
        setTitle("MY.GAMES Store");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().acceptCookie();
        // setAcceptThirdPartyCookies exists only from API 21; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new BillingWebViewClient());
        webView.setWebChromeClient(new BillingWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // System back first walks the store page's history and only leaves the activity when there
        // is nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow always closes the screen, unlike system back.
        finish();
        return true;
    }
}
