// Stand-in for the store's in-app billing service, which is not part of this project.
package com.mimelor.rub.caps_tape.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mimelor.rub.caps_tape.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Answers as an unpaid user: setup succeeds, the inventory holds no purchase and a purchase flow
 * ends not bought. Only tests make a SKU owned, through grantPurchase; no app code calls it.
 * Callbacks run synchronously on the calling thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;
    public static final String ACTION_PURCHASE = "com.mimelor.rub.caps_tape.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    private static final Set<String> sOwnedSkus = new LinkedHashSet<>();

    private boolean mDebugLog;
    // The purchase flow waiting for its activity result, -1 when there is none
    private int mPendingRequestCode = -1;
    private String mPendingSku;
    private OnIabPurchaseFinishedListener mPendingListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Makes the SKU owned for every helper. For tests only.
     */
    public static void grantPurchase(String sku) {
        synchronized (sOwnedSkus) {
            sOwnedSkus.add(sku);
        }
    }

    /**
     * Removes all grants. For tests only.
     */
    public static void clearPurchases() {
        synchronized (sOwnedSkus) {
            sOwnedSkus.clear();
        }
    }

    private static Purchase getOwnedPurchase(String sku) {
        synchronized (sOwnedSkus) {
            return sOwnedSkus.contains(sku) ? new Purchase(sku) : null;
        }
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        logDebug("setup finished");
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (sOwnedSkus) {
            for (String sku : sOwnedSkus) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
    }

    /**
     * Starts an activity for result with the given request code. The flow ends when that result
     * reaches handleActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        mPendingRequestCode = requestCode;
        mPendingSku = sku;
        mPendingListener = listener;
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra(EXTRA_SKU, sku);
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * @return true if the result belongs to the pending purchase flow, whose listener is then
     * called
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPendingListener == null || requestCode != mPendingRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPendingListener;
        String sku = mPendingSku;
        mPendingListener = null;
        mPendingSku = null;
        mPendingRequestCode = -1;

        Purchase purchase = getOwnedPurchase(sku);
        if (purchase != null) {
            logDebug("purchase finished: " + sku);
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Success"), purchase);
        } else {
            logDebug("purchase not completed: " + sku);
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_USER_CANCELED, "Purchase not completed."), null);
        }
        return true;
    }

    /**
     * Removes the grant of the purchase's SKU.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        synchronized (sOwnedSkus) {
            sOwnedSkus.remove(purchase.getSku());
        }
        listener.onConsumeFinished(purchase, new IabResult(RESPONSE_OK, "Successful consume of sku " + purchase.getSku()));
    }

    public void dispose() {
        mPendingListener = null;
        mPendingSku = null;
        mPendingRequestCode = -1;
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
