package ru.pelraro.mrgservice.mygames;

import java.util.List;

public interface OnProductResponseListener {
    /**
     * @param products null when the result is not OK
     */
    void onProductsResponse(OperationResult result, List<Product> products);
}
