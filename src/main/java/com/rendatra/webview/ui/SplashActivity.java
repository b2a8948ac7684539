/*
 * Intro slides shown after InitActivity. A ViewPager holds pages built from the "splash" list in
 * ga.gd, each with a title, a subtitle and a medium-rectangle banner, and tab indicators track the
 * position. The button steps forward one slide; on the last slide it opens MainActivity with an
 * interstitial and closes this screen. onPageSelected keeps the button label in step with the
 * position.
 */
package com.rendatra.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.rendatra.webview.R;
import com.rendatra.webview.helper.GA;
import com.rendatra.webview.model.MenuObject;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private Button btnNext;
    List<MenuObject> list = new ArrayList<>();
    GA ga;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ga = new GA(this);
        // startapp_init runs before setContentView and before the adapter adds any banner.
        ga.startapp_init(this, savedInstanceState);
        setContentView(R.layout.activity_welcome);
        viewPager = findViewById(R.id.view_pager);
        btnNext = findViewById(R.id.btn_next);

        list = ga.gd.getListMenuObject("splash");
        // With no configured slides, a single slide with the app name and a fixed subtitle is
        // used, so the pager never has zero pages.
        if (list.size() == 0) {
            list.clear();
            MenuObject m = new MenuObject();
            m.setTitle(getString(R.string.app_name));
            m.setSubtitle("2.0.0");
            list.add(m);
        }
        viewPager.setAdapter(new MyViewPagerAdapter(list));
        viewPager.addOnPageChangeListener(this);
        TabLayout tl = findViewById(R.id.splash_indi);
        tl.setupWithViewPager(viewPager);

        btnNext.setOnClickListener(this);
    }

    private class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        List<MenuObject> list;

        MyViewPagerAdapter(List<MenuObject> list) {
            this.list = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own view, adds it to the container and returns that same view
            // as its key. This is why isViewFromObject compares by identity and destroyItem
            // removes the object it is given.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.welcome_slide, container, false);
            ga.banner_add(view.findViewById(R.id.banner), AdSize.MEDIUM_RECTANGLE);
            TextView title = view.findViewById(R.id.slider_title);
            TextView subtitle = view.findViewById(R.id.slider_subtitle);
            MenuObject o = list.get(position);
            title.setText(o.getTitle());
            subtitle.setText(o.getSubtitle());
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        // Index of the slide after the current one. With three slides, a tap on slide 0 or 1
        // advances. A tap on slide 2 gives 3, which is not below 3, so next() runs.
        int current = viewPager.getCurrentItem() + 1;
        if (current < list.size()) {
            viewPager.setCurrentItem(current);
        } else {
            next();
        }
    }

    void next() {
        // MainActivity is started, then the interstitial is shown, and finish removes this screen
        // from the back stack.
        startActivity(new Intent(this, MainActivity.class));
        ga.interstitial_show();
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The label is "GOT IT" only on the last slide, for example position 2 of 3, matching the
        // point where onClick calls next(). Every other slide shows "NEXT".
        btnNext.setText(list.size() == position + 1 ? "GOT IT" : "NEXT");
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
