/*
 * Robolectric tests that drive the app from end to end against a local HTTP server: every .json
 * request gets the current config text, and any other path is read from stubs/app-server.
 * AsyncTasks run inline, so a launch fetches the config inside execute, and idling the main looper
 * delivers the results. The helpers start activities, report the next started intent as "short
 * class name, then url", and check the log lines that the ad and analytics classes write. The
 * tests cover the splash flow, the menu, fallbacks when the server is down or in review, link
 * routing, the grid, video and wallpaper screens, back handling and the JavaScript bridges.
 */
package com.rendatra.webview.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import com.rendatra.webview.GLOBAL;
import com.rendatra.webview.R;
import com.rendatra.webview.helper.WebApp;
import com.rendatra.webview.model.WebNotify;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * org.json accepts single-quoted strings. The config has two slides and three menu items: a
     * web page, a grid list whose $ becomes the server address, and a video: link.
     */
    static final String CONFIG = "{'splash':[{'title':'Hello','subtitle':'One'},{'title':'World','subtitle':'Two'}],"
            + "'menu':[{'title':'Home','content':'http://home.example/'},{'title':'List','content':'$/list.txt'},"
            + "{'title':'Clip','content':'video:v.mp4'}]}";
    /**
     * Static so that one server serves every test in the run; config holds what the next .json
     * request returns.
     */
    static String server, config;

    @Before
    public void setUp() throws IOException {
        // The server starts once and is reused; port 0 lets the system pick a free port.
        if (server == null) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                String path = ex.getRequestURI().getPath();
                // Every .json path returns config whatever the package name; any other path is
                // read from disk, relative to the working directory.
                byte[] body = path.endsWith(".json") ? config.getBytes() : Files.readAllBytes(Paths.get("stubs/app-server", path));
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            http.start();
            server = "http://127.0.0.1:" + http.getAddress().getPort();
        }
        // Reset for each test because some tests point it at port 1 so that the fetch fails.
        GLOBAL.server_app = server;
        // Runs AsyncTask work on the calling thread; onPostExecute is still posted to the main
        // looper, which the helpers idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static String launch(String json) {
        config = json.replace("$", server);
        // InitActivity fetches the config, and the result is the screen it opened next.
        return opened(start(InitActivity.class, null));
    }

    static <T extends Activity> T start(Class<T> cls, String url) {
        // setup() takes the activity through create, start and resume; url is put as the extra
        // even when it is null.
        T activity = Robolectric.buildActivity(cls, new Intent().putExtra("url", url)).setup().get();
        // Runs the posted work, such as onPostExecute, so results are on screen before the test
        // checks them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static MainActivity main(String json) {
        launch(json);
        // launch runs first so that the config is cached in preferences before MainActivity reads
        // it.
        return start(MainActivity.class, null);
    }

    static Menu menu(MainActivity main) {
        return main.<NavigationView>findViewById(R.id.nav_view).getMenu();
    }

    static String titles(MainActivity main) {
        String titles = "";
        for (int i = 0; i < menu(main).size(); i++) {
            // For example, the default config gives "Home;List;Clip;Privacy Policy;Rate
            // App;Exit;".
            titles += menu(main).getItem(i).getTitle() + ";";
        }
        return titles;
    }

    static <T> T content(Activity activity) {
        // The first child of the content frame is the view passed to setContentView; the cast is
        // unchecked and takes whatever type the caller assigns.
        return (T) activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
    }

    static CharSequence text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText();
    }

    static boolean logged(String msg) {
        // The whole message must match exactly, not just a part of it.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(msg));
    }

    static Intent next(Activity activity) {
        // Each call consumes one intent, so repeated calls walk through the started activities and
        // give null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String opened(Activity activity) {
        Intent it = next(activity);
        // For example, ".ui.SplashActivity null" when no url extra was set; if nothing was
        // started, it is null here and this line throws.
        return it.getComponent().getShortClassName() + " " + it.getStringExtra("url");
    }

    static boolean drawerOpen(MainActivity main) {
        // Advances the clock past the drawer animation so that computeScroll settles the drawer in
        // its final position before isDrawerOpen is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.drawer.computeScroll();
        ShadowLooper.idleMainLooper();
        return main.drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void launchFetchesConfigAndOpensSlides() {
        // With the server reachable, InitActivity opens the splash and logs success with the full
        // config URL.
        assertEquals(".ui.SplashActivity null", launch(CONFIG));
        assertTrue(logged("success " + server + "/com.rendatra.webview.json"));
    }

    @Test
    public void slidesPageOnThenOpenMainScreen() {
        launch(CONFIG);
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals("Hello", text(splash, R.id.slider_title));
        // The first tap moves to the second and last slide, whose button reads GOT IT; the second
        // tap opens MainActivity and shows the interstitial.
        splash.findViewById(R.id.btn_next).performClick();
        assertEquals("GOT IT", text(splash, R.id.btn_next));
        splash.findViewById(R.id.btn_next).performClick();
        assertEquals(".ui.MainActivity null", opened(splash));
        assertTrue(logged("interstitial shown"));
    }

    @Test
    public void mainScreenListsMenuAndOpensFirstItem() {
        MainActivity main = main(CONFIG);
        // Config items come first, then the three built-in entries, and the first item's link
        // loads at start.
        assertEquals("Home;List;Clip;Privacy Policy;Rate App;Exit;", titles(main));
        assertEquals("http://home.example/", shadowOf(main.web).getLastLoadedUrl());
        main.findViewById(R.id.fab).performClick();
        assertTrue(drawerOpen(main));
    }

    @Test
    public void serverUnreachableOrReviewFallsBackToHomepage() {
        // Port 1 refuses the connection, so the error is logged, the splash falls back to built-in
        // slides (subtitle 2.0.0) and MainActivity loads GLOBAL.homepage.
        GLOBAL.server_app = "http://127.0.0.1:1";
        launch(CONFIG);
        assertTrue(logged("error http://127.0.0.1:1/com.rendatra.webview.json"));
        SplashActivity splash = start(SplashActivity.class, null);
        assertEquals("2.0.0", text(splash, R.id.slider_subtitle));
        assertEquals(GLOBAL.homepage, shadowOf(start(MainActivity.class, null).web).getLastLoadedUrl());

        GLOBAL.server_app = server;
        // The replace adds review:true to every object, the top-level one included; then the
        // config menu gives way to one built-in entry and the homepage loads.
        MainActivity review = main(CONFIG.replace("{", "{'review':true,"));
        assertEquals("Rendatra;Privacy Policy;Rate App;Exit;", titles(review));
        assertEquals(GLOBAL.homepage, shadowOf(review.web).getLastLoadedUrl());
    }

    @Test
    public void menuItemsOpenPageGridAndVideo() {
        MainActivity main = main(CONFIG);
        // Item 1 is the List entry, whose content is a text file on the server; it shows the
        // in-place grid with two entries and logs "menu List".
        main.onNavigationItemSelected(menu(main).getItem(1));
        ShadowLooper.idleMainLooper();
        assertTrue(main.rec.isShown());
        assertEquals(2, main.adapter.getItemCount());
        assertTrue(logged("menu List"));

        // The client's callbacks are driven by hand: a start shows the refresh spinner, an error
        // (code -2) followed by a finish shows the error view, and onRefresh reloads once.
        main.onNavigationItemSelected(menu(main).getItem(0));
        WebViewClient client = shadowOf(main.web).getWebViewClient();
        client.onPageStarted(main.web, "http://home.example/", null);
        assertTrue(main.refresh.isRefreshing());
        client.onReceivedError(main.web, -2, null, null);
        client.onPageFinished(main.web, null);
        assertTrue(main.error_web.isShown());
        main.onRefresh();
        assertEquals(1, shadowOf(main.web).getReloadInvocations());

        // The video: prefix opens VideoActivity with the rest of the link as its url.
        main.onNavigationItemSelected(menu(main).getItem(2));
        assertEquals(".ui.VideoActivity v.mp4", opened(main));
    }

    @Test
    public void linksOpenBrowserScreensOrLoadInPlace() {
        MainActivity main = main(CONFIG);
        WebViewClient client = shadowOf(main.web).getWebViewClient();
        // On the first pass only Opera resolves, which ends in the No Apps found toast; once
        // Chrome is added, the second pass starts a chooser whose inner intent targets Chrome with
        // the target=blank query removed.
        for (String browser : new String[]{"com.opera.browser", "com.android.chrome"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = browser;
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://o.example/")), info);
            assertTrue(client.shouldOverrideUrlLoading(main.web, "http://o.example/?target=blank"));
        }
        assertEquals("No Apps found", ShadowToast.getTextOfLatestToast());
        Intent chosen = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.chrome http://o.example/", chosen.getPackage() + " " + chosen.getData());

        // Each prefix maps to a screen, and the part after the colon becomes the url; for example,
        // set:SetAs opens .ui.SetAsActivity with url SetAs.
        for (String link : new String[]{"video:Video", "set:SetAs", "grid:Grid"}) {
            assertTrue(client.shouldOverrideUrlLoading(main.web, link));
            String name = link.split(":")[1];
            assertEquals(".ui." + name + "Activity " + name, opened(main));
        }
        // A plain link without target=blank is not overridden, so it loads in the web view itself.
        assertFalse(client.shouldOverrideUrlLoading(main.web, "http://page.example/"));
    }

    @Test
    public void gridScreenShowsListAndOpensTappedLink() {
        // Reads list.txt from stubs/app-server; with inline tasks and the looper idled, the cells
        // are already laid out.
        RecyclerView rec = content(start(GridActivity.class, server + "/list.txt"));
        TextView cell = (TextView) rec.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Wallpaper", cell.getText());
        cell.performClick();
        // The expected URL comes from the text of list.txt, not from the test server's port.
        assertEquals(".ui.SetAsActivity http://127.0.0.1:8080/wallpaper.png", opened((Activity) rec.getContext()));

        // An unreachable server leaves the grid empty.
        rec = content(start(GridActivity.class, "http://127.0.0.1:1/list.txt"));
        assertEquals(0, rec.getAdapter().getItemCount());
    }

    @Test
    public void videoScreenPlaysLink() {
        VideoView video = content(start(VideoActivity.class, "http://clip.example/c.mp4"));
        assertEquals("http://clip.example/c.mp4", shadowOf(video).getVideoURIString());
    }

    /**
     * Records the bitmap instead of changing the system wallpaper.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        static Bitmap set;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            set = bitmap;
        }
    }

    @Test
    @Config(shadows = ShadowWallpaper.class)
    public void wallpaperScreenShowsAndSetsImage() {
        SetAsActivity setAs = start(SetAsActivity.class, server + "/wallpaper.png");
        assertNotNull(setAs.img.getDrawable());
        setAs.btnSet.performClick();
        // wallpaper.png under stubs/app-server must be 64 pixels wide for this check to pass.
        assertEquals(64, ShadowWallpaper.set.getWidth());
    }

    @Test
    public void shareRatePrivacyBackAndExit() {
        MainActivity main = main(CONFIG);
        // Sharing sends text that ends in ?id= plus the package name, and Rate App opens a link
        // with the same ending.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        assertTrue(next(main).getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.rendatra.webview"));
        // Items 3, 4 and 5 are the built-in Privacy Policy, Rate App and Exit entries, in that
        // order.
        main.onNavigationItemSelected(menu(main).getItem(4));
        assertTrue(next(main).getDataString().endsWith("?id=com.rendatra.webview"));
        main.onNavigationItemSelected(menu(main).getItem(3));
        assertEquals("file:///android_asset/privacy.html", shadowOf(main.web).getLastLoadedUrl());

        // Back first closes an open drawer, then goes back in the page history, and only with
        // neither left asks whether to exit.
        main.drawer.openDrawer(Gravity.START, false);
        main.onKeyDown(KEYCODE_BACK, null);
        assertFalse(drawerOpen(main));
        shadowOf(main.web).setCanGoBack(true);
        main.onKeyDown(KEYCODE_BACK, null);
        assertEquals(1, shadowOf(main.web).getGoBackInvocations());
        shadowOf(main.web).setCanGoBack(false);
        main.onKeyDown(KEYCODE_BACK, null);
        assertEquals("Exit the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        main.onNavigationItemSelected(menu(main).getItem(5));
        // -1 is DialogInterface.BUTTON_POSITIVE; tapping Yes finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pagesReachAppThroughBridges() {
        MainActivity main = main(CONFIG);
        // The bridges are registered under the names Android and Notify.
        WebApp android = (WebApp) shadowOf(main.web).getJavascriptInterface("Android");
        WebViewClient client = shadowOf(main.web).getWebViewClient();
        // An http page start clears secure, so the first event is dropped; an https start sets it,
        // so the second is logged.
        client.onPageStarted(main.web, "http://home.example/", null);
        android.sendEvent("page", "http");
        client.onPageStarted(main.web, "https://home.example/", null);
        android.sendEvent("page", "clicked");
        assertTrue(logged("page clicked") && !logged("page http"));
        android.shareApp();
        assertEquals(Intent.ACTION_SEND, next(main).getAction());
        ((WebNotify) shadowOf(main.web).getJavascriptInterface("Notify")).show("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
