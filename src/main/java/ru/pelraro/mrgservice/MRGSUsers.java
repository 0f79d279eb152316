package ru.pelraro.mrgservice;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import ru.pelraro.mrgservice.utils.optional.Optional;

/**
 * The signed-in user, as the app says it.
 */
public final class MRGSUsers {
    private static final MRGSUsers INSTANCE = new MRGSUsers();

    private String currentUserId;
    private Map<String, String> logins = Collections.emptyMap();

    private MRGSUsers() {
    }

    public static MRGSUsers instance() {
        return INSTANCE;
    }

    /**
     * Says which user is signed in, or none with a null id.
     *
     * @param tokensByNetwork the user's social logins: each network's name (e.g. "mygames") and
     *                        token; may be null
     */
    public synchronized void setCurrentUser(String userId, Map<String, String> tokensByNetwork) {
        currentUserId = userId;
        logins = userId == null || tokensByNetwork == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(tokensByNetwork));
    }

    public synchronized Optional<String> getCurrentUserIdOptional() {
        return Optional.ofNullable(currentUserId);
    }

    /**
     * The signed-in user's tokens by network, empty when no user is signed in.
     */
    public synchronized Map<String, String> getCurrentUserLogins() {
        return logins;
    }
}
