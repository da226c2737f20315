// Stand-in for Google Play Billing (com.android.billingclient): the Play store's in-app billing
// service. It knows the products registered through addProduct and holds no purchases: its
// purchase sheet answers "user cancelled", unless test code sets buyer. Queries and consumes
// answer at once on the calling thread; the purchase sheet answers later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** The person at the purchase sheet; none here, so every sheet is cancelled. Only tests set one. */
    public interface Buyer {
        boolean pays(SkuDetails sku);
    }

    public static Buyer buyer;

    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    /** Every purchase the store has made (what a server verifies a token against). */
    private static final Map<String, Purchase> records = new LinkedHashMap<>();
    /** Purchases owned and not yet consumed. */
    private static final Map<String, Purchase> held = new LinkedHashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Registers a product in the store's catalogue. */
    public static synchronized void addProduct(String type, String sku, String title, long priceMicros, String currency) {
        try {
            products.put(sku, new SkuDetails(new JSONObject().put("productId", sku).put("type", type)
                    .put("title", title).put("price_amount_micros", priceMicros).put("price_currency_code", currency)
                    .put("price", String.format(java.util.Locale.US, "%s %.2f", currency, priceMicros / 1e6)).toString()));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The store's record of the purchase with this token, or null. */
    public static synchronized Purchase storeRecord(String purchaseToken) {
        return purchaseToken == null ? null : records.get(purchaseToken);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, and build does not require it; the library's build throws unless
         * pending purchases are enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("context and listener are required");
            }
            return new BillingClient(context, listener);
        }
    }

    /**
     * Connects at once and reports OK on the calling thread; the library binds to the Play service
     * and reports setup through the listener later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Answers at once on the calling thread, rather than later as the library does.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener answer) {
        if (!ready) {
            answer.onSkuDetailsResponse(disconnected(), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                SkuDetails details = products.get(sku);
                if (details != null && details.getType().equals(params.type)) {
                    found.add(details);
                }
            }
        }
        answer.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        final SkuDetails sku = params.skuDetails;
        synchronized (BillingClient.class) {
            if (sku == null || !products.containsKey(sku.getSku())) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
            }
            for (Purchase p : held.values()) {
                if (p.getSkus().contains(sku.getSku())) {
                    return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Buyer who = buyer;
                if (who == null || !who.pays(sku)) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
                    return;
                }
                List<Purchase> bought = new ArrayList<>();
                bought.add(buy(sku, params));
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private Purchase buy(SkuDetails sku, BillingFlowParams params) {
        try {
            String token = UUID.randomUUID().toString();
            Purchase purchase = new Purchase(new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName()).put("productId", sku.getSku())
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).put("obfuscatedAccountId", params.accountId)
                    .put("obfuscatedProfileId", params.profileId).toString(), sku.getType());
            synchronized (BillingClient.class) {
                records.put(token, purchase);
                held.put(token, purchase);
            }
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Consumes synchronously, calling the listener before returning, where the library answers
     * later.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener answer) {
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            synchronized (BillingClient.class) {
                result = held.remove(params.purchaseToken) != null ? new BillingResult(BillingResponseCode.OK, "")
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
            }
        }
        answer.onConsumeResponse(result, params.purchaseToken);
    }

    /**
     * Answers at once from the unconsumed purchases on the calling thread, where the library
     * answers later.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener answer) {
        if (!ready) {
            answer.onQueryPurchasesResponse(disconnected(), new ArrayList<Purchase>());
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : held.values()) {
                if (p.type.equals(skuType)) {
                    owned.add(p);
                }
            }
        }
        answer.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }
}
