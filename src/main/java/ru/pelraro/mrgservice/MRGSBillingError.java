package ru.pelraro.mrgservice;

/**
 * Billing errors: those of the SDK's billing checks and those of the MY.GAMES backend.
 */
public final class MRGSBillingError {
    public static final String DOMAIN = "MRGSBilling";
    public static final String MY_GAMES_DOMAIN = "MyGamesBilling";
    public static final int UNKNOWN_USER = 2;

    private MRGSBillingError() {
    }

    public static MRGSError MRGSBillingError(int code, String text) {
        return new MRGSError(DOMAIN, code, text);
    }

    public static MRGSError MyGamesBillingError(int code, String text) {
        return new MRGSError(MY_GAMES_DOMAIN, code, text);
    }

    /**
     * No user is signed in, so nothing can be bought.
     */
    public static MRGSError unknownUser() {
        return new MRGSError(DOMAIN, UNKNOWN_USER, "Unknown user: no user is signed in");
    }
}
