/*
 * A content type whose text RestClient sends as the Content-Type header; the constructor is
 * private, so the two constants are the only instances.
 */
package ru.pelraro.mrgservice.internal.api;

public final class MediaType {
    public static final MediaType APPLICATION_FORM = new MediaType("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * The transfer manager sends MRGS requests as JSON.
     */
    public static final MediaType APPLICATION_JSON = new MediaType("application/json; charset=utf-8");

    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Sent verbatim as the header value, charset included.
        return value;
    }
}
