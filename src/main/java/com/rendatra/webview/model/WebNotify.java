package com.rendatra.webview.model;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class WebNotify {

    Context context;

    public WebNotify(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
