package com.rendatra.webview.model;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class GridAsync extends AsyncTask<Void, Void, List<MenuObject>> {

    GridAdapter adapter;
    String url;

    public GridAsync(GridAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    protected List<MenuObject> doInBackground(Void... params) {
        List<MenuObject> list = new ArrayList<>();
        // The URL is trimmed so that surrounding whitespace in the extra still parses; url must
        // not be null.
        try (Scanner scanner = new Scanner(new URL(url.trim()).openStream(), "UTF-8")) {
            while (scanner.hasNextLine()) {
                String[] line = scanner.nextLine().split("\\|", 2);
                // Lines with no | are skipped.
                if (line.length == 2) {
                    MenuObject m = new MenuObject();
                    m.setTitle(line[0].trim());
                    m.setContent(line[1].trim());
                    list.add(m);
                }
            }
        } catch (IOException e) {
            // A read error drops any lines already parsed, so the grid ends up either complete or
            // empty.
            list.clear();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<MenuObject> list) {
        // Runs on the main thread and changes the adapter's own list in place before redrawing
        // every cell.
        adapter.list.clear();
        adapter.list.addAll(list);
        adapter.notifyDataSetChanged();
    }
}
