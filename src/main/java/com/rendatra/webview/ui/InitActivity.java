/*
 * First screen of the app. It shows a splash image if the assets hold one and starts GDAsync. When
 * the Respon callback arrives, it reports success or error together with gd.server to analytics,
 * then hands over to SplashActivity and closes itself.
 */
package com.rendatra.webview.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.rendatra.webview.MyApplication;
import com.rendatra.webview.R;
import com.rendatra.webview.model.GDAsync;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class InitActivity extends AppCompatActivity implements GDAsync.Respon {

    GDAsync gd;
    MyApplication analyticsApplication;
    ImageView icon, bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        bg = findViewById(R.id.img_bg);
        icon = findViewById(R.id.img_icon);
        initSplash();
        analyticsApplication = (MyApplication) getApplication();
        gd = new GDAsync(this, this);
        gd.execute();
    }

    @Override
    public void Respon(JSONObject res, int errorcode) {
        String result;
        // Only an errorcode of 1 is reported as "error". Any other value counts as success, and
        // the app moves on in both cases.
        if (errorcode == 1) {
            result = "error";
        } else {
            result = "success";
        }
        analyticsApplication.sendEvent(result, gd.server);
        startActivity(new Intent(this, SplashActivity.class));
        // finish removes this screen from the back stack, so Back from SplashActivity does not
        // return here.
        finish();
    }


    /**
     * If splash.png exists in the assets, it replaces the background and the icon is hidden. If
     * opening it throws IOException, the layout keeps its default images.
     */
    void initSplash() {
        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream;
        try {
            inputStream = assetManager.open("splash.png");
            Drawable d = Drawable.createFromStream(inputStream, null);
            bg.setImageDrawable(d);
            inputStream.close();
            icon.setVisibility(View.INVISIBLE);
        } catch (IOException ex) {
            return;
        }

    }
}
