// Stand-in for the store's in-app billing service, which is not part of this project.
package com.mimelor.rub.caps_tape.billing;

/**
 * An owned SKU. The stand-in only knows completed purchases with an empty developer payload.
 */
public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return "";
    }

    /**
     * @return 0, purchased
     */
    public int getPurchaseState() {
        return 0;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
