// Stand-in for Play Billing's Purchase (not on Maven Central); tests build one with the public constructor.
package com.android.billingclient.api;

/**
 * Unlike Play Billing's Purchase(json, signature), this takes its fields directly.
 */
public class Purchase {

    private final String purchaseToken;
    private final int purchaseState;
    private boolean acknowledged;

    /**
     * Test-facing: a purchase, e.g.
     * new Purchase("token-1", Purchase.PurchaseState.PURCHASED, false),
     * handed to BillingClient.setTestPurchase before the billing flow is launched.
     */
    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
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

        private PurchaseState() {
        }
    }
}
