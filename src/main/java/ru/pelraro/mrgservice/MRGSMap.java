package ru.pelraro.mrgservice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps insertion order, used for requests, responses and query strings.
 */
public class MRGSMap extends LinkedHashMap<String, Object> {

    /**
     * Follows the keys through nested maps. Null when a key is missing or a step is not a map.
     */
    public Object getFromPath(String... keys) {
        Object current = this;
        for (String key : keys) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }
}
