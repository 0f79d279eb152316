/*
 * Receives the outcome of a purchase operation together with the purchases it concerns.
 */
package ru.pelraro.mrgservice.mygames;

import java.util.List;

public interface OnPurchasesUpdatedListener {
    void onPurchasesUpdated(OperationResult operationResult, List<Purchase> purchases);
}
