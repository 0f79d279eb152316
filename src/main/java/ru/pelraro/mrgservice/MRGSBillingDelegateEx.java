package ru.pelraro.mrgservice;

/**
 * Receives billing results, on the main thread.
 */
public interface MRGSBillingDelegateEx {
    void onReceiveProductsResponce(MRGSBillingEntities.MRGSBankProductsResponse response);

    void onReceiveProductsError(MRGSBillingEntities.MRGSBankProductsResponse response);

    void onReceiveFailedPurchase(MRGSBillingEntities.MRGSBankPurchaseResult result);
}
