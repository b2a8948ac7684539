package com.google.android.gms.ads;

// Stand-in for the ad network's ad sizes.
public class AdSize {

    public static final AdSize BANNER = new AdSize();
    /**
     * Sizes here carry no width or height, unlike the SDK's AdSize.
     */
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();
}
