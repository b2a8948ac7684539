/*
 * Static helpers shared by the activities: opening the store page, sharing the app link, opening a
 * URL through an app chooser that leaves out some browser packages, and routing special URL
 * prefixes to native screens. redirectURL is the entry point that the web view and the menus use.
 * It returns true when it has already started another screen, and false when the caller should
 * load the URL itself. homepage is the fallback page that MainActivity opens when no menu entries
 * are configured.
 */
package com.rendatra.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.rendatra.webview.ui.GridActivity;
import com.rendatra.webview.ui.SetAsActivity;
import com.rendatra.webview.ui.VideoActivity;

import java.util.ArrayList;
import java.util.List;

public class GLOBAL {

    public static String server_app = "http://app-server.example";
    public static String homepage = "http://homepage.example/p/1.html";


    /**
     * Opens the store details page for this package with ACTION_VIEW. If no installed app can
     * handle it, startActivity throws ActivityNotFoundException.
     */
    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google" +
                ".com/store/apps/details?id=" + context.getPackageName())));
    }

    public static void shareApp(Context context) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context
                .getPackageName());
        context.startActivity(sendIntent);
    }


    /**
     * Each handler's package name is checked against these keywords in browserUrl, and a match
     * leaves that package out of the chooser.
     */
    private static String[] BLOCKED_BROWSER_KEYWORD = {"uc", "opera", "baidu", "apus", "ksmobile"};

    /**
     * Builds one explicit ACTION_VIEW intent per allowed handler, then shows a chooser with the
     * first intent as its base and the rest as EXTRA_INITIAL_INTENTS. For example, three allowed
     * handlers give one base intent plus two initial intents. If no handler is left, it only shows
     * a toast.
     */
    public static void browserUrl(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        List<ResolveInfo> installedActivities = context.getPackageManager()
                .queryIntentActivities(browserIntent, 0);
        ArrayList<Intent> targetintent = new ArrayList<>();

        for (ResolveInfo cur : installedActivities) {

            Boolean isBlock = false;
            for (String key : BLOCKED_BROWSER_KEYWORD) {
                if (cur.activityInfo.packageName.indexOf(key) > 0) {
                    isBlock = true;
                }
            }
            if (!isBlock) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.setPackage(cur.activityInfo.packageName);
                targetintent.add(i);
            }
        }

        if (targetintent.size() > 0) {
            // remove(0) takes the base intent out of the list so it is not offered twice among the
            // initial intents.
            Intent chooserIntent = Intent.createChooser(targetintent.remove(0), "Open with");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetintent.toArray(new Parcelable[]{}));
            context.startActivity(chooserIntent);
        } else {
            Toast.makeText(context, "No Apps found", Toast.LENGTH_SHORT).show();
        }
    }

    public static Boolean redirectURL(Context context, String url) {
        Log.d("redirect",url);
        if (url.startsWith("http") && url.indexOf("target=blank") > 0) {
            GLOBAL.browserUrl(context, url.replace("&target=blank", "").replace("?target=blank", ""));
            return true;
        } else {
            Intent it = null;
            // All prefixes are removed up front, while the checks below still test the untouched
            // url to choose the activity.
            String link = url.replace("set:", "").replace("video:", "").replace("grid:", "").replace("wallpaper:", "");
            if (url.startsWith("video:")) {
                it = new Intent(context, VideoActivity.class);
            }
            if (url.startsWith("set:")||url.startsWith("wallpaper:")) {
                it = new Intent(context, SetAsActivity.class);
            }

            if (url.startsWith("grid:")) {
                it = new Intent(context, GridActivity.class);
            }

            if(it!=null) {
                it.putExtra("url", link.trim());
                context.startActivity(it);
                return true;
            }else{
                return false;
            }
        }
    }


}
