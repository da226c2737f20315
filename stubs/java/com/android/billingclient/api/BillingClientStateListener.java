// Stand-in for Google Play Billing (com.android.billingclient), members the SDK calls only; see BillingClient.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
}
