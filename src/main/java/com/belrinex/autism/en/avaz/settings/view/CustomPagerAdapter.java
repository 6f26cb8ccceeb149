package com.belrinex.autism.en.avaz.settings.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Vector;

/**
 * Shows the given views as the pages of the settings ViewPager, in order: index 0 is the main
 * list and index 1 the detail page.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private Vector<View> pages;

    public CustomPagerAdapter(Context context, Vector<View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
