// Stand-in for the store's in-app billing service, which is not part of this project.
package com.mimelor.rub.caps_tape.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases owned at the time of the inventory query.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    /**
     * @return the purchase of the SKU, or null when it is not owned
     */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}
