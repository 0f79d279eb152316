package ru.pelraro.mrgservice.mygames;

import android.webkit.WebChromeClient;

/**
 * The store page's chrome client, with the platform's default behaviour.
 */
final class BillingWebChromeClient extends WebChromeClient {
}
