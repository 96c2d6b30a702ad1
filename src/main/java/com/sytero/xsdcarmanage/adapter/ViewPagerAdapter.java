/*
 * Pages a fixed list of prebuilt views, using each view itself as the page key object.
 */
package com.sytero.xsdcarmanage.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;

    public ViewPagerAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public int getCount() {
        // A null list counts as zero pages.
        return views != null ? views.size() : 0;
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so destroyItem must remove a page before it is
        // instantiated again.
        container.addView(view);
        return view;
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
