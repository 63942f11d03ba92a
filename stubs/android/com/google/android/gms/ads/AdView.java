// Stand-in for Google Mobile Ads' AdView (not on Maven Central): an empty view in which no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here; the SDK throws if the size is set twice, or is missing when loadAd runs.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is served; the view stays empty (height 0). */
    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
