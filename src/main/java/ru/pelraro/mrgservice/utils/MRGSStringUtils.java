/*
 * Null-safe emptiness tests: null and "" are empty, while " " is not, since whitespace is not
 * trimmed.
 */
package ru.pelraro.mrgservice.utils;

public final class MRGSStringUtils {

    private MRGSStringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
