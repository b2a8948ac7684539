/*
 * Wraps the ad calls that the screens use. The constructor starts loading one interstitial
 * straight away, and interstitial_show only shows it once it reports loaded. banner_add places a
 * banner into any container, and dialog_ads builds a yes/no dialog around a medium-rectangle
 * banner. gd only reads the config already cached in preferences.
 */
package com.rendatra.webview.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rendatra.webview.model.GDAsync;
import com.startapp.sdk.adsbase.StartAppAd;

public class GA {

    public GDAsync gd;
    Activity activity;
    InterstitialAd interstitial;

    public GA(Activity activity) {
        this.activity = activity;
        // With a null callback, this GDAsync is used only for the cached config that its
        // constructor reads, never for a fetch.
        gd = new GDAsync(activity, null);
        interstitial = new InterstitialAd(activity);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    public void banner_add(ViewGroup view, AdSize size) {
        AdView adView = new AdView(activity);
        adView.setAdSize(size);
        view.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void interstitial_show() {
        // If the ad has not finished loading, the call does nothing and nothing retries it.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void dialog_ads(String title, DialogInterface.OnClickListener listener) {
        FrameLayout banner = new FrameLayout(activity);
        banner_add(banner, AdSize.MEDIUM_RECTANGLE);
        // Only Yes runs the listener; No has no listener, so it just dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle(title).setView(banner)
                .setPositiveButton("Yes", listener).setNegativeButton("No", null).show();
    }

    /**
     * Shows the splash for the activity passed in, which may differ from the one stored in the
     * field.
     */
    public void startapp_init(Activity activity, Bundle savedInstanceState) {
        StartAppAd.showSplash(activity, savedInstanceState);
    }
}
