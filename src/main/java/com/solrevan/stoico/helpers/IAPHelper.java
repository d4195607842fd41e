/*
 * Wraps an IabHelper for the single product SKU_UNLOCK. The constructor starts billing setup
 * asynchronously. Once setup succeeds it queries the inventory, and any owned purchase of the SKU
 * is then consumed so it can be bought again. startInAppPurchase launches the purchase flow, which
 * reports to the stored purchase listener. Each callback does nothing once mHelper is null.
 */
package com.solrevan.stoico.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.solrevan.stoico.iab.IabHelper;
import com.solrevan.stoico.iab.IabResult;
import com.solrevan.stoico.iab.Inventory;
import com.solrevan.stoico.iab.Purchase;

public class IAPHelper {

    public final static String PREFERENCE_IS_PREMIUM = "PREFERENCE_IS_PREMIUM";

    /**
     * The same product id is used both to launch the purchase and to look it up in the inventory.
     */
    private static final String SKU_UNLOCK = "donation";
    private static String TAG = "IAPHelper";

    IabHelper mHelper;
    Activity mActivity;
    SharedPreferences sharedPref;
    private boolean mIsPremium = true;

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

    public IAPHelper(final Activity activity) {
        mActivity = activity;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(mActivity);

        // compute your public key and store it in base64EncodedPublicKey
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        // Setup finishes later, and its callback reads mGotInventoryListener at that moment rather
        // than when startSetup is called.
        mHelper.startSetup(new
            IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (mHelper == null) return;
                    if (!result.isSuccess()) {
                        Log.d(TAG,"[IAP] Problem setting up In-app Billing: " + result);
                    } else {
                        Log.d(TAG,"[IAP] Setup successful. Querying inventory.");
                        // The inventory result goes to mGotInventoryListener, which decides
                        // whether to consume.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            });

        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result,
                                              Purchase purchase) {
                if (mHelper == null) {
                    Log.d(TAG,"[IAP] mHelper is null!");
                    return;
                }

                // Both branches only log; a successful purchase is consumed only when a later
                // inventory query finds it.
                if (result.isFailure()) {
                    Log.d(TAG,"[IAP] Error purchasing: " + result);
                    return;
                }
                else {
                    Log.d(TAG,"[IAP] Purchase successful");
                }
            }
        };

        mConsumeFinishedListener =
                new IabHelper.OnConsumeFinishedListener() {
                    public void onConsumeFinished(Purchase purchase,
                                                  IabResult result) {
                        if (mHelper == null) return;
                        // Only success is logged, and a failed consumption is ignored.
                        if (result.isSuccess()) {
                            Log.d(TAG,"[IAP] Consumption successful. Provisioning.");
                        }
                    }
                };

        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {
                if (mHelper == null) return;
                if (result.isFailure()) {
                    // An inventory failure is shown to the user as a long toast carrying the
                    // result message.
                    Toast.makeText(mActivity, "Inventory error: " + result.getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    // getPurchase returns null when the SKU is not owned. Consuming an owned
                    // purchase clears ownership so the item can be bought again.
                    if (inventory.getPurchase(SKU_UNLOCK) != null){
                        mHelper.consumeAsync(inventory.getPurchase(SKU_UNLOCK),
                                mConsumeFinishedListener);
                    }
                }
            }
        };
    }

    public static boolean getPremiumStatus(Context context) {
        return true;
    }

    public void startInAppPurchase() {
        // 10001 is the request code passed to the purchase flow, and the outcome arrives at
        // mPurchaseFinishedListener.
        mHelper.launchPurchaseFlow(mActivity, SKU_UNLOCK, 10001,
                mPurchaseFinishedListener, "");
    }

}
