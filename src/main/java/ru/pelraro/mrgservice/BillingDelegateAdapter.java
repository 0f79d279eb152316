package ru.pelraro.mrgservice;

/**
 * Hands each call on to a legacy delegate, with the billing first.
 */
@SuppressWarnings("deprecation")
final class BillingDelegateAdapter implements MRGSBillingDelegateEx {
    private final MRGSBilling billing;
    private final MRGSBillingDelegate delegate;

    BillingDelegateAdapter(MRGSBilling billing, MRGSBillingDelegate delegate) {
        this.billing = billing;
        this.delegate = delegate;
    }

    @Override
    public void onReceiveProductsResponce(MRGSBillingEntities.MRGSBankProductsResponse response) {
        delegate.onReceiveProductsResponce(billing, response);
    }

    @Override
    public void onReceiveProductsError(MRGSBillingEntities.MRGSBankProductsResponse response) {
        delegate.onReceiveProductsError(billing, response);
    }

    @Override
    public void onReceiveFailedPurchase(MRGSBillingEntities.MRGSBankPurchaseResult result) {
        delegate.onReceiveFailedPurchase(billing, result);
    }
}
