/*
 * Builds the signed store URL that the billing web view loads, and looks up a MY.GAMES auth token
 * from an optional credentials provider. The URL keeps the market URL's own query parameters, adds
 * the purchase extras from the launching Intent, and appends an md5 hash of the final query
 * string.
 */
package ru.pelraro.mrgservice.mygames;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Map;

import ru.pelraro.mrgservice.MRGS;
import ru.pelraro.mrgservice.MRGSApplication;
import ru.pelraro.mrgservice.MRGSDefine;
import ru.pelraro.mrgservice.MRGSMap;
import ru.pelraro.mrgservice.MRGSReflection;
import ru.pelraro.mrgservice.internal.functions.Provider;
import ru.pelraro.mrgservice.utils.MRGSStringUtils;

public final class BillingUtils {

    private static final String SOCIALS_PROVIDER = "ru.pelraro.mrgservice.internal.CredentialsProvider";
    private static final String J_TOKEN = "token";
    private static final String J_NETWORK = "network";
    private static final String NETWORK_MY_GAMES = "mygames";

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    public static String retrieveMyGamesAuthToken() {
        try {
            if (!MRGSReflection.isClassExists(SOCIALS_PROVIDER)) {
                return null;
            }
            // The provider is found by class name through reflection, so this module compiles and
            // runs without it being on the classpath.
            Provider<List<Map<String, Object>>> provider = (Provider) MRGSReflection
                    .createDeclaredInstance(SOCIALS_PROVIDER)
                    .getOriginalInstance();
            if (provider == null) {
                return null;
            }
            List<Map<String, Object>> socials = provider.get();
            for (Map<String, Object> items : socials) {
                String network = (String) items.get(J_NETWORK);
                if (NETWORK_MY_GAMES.equals(network)) {
                    return (String) items.get(J_TOKEN);
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Reads every extra set by MyGamesBillingActivity.launchBilling, so the two must use the same
     * keys. appId and userId are always put into the query; the other values are added only when
     * non-empty.
     */
    static String makeMarketLink(Intent intent) {
        String marketUrl = intent.getStringExtra(MyGamesBillingActivity.EXTRA_MARKET_URL);
        String appId = intent.getStringExtra(MyGamesBillingActivity.EXTRA_APP_ID);
        String userId = intent.getStringExtra(MyGamesBillingActivity.EXTRA_USER_ID);
        String developerPayload = intent.getStringExtra(MyGamesBillingActivity.EXTRA_DEVELOPER_PAYLOAD);
        String mygamesAuthToken = intent.getStringExtra(MyGamesBillingActivity.EXTRA_MYGAMES_AUTH_TOKEN);
        String deviceId = intent.getStringExtra(MyGamesBillingActivity.EXTRA_DEVICE_ID);
        String country = intent.getStringExtra(MyGamesBillingActivity.EXTRA_COUNTRY);
        String language = intent.getStringExtra(MyGamesBillingActivity.EXTRA_LANGUAGE);
        Uri marketUri = Uri.parse(marketUrl);
        MRGSMap query = new MRGSMap();
        for (String key : marketUri.getQueryParameterNames()) {
            String value = marketUri.getQueryParameter(key);
            query.put(key, value);
        }
        query.put("appId", appId);
        query.put("userId", userId);
        if (MRGSStringUtils.isNotEmpty(developerPayload)) {
            query.put("developerPayload", developerPayload);
        }
        if (MRGSStringUtils.isNotEmpty(mygamesAuthToken)) {
            query.put("mygamesAccessToken", mygamesAuthToken);
        }
        if (MRGSStringUtils.isNotEmpty(deviceId)) {
            query.put("deviceId", deviceId);
        }
        if (MRGSStringUtils.isNotEmpty(country)) {
            query.put("country", country);
        }
        if (MRGSStringUtils.isNotEmpty(language)) {
            query.put("language", language);
        }
        String concat = MRGS.formatForHTTP(query, null);
        String hash = getHash(concat);
        // Everything after the first "?" is dropped from the market URL and replaced with the
        // rebuilt query, whose original parameters were already copied in above.
        String url = marketUrl.split("\\?")[0];
        // The hash covers exactly the concat string placed before it, so any change to the query
        // after hashing would make the two disagree.
        url = url + "?" + concat + "&hash=" + hash;
        return url;
    }

    /**
     * The md5 input is the query, a constant from MRGSDefine and the app secret, joined by "&" in
     * that order.
     */
    private static String getHash(String query) {
        return MRGS.md5(String.format("%s&%s&%s", query, MRGSDefine.show_encript_string(
            MRGSDefine.SERVER_ENCRYPT),
            MRGSApplication.instance().getAppSecret()));
    }
}
