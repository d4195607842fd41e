/*
 * Stand-in for the in-app billing client, which is not rebuilt here: it reaches no billing
 * service, and nothing can be bought through it. Setup succeeds, the inventory holds no purchase,
 * and every purchase flow ends in a failure result: unpaid. Results arrive later on the main
 * thread, as a billing service's would.
 */
package com.solrevan.stoico.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(() -> listener.onIabSetupFinished(new IabResult(true, "Setup successful (billing stand-in)")));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(true, "Inventory read"), new Inventory()));
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(() -> listener.onConsumeFinished(purchase, new IabResult(true, "Consumed")));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult unpaid = new IabResult(false, "Purchase of " + sku + " (request " + requestCode
                + ") not made: no billing service here, unpaid");
        mHandler.post(() -> listener.onIabPurchaseFinished(unpaid, null));
    }
}
