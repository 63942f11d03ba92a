// Stand-in for Play Billing's SkuDetails (not on Maven Central): one per requested product, handed back to the billing flow.
package com.android.billingclient.api;

public final class SkuDetails {

    /**
     * Empty, unlike Play Billing's SkuDetails, which parses product JSON.
     */
    SkuDetails() {
    }
}
