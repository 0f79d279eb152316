package ru.pelraro.mrgservice.mygames;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import ru.pelraro.mrgservice.MRGSLog;

/**
 * The store page's chrome client: its console messages go to the SDK's log.
 */
final class BillingWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        MRGSLog.d("MyGamesBillingWebChromeClient: " + consoleMessage.message());
        return true;
    }
}
