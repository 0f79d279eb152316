package ru.pelraro.mrgservice;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;

/**
 * The app's billing. Get it with {@link #instance()} after the SDK is started.
 */
public abstract class MRGSBilling {

    public interface MRGSBillingAvailableCallback {
        void onAvailable(boolean available);
    }

    /**
     * The billing of the started SDK, made on first use.
     */
    public static MRGSBilling instance() {
        MRGService service = MRGService.instance();
        if (service == null) {
            throw new IllegalStateException("MRGService is not started.");
        }
        return service.getBilling();
    }

    public abstract void onResume();

    public abstract void onPause();

    public abstract String getBillingName();

    /**
     * @deprecated use {@link #setDelegateEx(MRGSBillingDelegateEx)}
     */
    @Deprecated
    public abstract void setDelegate(MRGSBillingDelegate delegate);

    public abstract void setDelegateEx(MRGSBillingDelegateEx delegate);

    public abstract MRGSPurchaseItem getProductInfo(String sku);

    /**
     * @param productsIds pairs of SKU and product type
     */
    public abstract void getProductsInfoWithTypes(ArrayList<Pair<String, String>> productsIds);

    public abstract void getProductsInfoFromPurchaseInfo(ArrayList<MRGSPurchaseItem> purchaseItems);

    public abstract void requestProductsInfoWithRequest(MRGSBillingEntities.MRGSBankProductsRequest request);

    public abstract void buyItem(String productIdentifier);

    public abstract void buyItem(String productIdentifier, String type);

    public abstract void buyItem(String productIdentifier, String type, String developerPayload);

    public abstract void buyItem(MRGSPurchaseItem purchaseItem);

    public abstract void buyItem(MRGSBillingEntities.MRGSBankPurchaseRequest request);

    public abstract boolean isBillingAvailable(Context context);

    public abstract void isBillingAvailable(Context context, MRGSBillingAvailableCallback callback);

    public abstract void changeItem(String oldProductIdentifier, String newProductIdentifier, String developerPayload);

    public abstract void changeItem(String oldProductIdentifier, String newProductIdentifier, String developerPayload, String type);

    public abstract void changeItem(MRGSPurchaseItem oldPurchaseItem, MRGSPurchaseItem newPurchaseItem);

    public abstract void redeemPromoCode(String developerPayLoad);

    public abstract void restoreTransaction();

    public abstract void autoRestoreTransactions(boolean auto);
}
