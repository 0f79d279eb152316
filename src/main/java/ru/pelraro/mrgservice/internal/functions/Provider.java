/*
 * A source of a value produced on demand through a single get, such as the list of social logins
 * that CredentialsProvider builds.
 */
package ru.pelraro.mrgservice.internal.functions;

public interface Provider<T> {
    T get();
}
