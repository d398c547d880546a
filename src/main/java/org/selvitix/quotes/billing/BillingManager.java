/*
 * Keeps one shared billing object that holds the in-app billing service binder and a listener,
 * along with a static ready flag that other code sets and reads. Callers bind with the connection
 * from getConnection, whose callbacks store or clear the service and notify the listener.
 * getPurchases then pages through owned in-app items on that stored service.
 */
package org.selvitix.quotes.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import com.android.vending.billing.IInAppBillingService;

import org.selvitix.quotes.App;

public class BillingManager {
    public final String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    private static boolean ready;
    private IInAppBillingService service;
    private static BillingManager instance;
    private BillingListener listener;

    /**
     * Both callbacks call the listener without a null check, so setListener has to run before the
     * connection is bound.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BillingManager.this.service = IInAppBillingService.Stub.asInterface(service);
            listener.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BillingManager.this.service = null;
            listener.onDisconnected();
        }
    };


    public static void setListener(BillingListener listener) {
        if(instance == null) instance = new BillingManager();
        instance.listener = listener;
    }

    public static void setReady(boolean mReady) {
        ready = mReady;
    }

    public static boolean isReady() {
        return ready;
    }

    public static BillingManager getInstance(){
        if(instance == null) instance = new BillingManager();
        return instance;
    }

    /**
     * These two getters read from the static instance rather than from this, so they always return
     * the shared state.
     */
    public IInAppBillingService getService() {
        return instance.service;
    }

    public ServiceConnection getConnection() {
        return instance.connection;
    }

    // Collects all in-app purchases, following continuation tokens
    public ArrayList<Purchase> getPurchases(){
        // The first request passes a null token, and each later request reuses the token the
        // previous page returned; two pages mean two service calls. If the service is not yet
        // connected, service is null and the call throws inside the try. In that case token stays
        // null, the loop ends and an empty list is returned.
        ArrayList<Purchase> list = new ArrayList<Purchase>();
        String token = null;
        do{
            Bundle purchases = null;
            try {
                purchases = service.getPurchases(3, App.getInstance().getPackageName(), "inapp", token);
                if(purchases != null) {
                    List<String> receipts = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    if (receipts != null)
                        for (String receipt : receipts) {
                            list.add(Purchase.fromJson(receipt));
                        }
                    token = purchases.getString("INAPP_CONTINUATION_TOKEN");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }while(token != null);
        return list;
    }

    public interface BillingListener {
        void onConnected();
        void onDisconnected();
    }
}
