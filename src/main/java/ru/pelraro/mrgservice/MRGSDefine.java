package ru.pelraro.mrgservice;

/**
 * Stand-in: the SDK hides this value in its build and this project does not have it. Nothing is
 * decoded here: SERVER_ENCRYPT stays empty and show_encript_string hands back what it is given, so
 * the market link's hash covers the query, an empty part and the app secret.
 */
public final class MRGSDefine {
    public static final String SERVER_ENCRYPT = "";

    private MRGSDefine() {
    }

    public static String show_encript_string(String value) {
        return value;
    }
}
