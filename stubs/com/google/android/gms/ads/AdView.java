package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

// Stand-in for the ad network's banner: an empty view that loads nothing.
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    /**
     * Loads and shows no ad here, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }
}
