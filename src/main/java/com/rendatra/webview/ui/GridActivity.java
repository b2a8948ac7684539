/*
 * Shows a three-column grid of links read from the text file named by the url extra. The adapter
 * starts empty, and GridAsync fills it once the download ends.
 */
package com.rendatra.webview.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.rendatra.webview.helper.GA;
import com.rendatra.webview.model.GridAdapter;
import com.rendatra.webview.model.GridAsync;

import java.util.ArrayList;

public class GridActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView rec = new RecyclerView(this);
        rec.setLayoutManager(new GridLayoutManager(this, 3));
        // This GA loads its own interstitial, which the adapter tries to show after each tap.
        GridAdapter adapter = new GridAdapter(new ArrayList<>(), new GA(this));
        rec.setAdapter(adapter);
        setContentView(rec);
        // Runs after setContentView, so the empty grid is already on screen while the list
        // downloads.
        new GridAsync(adapter, getIntent().getStringExtra("url")).execute();
    }
}
