/*
 * Models one in-app purchase receipt and builds it from the JSON string the billing service
 * returns.
 */
package org.selvitix.quotes.billing;

import org.json.JSONObject;

public class Purchase {
    private String orderId;
    private String packageName;
    private String productId;
    private long purchaseTime;
    private int purchaseState;
    private String developerPayload;
    private String purchaseToken;

    /**
     * The object is created before parsing begins, so a receipt that lacks a required key still
     * comes back non-null, with fields set up to that key. orderId and developerPayload use
     * optString and so never stop the parse. Example: a receipt without purchaseToken yields a
     * Purchase with every other field filled and a null token. Malformed JSON leaves all fields at
     * their defaults.
     */
    public static Purchase fromJson(String json){
        Purchase purchase = null;
        try {
            purchase = new Purchase();
            JSONObject object = new JSONObject(json);
            purchase.setOrderId(object.optString("orderId"));
            purchase.setPackageName(object.getString("packageName"));
            purchase.setProductId(object.getString("productId"));
            purchase.setPurchaseTime(object.getLong("purchaseTime"));
            purchase.setPurchaseState(object.getInt("purchaseState"));
            purchase.setDeveloperPayload(object.optString("developerPayload"));
            purchase.setPurchaseToken(object.getString("purchaseToken"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return purchase;
    }

    public String getProductId() {
        return productId;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
