/*
 * Fetches the app's JSON config from GLOBAL.server_app in the background, caches it in private
 * preferences and reports the outcome to the callback on the main thread. The constructor reads
 * only the copy cached earlier into data, so isReview and getListMenuObject show the last
 * successful fetch, not the one in progress; a fresh instance is needed to see newly fetched data.
 */
package com.rendatra.webview.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.rendatra.webview.GLOBAL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GDAsync extends AsyncTask<Void, Void, JSONObject> {

    public interface Respon {
        void Respon(JSONObject res, int errorcode);
    }

    public String server;
    public boolean isReview;
    Respon respon;
    SharedPreferences pref;
    JSONObject data;

    public GDAsync(Context context, Respon respon) {
        this.respon = respon;
        server = GLOBAL.server_app + "/" + context.getPackageName() + ".json";
        pref = context.getSharedPreferences("gd", Context.MODE_PRIVATE);
        try {
            // When nothing is cached yet, this reads "{}"; cached text that won't parse also falls
            // back to an empty object, so isReview is false.
            data = new JSONObject(pref.getString("data", "{}"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        isReview = data.optBoolean("review");
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        try (Scanner scanner = new Scanner(new URL(server).openStream(), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole body as one token; an empty body
            // throws there and is caught below.
            JSONObject res = new JSONObject(scanner.useDelimiter("\\A").next());
            // The cache is written only after the body parsed as JSON, so a bad response never
            // replaces the last good copy.
            pref.edit().putString("data", res.toString()).apply();
            return res;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject res) {
        // errorcode 1 means res is null after any failure and 0 means success; respon must not be
        // null here.
        respon.Respon(res, res == null ? 1 : 0);
    }

    public List<MenuObject> getListMenuObject(String key) {
        List<MenuObject> list = new ArrayList<>();
        JSONArray array = data.optJSONArray(key);
        // A key that is missing or not an array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            MenuObject m = new MenuObject();
            // optString turns a missing field into an empty string, never null.
            m.setTitle(o.optString("title"));
            m.setSubtitle(o.optString("subtitle"));
            m.setContent(o.optString("content"));
            list.add(m);
        }
        return list;
    }
}
