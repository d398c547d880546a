// Stand-in for the Play Store's billing service. It answers unpaid: it lists only the purchases
// that a test's own call has added, and its buy intent opens the store's purchase screen, which
// completes no purchase here.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class StoreService extends IInAppBillingService.Stub {
    private final Context context;
    private final ArrayList<String> purchases = new ArrayList<String>();

    public StoreService(Context context) {
        this.context = context;
    }

    /** For tests only: adds a purchase's JSON to the list that getPurchases gives. */
    public void addPurchase(String json) {
        purchases.add(json);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        // Ignores the continuation token and gives every added purchase in one page, with no item
        // or signature list, both of which the Play service also returns.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(purchases));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
