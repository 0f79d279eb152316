package ru.pelraro.mrgservice;

/**
 * @deprecated use {@link MRGSBillingDelegateEx}
 */
@Deprecated
public interface MRGSBillingDelegate {
    void onReceiveProductsResponce(MRGSBilling billing, MRGSBillingEntities.MRGSBankProductsResponse response);

    void onReceiveProductsError(MRGSBilling billing, MRGSBillingEntities.MRGSBankProductsResponse response);

    void onReceiveFailedPurchase(MRGSBilling billing, MRGSBillingEntities.MRGSBankPurchaseResult result);
}
