// Stand-in for Google Mobile Ads' InterstitialAd (not on Maven Central): never loaded, so callers go straight on.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here; the SDK's loadAd throws when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * No ad is served. The listener is not told either: the app sets a listener that starts the
     * next screen only after loadAd, and handles isLoaded() == false itself.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show, since isLoaded() is always false. */
    public void show() {
    }
}
