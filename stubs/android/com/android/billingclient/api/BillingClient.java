// Stand-in for Play Billing's BillingClient (not on Maven Central): nothing is ever paid unless a test sets a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** The purchase the next billing flow ends with; null means the user does not pay. */
    private static Purchase testPurchase;
    /** The purchase last handed out, so acknowledgePurchase can mark it. */
    private static Purchase lastDeliveredPurchase;

    /**
     * Test-facing: the next launchBillingFlow (of any client) answers OK with this purchase, once;
     * later flows are unpaid again. Pass null to drop a purchase that was not used.
     */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored; Play Billing uses it to bind to the Play Store billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    /** Setup always succeeds; the listener hears OK on the main thread. */
    public void startConnection(final BillingClientStateListener listener) {
        // This always reports OK; Play Billing's setup can fail, and it can later call
        // onBillingServiceDisconnected.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Owned purchases are not tracked: nothing is ever bought outside a billing flow. */
    public void queryPurchases(String skuType) {
    }

    /** Answers OK with one SkuDetails per SKU asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * The purchases listener hears, on the main thread, OK with the purchase set by
     * setTestPurchase (used up), or else USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready || params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        final Purchase purchase = testPurchase;
        testPurchase = null;
        // No purchase screen is shown here, unlike with Play Billing; the outcome comes only from
        // setTestPurchase.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    lastDeliveredPurchase = purchase;
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                            Collections.singletonList(purchase));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Answers OK on the main thread; the matching delivered purchase then reports isAcknowledged(). */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final Purchase delivered = lastDeliveredPurchase;
        if (delivered != null && delivered.getPurchaseToken() != null
                && delivered.getPurchaseToken().equals(params.purchaseToken)) {
            delivered.markAcknowledged();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}
