package ru.pelraro.mrgservice;

public class MRGSError {
    private final String domain;
    private final int errorCode;
    private final String errorText;

    public MRGSError(String domain, int errorCode, String errorText) {
        this.domain = domain;
        this.errorCode = errorCode;
        this.errorText = errorText;
    }

    /**
     * The part of the SDK that reported the error.
     */
    public String getDomain() {
        return domain;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }
}
