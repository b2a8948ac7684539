/*
 * Main screen: a navigation drawer whose entries come from the "menu" list in ga.gd, a WebView for
 * pages and a three-column grid for .txt URLs, plus banner and interstitial ads. Every URL from a
 * menu tap or from a link inside the page first goes through GLOBAL.redirectURL, which may start a
 * native screen instead. Otherwise openUrl chooses between the grid and the web view. The
 * WebViewClient shares error_load and secure with the class; error_load decides, as each load
 * ends, between the page and the error view.
 */
package com.rendatra.webview.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdSize;
import com.rendatra.webview.GLOBAL;
import com.rendatra.webview.MyApplication;
import com.rendatra.webview.R;
import com.rendatra.webview.helper.GA;
import com.rendatra.webview.helper.WebApp;
import com.rendatra.webview.model.GridAdapter;
import com.rendatra.webview.model.GridAsync;
import com.rendatra.webview.model.MenuObject;
import com.rendatra.webview.model.WebNotify;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        SwipeRefreshLayout.OnRefreshListener {

    WebView web;
    List<MenuObject> listMenu = new ArrayList<>();
    GridAdapter adapter;
    RecyclerView rec;
    GA ga;
    MyApplication analytics;
    WebApp webApp;
    DrawerLayout drawer;
    View error_web;
    SwipeRefreshLayout refresh;

    /**
     * Next item id for the dynamic menu entries. The first entry gets 200 and the second 201, so
     * onNavigationItemSelected maps an id back to its listMenu index by subtracting 200.
     */
    int menui = 200;
    /**
     * Set by onReceivedError during a load and read in onPageFinished to choose between the page
     * and the error view.
     */
    Boolean error_load = false;
    /**
     * True while the current page was started from an https: URL. It is volatile, so a read on
     * another thread sees the latest value written by onPageStarted.
     */
    public volatile boolean secure;

    /**
     * Fixed ids for the extra drawer entries: 501 policy, 502 rate and 503 exit. The two group ids
     * keep these apart from the dynamic entries.
     */
    int IDMENUPOLICY = 501;
    int IDMENURATE = IDMENUPOLICY + 1;
    int IDMENUEXIT = IDMENUPOLICY + 2;
    int IDGROUPMENU = 112;
    int IDGROUPOTHER = 113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ga = new GA(this);
        setContentView(R.layout.activity_nav);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // webApp receives the analytics object before initWeb registers it as a JavaScript
        // interface.
        webApp = new WebApp(this);
        analytics = (MyApplication) getApplication();
        webApp.setAnalytics(analytics);
        rec = findViewById(R.id.rec);
        rec.setLayoutManager(new GridLayoutManager(this, 3));
        rec.setHasFixedSize(true);

        // The adapter starts empty and is filled by GridAsync when openUrl gets a .txt URL.
        adapter = new GridAdapter(new ArrayList<>(), ga);
        rec.setAdapter(adapter);

        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        refresh = findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);

        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.sendEvent("button-click", "toolbar");
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT, true);
                analytics.sendEvent("button-click", "floating");
            }
        });
        // initWeb must run before initMenu. initMenu opens the first entry through openUrl, which
        // needs web, error_web, refresh and adapter to be set already.
        initWeb();
        initMenu();
        ga.banner_add(findViewById(R.id.banner), AdSize.BANNER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nav, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            GLOBAL.shareApp(this);
        }
        analytics.sendEvent("shareapp", "toolbar");
        return super.onOptionsItemSelected(item);
    }

    /**
     * An error hides the page as INVISIBLE, so it keeps its space, and shows the error view. No
     * error shows the page and removes the error view from the layout with GONE.
     */
    void webShow(Boolean error) {
        web.setVisibility(error ? View.INVISIBLE : View.VISIBLE);
        error_web.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    WebViewClient wvc = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String
                failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            error_load = true;

        }

        // Returning true stops the WebView from loading a URL that redirectURL has already handed
        // to another screen. Returning false lets the WebView load it.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return GLOBAL.redirectURL(MainActivity.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the flag at each start keeps an error from an earlier page from hiding this
            // one.
            error_load = false;
            secure = url.startsWith("https:");
            refresh.setRefreshing(true);
        }

        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
            // Stops the spinner started in onPageStarted, then shows the page or the error view
            // depending on whether any error arrived since that start.
            refresh.setRefreshing(false);

            webShow(error_load);
        }
    };

    @SuppressLint("AddJavascriptInterface")
    void initWeb() {
        error_web = findViewById(R.id.web_error);
        web = findViewById(R.id.web);
        web.setWebViewClient(wvc);
        // Page scripts reach webApp's exposed methods as window.Android and WebNotify's as
        // window.Notify. This only works because JavaScript is enabled on the next line.
        web.addJavascriptInterface(webApp, "Android");
        web.addJavascriptInterface(new WebNotify(this), "Notify");
        web.getSettings().setJavaScriptEnabled(true);

    }

    void initMenu() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();

        menu.clear();
        // Entries are loaded from ga.gd only while its isReview flag is false.
        if (!ga.gd.isReview) {
            listMenu.addAll(ga.gd.getListMenuObject("menu"));
        }
        // With no entries, a single item titled with the app name and pointing to GLOBAL.homepage
        // is added. This means listMenu.get(0) below always has an element.
        if (listMenu.size() == 0) {
            MenuObject m = new MenuObject();
            m.setTitle(getString(R.string.app_name));
            m.setContent(GLOBAL.homepage);
            listMenu.add(m);
        }

        for (MenuObject m : listMenu) {
            menu.add(IDGROUPMENU, menui, 0, m.getTitle());
            menui++;
        }

        // Makes the dynamic entries exclusively checkable, so only one of them shows as selected
        // at a time.
        menu.setGroupCheckable(IDGROUPMENU, true, true);
        //Others
        menu.add(IDGROUPOTHER, IDMENUPOLICY, 0, "Privacy Policy").setIcon(R.drawable.ic_book);
        menu.add(IDGROUPOTHER, IDMENURATE, 0, "Rate App").setIcon(R.drawable.ic_stars);
        menu.add(IDGROUPOTHER, IDMENUEXIT, 0, "Exit").setIcon(R.drawable.ic_close);

        // Opens the first entry at startup. If redirectURL started another screen for it, nothing
        // is loaded here.
        MenuObject m = listMenu.get(0);
        if (!GLOBAL.redirectURL(this, m.getContent())) {
            openUrl(m.getContent());
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Back first closes an open drawer, then steps back through the web history. Only
                // at the start of the history does it show an interstitial and an exit dialog
                // whose button finishes the activity. super is never called for Back.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    if (web.canGoBack()) {
                        web.goBack();
                    } else {
                        ga.interstitial_show();
                        ga.dialog_ads(getString(R.string.exit_title), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                    }
                }
                return false;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // For dynamic entries, the item id minus 200 gives the listMenu index. If redirectURL
        // starts another screen, the method returns false: the item is not marked selected, the
        // drawer stays open and nothing is logged.
        if (item.getGroupId() == IDGROUPMENU) {
            MenuObject mo = listMenu.get(id - 200);
            if (mo == null) {
                return false;
            }
            if (GLOBAL.redirectURL(this, mo.getContent())) {
                return false;
            }

            analytics.sendEvent("menu", mo.getTitle());
            openUrl(mo.getContent());
            ga.interstitial_show();
        }
        if (id == IDMENUPOLICY) {
            // The privacy policy is a bundled asset page, and it is loaded through openUrl, so it
            // appears in the web view.
            openUrl("file:///android_asset/privacy.html");
        }
        if (id == IDMENURATE) {
            GLOBAL.rateApp(this);
        }
        if (id == IDMENUEXIT) {
            ga.interstitial_show();
            ga.dialog_ads(getString(R.string.exit_title), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Exit returns before closeDrawer, which leaves the drawer open behind the dialog.
            return true;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current page, and onPageStarted and onPageFinished then
        // drive the spinner.
        web.reload();
    }

    void openUrl(String url) {
        analytics.sendEvent("open-url", url);
        // Text file URLs are shown as a grid instead of in the web view
        if (url.trim().endsWith(".txt")) {
            new GridAsync(adapter, url).execute();
            refresh.setVisibility(View.GONE);
            rec.setVisibility(View.VISIBLE);
        } else {
            refresh.setVisibility(View.VISIBLE);
            web.loadUrl(url);
            rec.setVisibility(View.GONE);
        }
    }
}
