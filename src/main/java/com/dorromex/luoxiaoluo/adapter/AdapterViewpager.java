/*
 * Shows a fixed, caller-supplied list of already-built views as ViewPager pages. Each page is the
 * view at its position, added to and removed from the container by index, and identified by the
 * view itself.
 */
package com.dorromex.luoxiaoluo.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AdapterViewpager extends PagerAdapter {

    List<View> listView;

    public AdapterViewpager(List<View> listView) {
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // The list must be non-null; there is no empty fallback here.
        return listView.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(listView.get(position));
        return listView.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position instead of the passed object, which is the same view because
        // instantiateItem returned it.
        container.removeView(listView.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
