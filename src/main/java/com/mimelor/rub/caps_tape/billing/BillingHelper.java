/*
 * Wraps IabHelper to find out which paid content tier the user owns and to start or consume
 * purchases, returning results as jdeferred promises. The constructor starts billing setup. A
 * failed setup resolves the shared version-check deferred to TRIAL; a successful one queries the
 * inventory, whose listener maps active, payload-matching purchases to a ContentType. buyVersion
 * and consumePurchase make their IabHelper calls only after that deferred resolves, so they wait
 * for setup. dispose clears mIabHelper, after which the listeners ignore callbacks and
 * handleActivityResult returns false.
 */
package com.mimelor.rub.caps_tape.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mimelor.rub.caps_tape.util.AeSimpleSHA1;
import com.mimelor.rub.caps_tape.util.Log;
import com.mimelor.rub.caps_tape.util.UserEmailFetcher;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class BillingHelper {
    private static final String TAG = "BillingHelper";
    private static String SKU_FULL_VERSION = "full_version";
    private static String SKU_SCIENCE_VERSION = "science_version";
    private static String SKU_VIDEO_VERSION = "video_version";
    private final int RC_REQUEST = 10001;
    private static final int PURCHASE_STATE_PURCHASED = 0;
    private static final int PURCHASE_STATE_CANCELLED = 1;
    private static final int PURCHASE_STATE_REFUNDED = 2;
    private IabHelper mIabHelper;
    /**
     * Resolved once with the owned tier, by either the setup listener or the inventory listener;
     * each isPending check keeps it from being resolved twice.
     */
    private Deferred<ContentType, Void, Void> mVersionCheckDeferred;
    /**
     * Replaced by each buyVersion call; the purchase listener resolves whichever instance the
     * latest call created.
     */
    private Deferred<IabResult, IabResult, Void> mOnPurchaseFinishedDeferred;
    private String payload;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * setup hands it to queryInventoryAsync.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener =  new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mIabHelper != null) {

                if (result.isFailure()) {
                    Log.e(TAG, "Failed to load query inventory: " + result);
                    // A failed inventory query leaves the user on the trial tier.
                    if (mVersionCheckDeferred.isPending()) {
                        mVersionCheckDeferred.resolve(ContentType.TRIAL);
                    }
                } else {
                    Purchase fullVersion = inventory.getPurchase(SKU_FULL_VERSION);
                    Purchase videoVersion = inventory.getPurchase(SKU_VIDEO_VERSION);
                    Purchase scienceVersion = inventory.getPurchase(SKU_SCIENCE_VERSION);
                    // A SKU counts as owned only if it is present, its payload matches and its
                    // state is purchased; a cancelled or refunded state (1 or 2) counts as not
                    // owned.
                    boolean full =  fullVersion != null && checkPayload(fullVersion) && isActivePurchase(fullVersion);
                    boolean video = videoVersion != null && checkPayload(videoVersion) && isActivePurchase(videoVersion);
                    boolean science = scienceVersion != null && checkPayload(scienceVersion) && isActivePurchase(scienceVersion);

                    // owning both the video and the science version counts as the full version
                    ContentType purchasedVersion;
                    if (full || (video && science)) {
                        purchasedVersion = ContentType.FULL;
                    } else if (video) {
                        purchasedVersion = ContentType.VIDEO;
                    } else if (science) {
                        purchasedVersion = ContentType.SCIENCE;
                    } else {
                        purchasedVersion = ContentType.TRIAL;
                    }

                    if (mVersionCheckDeferred.isPending()) {
                        mVersionCheckDeferred.resolve(purchasedVersion);
                    }

                    Log.d(TAG, "user has " + purchasedVersion.name());
                }
            }
        }
    };

    private boolean checkPayload(Purchase fullVersion) {
        // Accepts a purchase whose developer payload equals this device's hash or is empty.
        return fullVersion.getDeveloperPayload().equals(payload) || fullVersion.getDeveloperPayload().equals("");
    }

    private boolean isActivePurchase(Purchase purchase) {
        return purchase.getPurchaseState() == PURCHASE_STATE_PURCHASED;
    }

    public Promise<ContentType, Void, Void> fetchPurchasedVersion(){
        // Every returned promise follows the one shared deferred, which settles once, after setup
        // and the inventory query finish or fail.
        return mVersionCheckDeferred.promise();
    }

    public Promise<IabResult, Void, Void> consumePurchase(final Purchase purchase) {
        final Deferred<IabResult, Void, Void> deferred = new DeferredObject<>();
        final IabHelper.OnConsumeFinishedListener listener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d(TAG, "onConsumeFinished: " + result.getMessage());
                Log.d(TAG, "purchase consumed: " + purchase);
                // Resolves with the result whether consumption succeeded or failed, so callers
                // must inspect the IabResult.
                deferred.resolve(result);
            }
        };

        // Consumption waits for the version check so that IabHelper is set up first; the resolved
        // tier itself is not used.
        mVersionCheckDeferred.promise().done(new DoneCallback<ContentType>() {
            @Override
            public void onDone(ContentType version) {
                mIabHelper.consumeAsync(purchase, listener);
            }
        });

        return deferred.promise();
    }

    public void dispose() {
        if (mIabHelper != null) mIabHelper.dispose();
        mIabHelper = null;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false once dispose has cleared the helper; otherwise it returns what IabHelper
        // reports for this request.
        return mIabHelper != null && mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private String generatePayload(Context context) {
        String payload = "";
        String email = UserEmailFetcher.getEmail(context);
        try {
            // Hashes the account email with a fixed suffix; if hashing throws, the method returns
            // an empty string.
            payload = AeSimpleSHA1.SHA1(email + "so salty!");
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return payload;
    }

    public Promise<IabResult, IabResult, Void> buyVersion(final Activity context, final ContentType type) {
        final String payload = generatePayload(context);
        mOnPurchaseFinishedDeferred = new DeferredObject<>();

        mVersionCheckDeferred.promise().done(new DoneCallback<ContentType>() {
            @Override
            public void onDone(ContentType version) {
                // Uses RC_REQUEST and the payload generated for this call; the launch waits until
                // the version check has resolved.
                mIabHelper.launchPurchaseFlow(context, getSKUforContentType(type), RC_REQUEST, mPurchaseFinishedListener, payload);
            }
        });

        return mOnPurchaseFinishedDeferred.promise();
    }

    private String getSKUforContentType(ContentType type) {
        // TRIAL has no case, so it yields null.
        String sku = null;
        switch (type) {
            case VIDEO:
                sku = SKU_VIDEO_VERSION;
                break;
            case SCIENCE:
                sku = SKU_SCIENCE_VERSION;
                break;
            case FULL:
                sku = SKU_FULL_VERSION;
                break;
        }
        return sku;
    }

    public BillingHelper(Context context) {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        Log.d(TAG, "Starting setup");
        payload = generatePayload(context);
        mVersionCheckDeferred = new DeferredObject<>();
        mIabHelper = new IabHelper(context, base64EncodedPublicKey);
        mIabHelper.enableDebugLogging(true);
        // Setup runs asynchronously, so the constructor returns before the version-check deferred
        // resolves.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                Log.d(TAG, "in-app-billing setup finished");

                // Skips the callback if dispose ran before setup finished.
                if (mIabHelper != null) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                        // without billing only the trial version is available
                        if (mVersionCheckDeferred.isPending()) {
                            mVersionCheckDeferred.resolve(ContentType.TRIAL);
                        }
                    } else {
                        mIabHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });
    }


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mIabHelper != null) {
                Log.d(TAG, "resolving onPurchaseFinishedDeferred");
                // Resolves, never rejects, before the outcome is checked, so callers read
                // isFailure on the result themselves.
                mOnPurchaseFinishedDeferred.resolve(result);
                if (result.isFailure()) {
                    Log.d(TAG, "Purchase not successful");
                } else {
                    Log.d(TAG, "Purchase succesfull");
                    if (purchase.getSku().equals(SKU_FULL_VERSION)){
                        Log.d(TAG, "Full version purchased.");
                    }
                }
            }
        }
    };
}
