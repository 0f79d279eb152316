package ru.pelraro.mrgservice.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.pelraro.mrgservice.MRGSUsers;
import ru.pelraro.mrgservice.internal.functions.Provider;

/**
 * Gives the signed-in user's social logins, each a map with "network" and "token". Billing looks
 * this class up by name.
 */
public final class CredentialsProvider implements Provider<List<Map<String, Object>>> {

    @Override
    public List<Map<String, Object>> get() {
        List<Map<String, Object>> socials = new ArrayList<>();
        for (Map.Entry<String, String> login : MRGSUsers.instance().getCurrentUserLogins().entrySet()) {
            Map<String, Object> social = new HashMap<>();
            social.put("network", login.getKey());
            social.put("token", login.getValue());
            socials.add(social);
        }
        return socials;
    }
}
