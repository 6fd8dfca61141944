// Stand-in for Play Billing 2.x's com.android.billingclient.api.BillingClient (a payment service).
// It never charges and never makes a purchase happen by itself: setup answers OK, product queries
// answer from the stand-in's own catalogue (the app's four one-time products, as the server
// stand-in's seed lists them by product_key and in_app_price), and a purchase flow ends
// USER_CANCELED with no purchase. Only test code (in this package) can make it answer
// paid, through the package-private catalogue and paidSkus below; main code cannot reach them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {

    /** Test-only: the products this store offers. */
    static final List<SkuDetails> catalogue = new ArrayList<>();
    /** Test-only: skus whose next purchase flow the buyer pays for. */
    static final List<String> paidSkus = new ArrayList<>();
    /** Purchases made and not yet consumed. */
    static final List<Purchase> owned = new ArrayList<>();

    static {
        String[][] products = {{"vip007", "1.99", "7"}, {"vip030", "4.99", "30"}, {"vip090", "12.99", "90"},
                {"vip365", "39.99", "365"}};
        for (String[] p : products) {
            try {
                catalogue.add(new SkuDetails("{\"productId\":\"com.belvitec.godturtle.tv." + p[0] + "\",\"type\":\"inapp\","
                        + "\"price\":\"US$" + p[1] + "\",\"description\":\"" + p[2] + "天会员\"}"));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails d : catalogue) {
            if (d.getType().equals(params.getSkuType()) && params.getSkusList().contains(d.getSku())) {
                found.add(d);
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (listener == null) return result(BillingResponseCode.DEVELOPER_ERROR);
        String sku = params.getSkuDetails().getSku();
        if (paidSkus.remove(sku)) {
            Purchase p = new Purchase(sku, "token-" + System.nanoTime());
            owned.add(p);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), new ArrayList<>(Collections.singletonList(p))));
        } else {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase p : owned) {
            if (typeOf(p.getSku()).equals(skuType)) {
                records.add(new PurchaseHistoryRecord(p.getPurchaseToken(), p.getDeveloperPayload()));
            }
        }
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(result(code), params.getPurchaseToken()));
    }

    private static String typeOf(String sku) {
        for (SkuDetails d : catalogue) {
            if (d.getSku().equals(sku)) return d.getType();
        }
        return SkuType.INAPP;
    }
}
