/*
 * Holds the protocol version, framework version and build strings that the showcase module
 * reports.
 */
package ru.pelraro.mrgservice;

@SuppressWarnings("WeakerAccess")
public class MRGSShowcaseVersion {
    public static final String PROTOCOL_VERSION = "5.0";

    public static final String FRAMEWORK_VERSION = "4.15.0";

    public static final String FRAMEWORK_BUILD = "11335";
}
