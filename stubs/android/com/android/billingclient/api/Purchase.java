// Stand-in for Play Billing's Purchase (not on Maven Central); tests build one with the public constructor.
package com.android.billingclient.api;

public class Purchase {

    private final String sku;
    private final String purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;

    /**
     * Test-facing: a purchase of sku, e.g.
     * new Purchase("android.test.purchased", "token-1", Purchase.PurchaseState.PURCHASED, false),
     * handed to BillingClient.setTestPurchase before the billing flow is launched.
     */
    public Purchase(String sku, String purchaseToken, int purchaseState, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** One of PurchaseState. */
    public int getPurchaseState() {
        return purchaseState;
    }

    /** Becomes true once BillingClient.acknowledgePurchase is called with this purchase's token. */
    public boolean isAcknowledged() {
        return acknowledged;
    }

    void markAcknowledged() {
        acknowledged = true;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
