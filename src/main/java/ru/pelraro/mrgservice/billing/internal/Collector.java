package ru.pelraro.mrgservice.billing.internal;

import ru.pelraro.mrgservice.MRGSError;

/**
 * Collects a result asynchronously and hands it to the callback once.
 */
public interface Collector<T> {

    void collect(ResultCallback<T> callback);

    interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailed(MRGSError error);
    }
}
