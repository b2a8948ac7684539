/*
 * Shows each MenuObject title as a plain text cell. A tap first offers the item's content to
 * GLOBAL.redirectURL and opens it in a browser only when that returns false; either way the
 * interstitial is then tried. The list object is shared with GridAsync, which refills it in place.
 */
package com.rendatra.webview.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendatra.webview.GLOBAL;
import com.rendatra.webview.helper.GA;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

    List<MenuObject> list;
    GA ga;

    public GridAdapter(List<MenuObject> list, GA ga) {
        this.list = list;
        this.ga = ga;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cells are bare TextViews with no layout, which is why itemView is cast back to TextView
        // when it is bound.
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so that the listener captures the item for this position; when a recycled holder
        // is bound again, it gets a new listener.
        final MenuObject m = list.get(position);
        ((TextView) holder.itemView).setText(m.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means redirectURL handled the link itself, so the browser is
                // skipped.
                if (!GLOBAL.redirectURL(v.getContext(), m.getContent())) {
                    GLOBAL.browserUrl(v.getContext(), m.getContent());
                }
                ga.interstitial_show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }
}
