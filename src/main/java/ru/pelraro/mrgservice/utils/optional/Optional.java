/*
 * Holds one value or none, with null meaning none. ofNullable maps null to the shared empty
 * instance, get throws when empty, and orElse substitutes a default.
 */
package ru.pelraro.mrgservice.utils.optional;

import java.util.NoSuchElementException;

/**
 * A value that may be absent, for the API levels that lack java.util.Optional.
 */
public final class Optional<T> {
    /**
     * One shared empty instance serves every type.
     */
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        // The unchecked cast works for any T because EMPTY holds no value that could have the
        // wrong type.
        return (Optional<T>) EMPTY;
    }

    public static <T> Optional<T> ofNullable(T value) {
        // Null never gets a new object, so every empty Optional is the same EMPTY.
        return value == null ? Optional.<T>empty() : new Optional<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        // An empty get throws NoSuchElementException, so check isPresent or use orElse first.
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }
}
