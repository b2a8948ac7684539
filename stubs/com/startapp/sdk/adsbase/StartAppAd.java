package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.os.Bundle;

// Stand-in for StartApp's splash ad: it shows nothing.
public class StartAppAd {

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }
}
