// Stand-in for Play Billing 2.x's com.android.billingclient.api.PurchaseHistoryRecord: a past
// purchase as the history query reports it.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String purchaseToken;
    private final String developerPayload;

    PurchaseHistoryRecord(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
