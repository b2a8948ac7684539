/*
 * Downloads the image at the url extra, shows it and lets the user set it as the wallpaper. The
 * bitmap field is shared between the download task and the button, and the button stays disabled
 * until a bitmap has decoded, so a click always has an image to set.
 */
package com.rendatra.webview.ui;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SetAsActivity extends AppCompatActivity {

    ImageView img;
    Button btnSet;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        btnSet = new Button(this);
        btnSet.setText("Set as wallpaper");
        // Stays disabled until onPostExecute receives a non-null bitmap.
        btnSet.setEnabled(false);
        img = new ImageView(this);
        layout.addView(btnSet);
        layout.addView(img);
        setContentView(layout);

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes success; only an IOException from WallpaperManager changes the message.
                String result = "Wallpaper set";
                try {
                    WallpaperManager.getInstance(SetAsActivity.this).setBitmap(bitmap);
                } catch (IOException e) {
                    result = "Wallpaper not set";
                }
                Toast.makeText(SetAsActivity.this, result, Toast.LENGTH_SHORT).show();
            }
        });

        // The anonymous task runs the download off the main thread and delivers the bitmap back on
        // it.
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... url) {
                // A missing extra reaches new URL as null, which throws MalformedURLException, an
                // IOException, so the result is null and the button stays disabled.
                try (InputStream in = new URL(url[0]).openStream()) {
                    // decodeStream gives null for data it cannot decode, which is handled the same
                    // way as a failed download.
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                // Stored before the button is enabled, so the click handler always reads this
                // result.
                bitmap = result;
                img.setImageBitmap(result);
                btnSet.setEnabled(result != null);
            }
        }.execute(getIntent().getStringExtra("url"));
    }
}
