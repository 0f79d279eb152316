/*
 * Holds two values in public final fields; equals and hashCode are not overridden, so two pairs
 * compare by identity.
 */
package ru.pelraro.mrgservice.utils;

public final class MRGSPair<F, S> {
    public final F first;
    public final S second;

    public MRGSPair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
