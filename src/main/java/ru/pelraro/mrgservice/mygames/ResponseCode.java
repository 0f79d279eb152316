/*
 * Int constants for billing results: OK is 0, failures are positive, and service states are
 * negative.
 */
package ru.pelraro.mrgservice.mygames;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps this annotation out of class files; at runtime only the int constants are
 * used.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ResponseCode {

    int OK = 0;
    int USER_CANCELED = 1;
    int SERVICE_UNAVAILABLE = 2;
    int BILLING_UNAVAILABLE = 3;
    int ITEM_UNAVAILABLE = 4;
    int DEVELOPER_ERROR = 5;
    int ERROR = 6;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
    int SERVICE_DISCONNECTED = -1;
    int FEATURE_NOT_SUPPORTED = -2;
    int SERVICE_TIMEOUT = -3;
}
