/*
 * Lets page JavaScript show a short toast, but only while the hosting MainActivity reports secure.
 */
package com.rendatra.webview.model;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.rendatra.webview.ui.MainActivity;

public class WebNotify {

    Context context;

    public WebNotify(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void show(String text) {
        // The context must be the MainActivity itself; any other Context makes this cast throw.
        if (((MainActivity) context).secure) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
