package ru.pelraro.mrgservice.showcase;

import ru.pelraro.mrgservice.MRGSMap;

/**
 * The showcase of campaigns that the server offers the app.
 */
public abstract class MRGSShowcase {
    private static final MRGSShowcaseImpl INSTANCE = new MRGSShowcaseImpl();

    public static MRGSShowcase getInstance() {
        return INSTANCE;
    }

    /**
     * The content that the last successful check brought, or null before one.
     */
    public abstract MRGSMap getContent();
}
