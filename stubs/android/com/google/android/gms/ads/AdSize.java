// Stand-in for Google Mobile Ads' AdSize (not on Maven Central).
package com.google.android.gms.ads;

public final class AdSize {

    /** Full-width banner whose height follows the screen. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
