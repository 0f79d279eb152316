package ru.pelraro.mrgservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.pelraro.mrgservice.utils.MRGSPair;
import ru.pelraro.mrgservice.utils.optional.Optional;

public final class MRGSBillingEntities {

    private MRGSBillingEntities() {
    }

    public static final class MRGSBankProductsRequest {
        private final List<MRGSPair<String, String>> items = new ArrayList<>();

        /**
         * @param type the product type, "cons" for a consumable: only those are queried
         */
        public void add(String sku, String type) {
            items.add(new MRGSPair<>(sku, type));
        }

        public boolean isEmpty() {
            return items.isEmpty();
        }

        /**
         * Pairs of SKU and type, in the order added.
         */
        public List<MRGSPair<String, String>> getItems() {
            return items;
        }
    }

    public static final class MRGSBankProductsResponse {
        private final List<MRGSPurchaseItem> items;
        private final List<String> failedSkus;
        private final MRGSError error;

        public MRGSBankProductsResponse(MRGSError error) {
            this.items = Collections.emptyList();
            this.failedSkus = Collections.emptyList();
            this.error = error;
        }

        public MRGSBankProductsResponse(List<? extends MRGSPurchaseItem> items, List<String> failedSkus) {
            this.items = new ArrayList<MRGSPurchaseItem>(items);
            this.failedSkus = new ArrayList<>(failedSkus);
            this.error = null;
        }

        public List<MRGSPurchaseItem> getItems() {
            return items;
        }

        public List<String> getFailedSkus() {
            return failedSkus;
        }

        /**
         * Null for a successful response.
         */
        public MRGSError getError() {
            return error;
        }
    }

    public static final class MRGSBankPurchaseRequest {
        private final String productIdentifier;
        private final String developerPayload;

        public MRGSBankPurchaseRequest(String productIdentifier, String developerPayload) {
            this.productIdentifier = productIdentifier;
            this.developerPayload = developerPayload;
        }

        public String getProductIdentifier() {
            return productIdentifier;
        }

        public Optional<String> getDeveloperPayload() {
            return Optional.ofNullable(developerPayload);
        }
    }

    public static final class MRGSBankPurchaseResult {
        private final String sku;
        private final MRGSPurchaseItem purchaseItem;
        private final MRGSError error;
        private final String developerPayload;

        public MRGSBankPurchaseResult(String sku, MRGSPurchaseItem purchaseItem, MRGSError error, String developerPayload) {
            this.sku = sku;
            this.purchaseItem = purchaseItem;
            this.error = error;
            this.developerPayload = developerPayload;
        }

        public String getSku() {
            return sku;
        }

        public MRGSPurchaseItem getPurchaseItem() {
            return purchaseItem;
        }

        public MRGSError getError() {
            return error;
        }

        public String getDeveloperPayload() {
            return developerPayload;
        }
    }
}
