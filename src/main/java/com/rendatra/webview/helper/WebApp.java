/*
 * Exposes analytics events and app sharing to page JavaScript. Each call acts only while the
 * hosting MainActivity's secure flag is set; in the tests that flag follows whether the last page
 * to start loading was https.
 */
package com.rendatra.webview.helper;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.rendatra.webview.GLOBAL;
import com.rendatra.webview.MyApplication;
import com.rendatra.webview.ui.MainActivity;

public class WebApp {

    Activity activity;
    MyApplication analytics;

    public WebApp(Activity activity) {
        this.activity = activity;
    }

    public void setAnalytics(MyApplication analytics) {
        this.analytics = analytics;
    }

    @JavascriptInterface
    public void sendEvent(String category, String action) {
        // The activity must be a MainActivity or the cast throws, and setAnalytics must have been
        // called or analytics is null.
        if (((MainActivity) activity).secure) {
            analytics.sendEvent(category, action);
        }
    }

    @JavascriptInterface
    public void shareApp() {
        if (((MainActivity) activity).secure) {
            GLOBAL.shareApp(activity);
        }
    }
}
