package ru.pelraro.mrgservice;

import java.lang.reflect.Constructor;

/**
 * Finds and makes classes by name, for parts that may be left out of an app.
 */
public final class MRGSReflection {
    private final Object originalInstance;

    private MRGSReflection(Object originalInstance) {
        this.originalInstance = originalInstance;
    }

    public static boolean isClassExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Makes an instance through the class's no-argument constructor, even a non-public one.
     */
    public static MRGSReflection createDeclaredInstance(String className) throws ReflectiveOperationException {
        Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
        constructor.setAccessible(true);
        return new MRGSReflection(constructor.newInstance());
    }

    public Object getOriginalInstance() {
        return originalInstance;
    }
}
