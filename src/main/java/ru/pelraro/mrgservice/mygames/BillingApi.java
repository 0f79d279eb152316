/*
 * Fetches product details for a list of SKUs from the billing host on a background pool and hands
 * the outcome back on the main thread. `products` builds a form-encoded POST body, sends it
 * through the shared RestClient and walks the JSON down from "response" to "products" to build
 * Product objects. Every failure along that path, whether HTTP, empty body, missing key, JSON
 * parsing or Product construction, is caught in one place and turned into an ERROR result. The
 * listener then gets either the product list with OK, or null with ERROR.
 */
package ru.pelraro.mrgservice.mygames;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.pelraro.mrgservice.MRGSApplication;
import ru.pelraro.mrgservice.MRGSHost;
import ru.pelraro.mrgservice.internal.api.HttpRequest;
import ru.pelraro.mrgservice.internal.api.HttpResponse;
import ru.pelraro.mrgservice.internal.api.MediaType;
import ru.pelraro.mrgservice.internal.api.RestClient;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;

/**
 * Package-private helper; an instance is created per BillingClientImpl and holds its own
 * main-thread handler and worker pool.
 */
final class BillingApi {

    private final RestClient client;
    private final MRGSHost host;

    /**
     * Posting through this main-looper handler makes listener callbacks always run on the UI
     * thread, whatever worker thread produced them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Up to three product requests can run at once; further calls queue until a worker frees up.
     */
    private final Executor executor = Executors.newFixedThreadPool(3);

    BillingApi(RestClient client, MRGSHost host) {
        this.client = client;
        this.host = host;
    }

    /**
     * Returns at once; the result arrives later through the listener, posted to the main thread.
     */
    void products(final ProductsParams params, final OnProductResponseListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Build the body
                    StringBuilder builder = new StringBuilder();
                    // For skus ["a","b"] this produces "productIds[]=a&productIds[]=b"; with no
                    // skus the builder stays empty, so the final body starts with "&appVersion=".
                    for (String sku : params.getSkus()) {
                        if (builder.length() != 0) {
                            builder.append("&");
                        }
                        builder.append("productIds")
                                .append("[]=").append(sku);
                    }
                    builder.append("&")
                            .append("appVersion")
                            .append("=")
                            .append(MRGSApplication.instance().getApplicationVersion());
                    // Build the request
                    HttpRequest request = new HttpRequest.Builder()
                            .url(host.products(params.getAppId()))
                            .post(HttpRequest.Body.create(MediaType.APPLICATION_FORM, builder.toString()))
                            .build();
                    // Get response from request
                    HttpResponse response = client.newCall(request).execute();
                    // A non-successful status is turned into an exception so that it reaches the
                    // shared catch block, where its code and message become the debug message.
                    if (!response.isSuccessful()) {
                        int code = response.code();
                        String message = response.message();
                        throw new IllegalArgumentException("Http request failed, "
                                + "code: " + code + " "
                                + "message: " + message);
                    }
                    String body = response.body();
                    if (MRGSStringUtils.isEmpty(body)) {
                        throw new IllegalArgumentException("Http body is empty");
                    }
                    JSONObject json = new JSONObject(body);
                    if (!json.has("response")) {
                        throw new IllegalArgumentException("Response is null");
                    }
                    JSONObject jsonResponse = json.getJSONObject("response");
                    if (!jsonResponse.has("products")) {
                        throw new IllegalArgumentException("Products is null");
                    }
                    JSONArray jsonProducts = jsonResponse.getJSONArray("products");
                    final List<Product> products = new ArrayList<>(jsonProducts.length());
                    for (int i = 0; i < jsonProducts.length(); i++) {
                        // Each array element is read as a string and handed to the Product
                        // constructor; a failure there lands in the catch block and drops the
                        // whole list.
                        String jsonProduct = jsonProducts.getString(i);
                        Product product = new Product(jsonProduct);
                        products.add(product);
                    }
                    final OperationResult result = OperationResult.newBuilder()
                            .setMessage("OK")
                            .setResponseCode(ResponseCode.OK)
                            .build();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProductsResponse(result, products);
                        }
                    });
                } catch (final Throwable throwable) {
                    // Exceptions with no message still produce a readable debug message, "Unknown
                    // error".
                    String message = throwable.getMessage();
                    if (message == null) {
                        message = "Unknown error";
                    }
                    final OperationResult result = OperationResult.newBuilder()
                            .setMessage(message)
                            .setResponseCode(ResponseCode.ERROR)
                            .build();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the list argument is null, not empty, so listeners must
                            // null-check it before use.
                            listener.onProductsResponse(result, null);
                        }
                    });
                }
            }
        });
    }
}
