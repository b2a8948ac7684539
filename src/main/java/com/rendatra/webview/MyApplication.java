/*
 * Receives the events that WebApp passes on from web pages and writes each one to the log.
 */
package com.rendatra.webview;

import android.app.Application;
import android.util.Log;

// Stand-in for the analytics service: each event is written as one log line.
public class MyApplication extends Application {

    public void sendEvent(String category, String action) {
        Log.i("analytics", category + " " + action);
    }
}
