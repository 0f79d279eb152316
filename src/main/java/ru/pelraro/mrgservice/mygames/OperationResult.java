/*
 * Immutable result of a billing operation: an int code from ResponseCode plus a debug message,
 * built with a Builder.
 */
package ru.pelraro.mrgservice.mygames;

public final class OperationResult {

    private final int responseCode;
    private final String responseMessage;

    private OperationResult(Builder builder) {
        responseCode = builder.code;
        responseMessage = builder.message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return responseMessage;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Defaults to 0, which equals ResponseCode.OK, when setResponseCode is never called.
         */
        private int code;
        /**
         * Starts as an empty string, though setMessage may replace it with null.
         */
        private String message = "";

        private Builder() {

        }

        public Builder setResponseCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public OperationResult build() {
            return new OperationResult(this);
        }
    }
}
