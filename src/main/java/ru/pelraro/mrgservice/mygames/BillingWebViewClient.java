/*
 * Web view client for the billing page that only changes SSL error handling: it logs the error's
 * primary code through MRGSLog, then leaves the decision to the default WebViewClient behaviour.
 */
package ru.pelraro.mrgservice.mygames;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.pelraro.mrgservice.MRGSLog;

final class BillingWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        String message = "MyGamesBillingWebViewClient#onReceivedSslError: ";
        if (error != null) {
            message += "ssl error with code: " + error.getPrimaryError();
        } else {
            message += "ssl error";
        }
        MRGSLog.error(message);
        // The default implementation cancels the load, so pages with certificate errors are not
        // shown.
        super.onReceivedSslError(view, handler, error);
    }
}
