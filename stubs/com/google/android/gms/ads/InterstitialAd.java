package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

// Stand-in for the ad network's interstitial: it loads nothing and logs when it is shown.
public class InterstitialAd {

    boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // Counts as loaded at once here, whereas the SDK loads asynchronously.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("ads", "interstitial shown");
    }
}
