/*
 * Walks the real startup flow against the server named by the app.server system property, falling
 * back to GLOBAL.server_app, and prints each slide, the menu titles and the first URL the web view
 * loads.
 */
package com.rendatra.webview.ui;

import android.content.Intent;

import com.rendatra.webview.GLOBAL;
import com.rendatra.webview.R;
import com.rendatra.webview.model.MenuObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        GLOBAL.server_app = System.getProperty("app.server", GLOBAL.server_app);
        InitActivity init = Robolectric.setupActivity(InitActivity.class);
        init.gd.get();
        ShadowLooper.idleMainLooper();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppTest.next(init)).setup().get();
        Intent main;
        // Clicks next until the splash starts another activity; i indexes the slide on screen, so
        // splash.list needs at least one slide per click.
        for (int i = 0; (main = AppTest.next(splash)) == null; i++) {
            MenuObject slide = splash.list.get(i);
            System.out.println("Slide: " + slide.getTitle() + " / " + slide.getSubtitle());
            splash.findViewById(R.id.btn_next).performClick();
        }
        // Builds MainActivity from the exact intent the splash sent, extras included.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        System.out.println("Menu: " + AppTest.titles(activity));
        System.out.println("Web view loads: " + shadowOf(activity.web).getLastLoadedUrl());
    }
}
