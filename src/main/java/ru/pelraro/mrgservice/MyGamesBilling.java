/*
 * Implements the "my-games" billing backend on top of a BillingClient built from the app context,
 * host and REST client, with this object as its purchases listener. Product loading goes through
 * ProductsCollector. Loaded items are cached by SKU and reported to the delegate on the UI thread,
 * together with the requested SKUs that did not come back. A purchase needs a cached product, a
 * current activity, a user id and a payload of at most 255 bytes; it then fetches the device id
 * asynchronously and calls client.purchase. Every failure goes through requestFail to the
 * delegate, and change, restore and promo calls are only logged.
 */
package ru.pelraro.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import ru.pelraro.mrgservice.billing.internal.Collector;
import ru.pelraro.mrgservice.internal.api.RestClient;
import ru.pelraro.mrgservice.mygames.BillingClient;
import ru.pelraro.mrgservice.mygames.BillingUtils;
import ru.pelraro.mrgservice.mygames.OnProductResponseListener;
import ru.pelraro.mrgservice.mygames.OnPurchasesUpdatedListener;
import ru.pelraro.mrgservice.mygames.OperationResult;
import ru.pelraro.mrgservice.mygames.Product;
import ru.pelraro.mrgservice.mygames.ProductsParams;
import ru.pelraro.mrgservice.mygames.Purchase;
import ru.pelraro.mrgservice.mygames.PurchaseParams;
import ru.pelraro.mrgservice.mygames.ResponseCode;
import ru.pelraro.mrgservice.utils.MRGSPair;
import ru.pelraro.mrgservice.utils.optional.Optional;

final class MyGamesBilling extends MRGSMyGamesBilling implements OnPurchasesUpdatedListener {
    private final BillingClient client;
    /**
     * Cache of loaded products keyed by SKU. The collector callback fills it, and getProductInfo
     * and buyItemInternal read it, so a purchase works only for a SKU loaded earlier. A later load
     * of the same SKU replaces the entry.
     */
    private final Map<String, MyGamesPurchaseItem> products = new ConcurrentHashMap<>();
    /**
     * Single delegate slot shared by setDelegate and setDelegateEx, so whichever is called last
     * wins. It is read when the UI-thread callbacks run, not when they are queued.
     */
    private MRGSBillingDelegateEx delegate;

    MyGamesBilling() {
        Context context = MRGService.getAppContext();
        MRGSHost host = MRGService.getMRGSHost();
        RestClient restClient = TransferManager.getClient();
        // Registers this instance as the listener, so results of client.purchase come back through
        // onPurchasesUpdated.
        client = BillingClient.newBuilder(context)
                .setRestClient(restClient).setHost(host).setListener(this).build();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    void requestSuccess(String methodName, String requestType, MRGSMap responseData) {
    }

    @Override
    void requestFail(int level, String methodName, String requestType, MRGSMap responseData) {
    }

    @Override
    public void onPurchasesUpdated(OperationResult operationResult, List<Purchase> purchases) {

    }

    @Override
    public String getBillingName() {
        return "my-games";
    }

    /**
     * Wraps a legacy delegate in BillingDelegateAdapter so callbacks use the extended interface;
     * passing null clears the slot.
     */
    @Override
    public void setDelegate(MRGSBillingDelegate newDelegate) {
        //noinspection deprecation
        if (newDelegate != null) {
            //noinspection deprecation
            delegate = new BillingDelegateAdapter(this, newDelegate);
        } else {
            delegate = null;
        }
    }

    @Override
    public void setDelegateEx(MRGSBillingDelegateEx newDelegate) {
        delegate = newDelegate;
    }

    @Override
    public MRGSPurchaseItem getProductInfo(String sku) {
        // Returns null for a SKU that has not been loaded through requestProductsInfoWithRequest.
        return products.get(sku);
    }

    @Override
    public void getProductsInfoWithTypes(ArrayList<Pair<String, String>> productsIds) {
        MRGSLog.function();
        // Null or empty input is reported to the delegate as a products error rather than thrown.
        // The type in each pair's second element later decides whether that SKU is queried.
        if (productsIds == null || productsIds.isEmpty()) {
            MRGSError error = MRGSBillingError.MRGSBillingError(3, "getProductsInfoWithTypes with empty products");
            callLoadProductsFinishedFailedDelegate(new MRGSBillingEntities.MRGSBankProductsResponse(error));
            return;
        }

        MRGSBillingEntities.MRGSBankProductsRequest bankProductsRequest = new MRGSBillingEntities.MRGSBankProductsRequest();
        for (Pair<String, String> productId : productsIds) {
            bankProductsRequest.add(productId.first, productId.second);
        }

        requestProductsInfoWithRequest(bankProductsRequest);
    }

    @Override
    public void getProductsInfoFromPurchaseInfo(ArrayList<MRGSPurchaseItem> purchaseItems) {
        MRGSLog.function();
        if (purchaseItems == null || purchaseItems.isEmpty()) {
            MRGSError error = MRGSBillingError.MRGSBillingError(3, "getProductsInfoFromPurchaseInfo with empty products");
            callLoadProductsFinishedFailedDelegate(new MRGSBillingEntities.MRGSBankProductsResponse(error));
            return;
        }

        // Takes the same path as getProductsInfoWithTypes, using each item's SKU and type.
        MRGSBillingEntities.MRGSBankProductsRequest bankProductsRequest = new MRGSBillingEntities.MRGSBankProductsRequest();
        for (MRGSPurchaseItem item : purchaseItems) {
            bankProductsRequest.add(item.getSku(), item.getType());
        }

        requestProductsInfoWithRequest(bankProductsRequest);
    }

    @Override
    public void requestProductsInfoWithRequest(MRGSBillingEntities.MRGSBankProductsRequest request) {
        MRGSLog.function();
        MRGSIntegrationCheck.getInstance().loadBankProductsCalled();

        if (request == null || request.isEmpty()) {
            MRGSError error = MRGSBillingError.MRGSBillingError(3, "productsRequest with empty products");
            callLoadProductsFinishedFailedDelegate(new MRGSBillingEntities.MRGSBankProductsResponse(error));
            return;
        }
        // Only SKUs typed "cons" are queried. For example, a request with ("a","cons") and
        // ("b","subs") queries only a; if a comes back, failedSkus ends up as [b].
        ProductsCollector collector = new ProductsCollector(client, request);
        collector.collect(new Collector.ResultCallback<List<MyGamesPurchaseItem>>() {
            @Override
            public void onSuccess(List<MyGamesPurchaseItem> result) {
                for (MyGamesPurchaseItem item : result) {
                    addProductInfo(item);
                }
                // Each requested SKU missing from the result is listed as failed, once for every
                // time it appears in the request.
                LinkedList<String> failedSkus = new LinkedList<>();

                Set<String> validSkus = new HashSet<>();
                for (MyGamesPurchaseItem item : result) {
                    validSkus.add(item.getSku());
                }
                for (MRGSPair<String, String> productId : request.getItems()) {
                    if (!validSkus.contains(productId.first)) {
                        failedSkus.add(productId.first);
                    }
                }

                MRGSBillingEntities.MRGSBankProductsResponse response =
                        new MRGSBillingEntities.MRGSBankProductsResponse(result, failedSkus);

                callLoadProductsFinishedDelegate(response);
            }

            @Override
            public void onFailed(MRGSError error) {
                // A failed query caches nothing and reports only the error.
                MRGSBillingEntities.MRGSBankProductsResponse response =
                        new MRGSBillingEntities.MRGSBankProductsResponse(error);
                callLoadProductsFinishedFailedDelegate(response);
            }
        });
    }

    private void addProductInfo(MyGamesPurchaseItem item) {
        MRGSLog.function();
        MRGSLog.d("add item sku: " + item.getSku() + "; item: " + item);
        products.put(item.getSku(), item);
        MRGSLog.d("size: " + products.size());
    }

    private void callLoadProductsFinishedDelegate(final MRGSBillingEntities.MRGSBankProductsResponse response) {
        // Delegate callbacks are posted to the UI thread, so the delegate receives them there
        // whatever thread the collector answered on.
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onReceiveProductsResponce(response);
                }
            }
        });
    }

    private void callLoadProductsFinishedFailedDelegate(final MRGSBillingEntities.MRGSBankProductsResponse errorResponse) {
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onReceiveProductsError(errorResponse);
                }
            }
        });
    }

    @Override
    public void buyItem(final String productIdentifier) {
        MRGSLog.function();
        buyItem(productIdentifier, null);
    }

    @Override
    public void buyItem(final String productIdentifier, final String type) {
        MRGSLog.function();
        // Passes an empty string as the payload, so this overload always sends a payload rather
        // than null.
        buyItem(productIdentifier, type, "");
    }

    @Override
    public void buyItem(final String productIdentifier, String type, String developerPayload) {
        MRGSLog.function();
        // A null SKU fails through requestFail with no item, so the delegate receives an empty
        // SKU.
        if (productIdentifier == null) {
            MRGSError error = MRGSBillingError.MRGSBillingError(3, "Sku can not be null");
            requestFail(error, null);
            return;
        }
        // The request is built from the identifier and payload only; the type argument is not part
        // of it.
        MRGSBillingEntities.MRGSBankPurchaseRequest request =
                new MRGSBillingEntities.MRGSBankPurchaseRequest(productIdentifier, developerPayload);
        buyItemInternal(request);
    }

    @Override
    public void buyItem(MRGSPurchaseItem purchaseItem) {
        MRGSLog.function();
        if (purchaseItem == null) {
            buyItem(null, null, "");
        } else {
            // Only the item's SKU and developer payload are passed on; its type is not.
            buyItem(purchaseItem.getSku(), null, purchaseItem.getDeveloperPayload());
        }
    }

    @Override
    public void buyItem(MRGSBillingEntities.MRGSBankPurchaseRequest request) {
        if (request == null) {
            MRGSError error = MRGSBillingError.MRGSBillingError(3, "MRGSBankPurchaseRequest can not be null");
            requestFail(error, null);
            return;
        }
        buyItemInternal(request);
    }

    private void buyItemInternal(MRGSBillingEntities.MRGSBankPurchaseRequest request) {
        MRGSLog.function();
        MRGSIntegrationCheck.getInstance().bankBuyProductCalled();

        // The cast holds because products stores only MyGamesPurchaseItem values. An unloaded SKU
        // gives null and is reported as invalid, with a bare MRGSPurchaseItem for that SKU.
        final MyGamesPurchaseItem purchaseItem = (MyGamesPurchaseItem) getProductInfo(request.getProductIdentifier());

        if (purchaseItem == null) {
            MRGSError error = MRGSBillingError.MRGSBillingError(3,
                    "Invalid SKU: " + request.getProductIdentifier());
            requestFail(error, new MRGSPurchaseItem(request.getProductIdentifier()));
            return;
        }

        // The activity is captured now because the purchase itself starts later, inside the
        // asynchronous device id callback.
        final Activity activity = MRGService.instance().getCurrentActivity();
        if (activity == null) {
            String status = "[MRGS] BuyItem: activity is null";
            MRGSError error = MRGSBillingError.MRGSBillingError(1, status);
            requestFail(error, purchaseItem);
            return;
        }

        MRGSUsers users = MRGSUsers.instance();
        // A purchase needs a current user id; without one the unknownUser error is sent.
        final Optional<String> userId = users.getCurrentUserIdOptional();
        if (!userId.isPresent()) {
            requestFail(MRGSBillingError.unknownUser(), purchaseItem);
            return;
        }

        final String developerPayload = request.getDeveloperPayload().orElse(null);

        // The limit counts bytes in the platform default charset (UTF-8 on Android), not
        // characters: 128 Cyrillic letters take 256 bytes and are rejected.
        if (developerPayload != null && developerPayload.getBytes().length > 255) {
            String status = "[MRGS] BuyItem: developerPayload length exceeded (MAX 255)";
            MRGSError error = MRGSBillingError.MRGSBillingError(1, status);
            requestFail(error, purchaseItem);
            return;
        }

        // The payload is recorded under the product identifier only after every check has passed.
        // requestFail looks a payload up by SKU through getOriginalDeveloperPayload.
        putDeveloperPayload(request.getProductIdentifier(), developerPayload);
        MRGSMetrics.addMetric(-2, 1, 2, 2);

        // The parameters are built inside the callback because the device id arrives
        // asynchronously. The user id, payload and activity were fixed before the call.
        MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID() {
            @Override
            public void result(String deviceId) {
                PurchaseParams params = PurchaseParams.newBuilder()
                        .setProduct(purchaseItem.getProduct())
                        .setAppId(MRGSApplication.instance().getAppId())
                        .setUserId(userId.get())
                        .setDeveloperPayload(developerPayload)
                        .setMyGameAuthToken(BillingUtils.retrieveMyGamesAuthToken())
                        .setDeviceId(deviceId)
                        .setCountry(MRGSDevice.instance().getCountry())
                        .setLanguage(MRGSDevice.instance().getLanguage())
                        .build();
                client.purchase(activity, params);
            }
        });
    }

    @Override
    public boolean isBillingAvailable(Context context) {
        // Reports availability as true without any check, here and in the callback form.
        return true;
    }

    @Override
    public void isBillingAvailable(Context context, MRGSBilling.MRGSBillingAvailableCallback callback) {
        if (callback != null) {
            callback.onAvailable(true);
        }
    }

    @Override
    public void changeItem(String oldProductIdentifier, String newProductIdentifier, String developerPayload) {
        // The change, promo and restore operations only log that they are unsupported; the
        // delegate gets no callback from them.
        MRGSLog.d(TAG + "#changeItem is not supported.");
    }

    @Override
    public void changeItem(String oldProductIdentifier, String newProductIdentifier, String developerPayload, String type) {
        MRGSLog.d(TAG + "#changeItem is not supported.");
    }

    @Override
    public void changeItem(MRGSPurchaseItem oldPurchaseItem, MRGSPurchaseItem newPurchaseItem) {
        MRGSLog.d(TAG + "#changeItem is not supported.");
    }

    @Override
    public void redeemPromoCode(String developerPayLoad) {
        MRGSLog.d(TAG + "#redeemPromoCode is not supported.");
    }

    @Override
    public void restoreTransaction() {
        MRGSLog.d(TAG + "#restoreTransaction is not supported.");
    }

    @Override
    public void autoRestoreTransactions(boolean auto) {
        MRGSLog.d(TAG + "#autoRestoreTransactions is not supported.");
    }

    /**
     * Logs the failure, sends the error text to the server and hands the delegate a result. The
     * result carries the item's SKU (empty when there is no item) and the payload stored for that
     * SKU, or an empty string if none is found.
     */
    private void requestFail(MRGSError error, final MRGSPurchaseItem purchaseItem) {
        MRGSLog.function(true);
        MRGSPayLog.log("requestFail", "Answer from server " + error.getErrorText(), purchaseItem);
        MRGSPayLog.instance().sendToServer(error.getErrorText());
        final String sku = purchaseItem != null ? purchaseItem.getSku() : "";
        String developerPayLoad = getOriginalDeveloperPayload((purchaseItem != null) ? purchaseItem.getSku() : null).orElse("");
        final MRGSBillingEntities.MRGSBankPurchaseResult result = new MRGSBillingEntities.MRGSBankPurchaseResult(sku, purchaseItem, error, developerPayLoad);
        callPurchaseFailedDelegate(result);
    }

    private void callPurchaseFailedDelegate(final MRGSBillingEntities.MRGSBankPurchaseResult result) {
        MRGSThreadUtil.invokeInUiThread(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onReceiveFailedPurchase(result);
                }
            }
        });
    }

    /**
     * Turns a products request into one client query for its consumable SKUs and converts each
     * returned Product into a MyGamesPurchaseItem. At most one group is ever queued, so one query
     * answers the whole request.
     */
    private static class ProductsCollector implements Collector<List<MyGamesPurchaseItem>>, OnProductResponseListener {
        private final Queue<MRGSPair<String, List<String>>> items = new LinkedList<>();
        private final BillingClient client;
        private final ArrayList<MyGamesPurchaseItem> validItems;
        private Collector.ResultCallback<List<MyGamesPurchaseItem>> callback;

        ProductsCollector(BillingClient client, MRGSBillingEntities.MRGSBankProductsRequest request) {
            this.client = client;
            validItems = new ArrayList<>(request.getItems().size());

            // only consumable products are queried
            List<String> consumable = new ArrayList<>();
            for (MRGSPair<String, String> item : request.getItems()) {
                if ("cons".equals(item.second)) {
                    consumable.add(item.first);
                }
            }
            if (consumable.size() > 0) {
                items.add(new MRGSPair<>("cons", consumable));
            }
        }

        @Override
        public void collect(ResultCallback<List<MyGamesPurchaseItem>> callback) {
            this.callback = callback;

            // With nothing queued, for example when no SKU was typed "cons", the callback gets the
            // empty list at once with no client call.
            final MRGSPair<String, List<String>> next = items.poll();
            if (next != null) {
                ProductsParams params = ProductsParams.newBuilder()
                        .setSkus(next.second)
                        .setAppId(MRGSApplication.instance().getAppId())
                        .build();
                client.queryProducts(params, this);
            } else {
                callback.onSuccess(validItems);
            }
        }

        @Override
        public void onProductsResponse(OperationResult result, List<Product> list) {
            // Any code but OK fails the whole request and discards the items.
            if (result.getResponseCode() == ResponseCode.OK) {
                // A null list with an OK code still counts as success, with the items collected so
                // far.
                if (list != null) {
                    for (Product product : list) {
                        validItems.add(MyGamesPurchaseItem.from(product));
                    }
                }
                // The callback fires after the first response; because the constructor queues at
                // most one group, no other group is left to poll.
                callback.onSuccess(validItems);
            } else {
                final String message = "Error loading skuDetails. Response code: " + result.getResponseCode();
                MRGSLog.error(message);
                callback.onFailed(MRGSBillingError.MyGamesBillingError(1, message));
            }
        }
    }
}
