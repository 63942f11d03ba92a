// Stand-in for Google Mobile Ads' MobileAds (not on Maven Central): no ad SDK, nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
