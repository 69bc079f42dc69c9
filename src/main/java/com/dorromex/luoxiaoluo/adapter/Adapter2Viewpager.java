/*
 * Supplies ViewPager pages for a list of photo-album entries. For each position it builds a page
 * view with ViewFactory2 from that list item and the pager, then adds it to the container. The
 * view itself serves as the page key, so isViewFromObject is an identity check and destroyItem
 * just removes that view.
 */
package com.dorromex.luoxiaoluo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dorromex.luoxiaoluo.bean.PhotoAblunBean;
import com.dorromex.luoxiaoluo.widget.MyViewPager;
import com.dorromex.luoxiaoluo.widget.ViewFactory2;

import java.util.List;

public class Adapter2Viewpager extends PagerAdapter {

    private Context context;
    private List<PhotoAblunBean.ListBean> lists;
    private MyViewPager vp;

    public Adapter2Viewpager(Context context, List<PhotoAblunBean.ListBean> lists, MyViewPager vp) {
        this.context = context;
        this.lists = lists;
        this.vp = vp;
    }





    @Override
    public int getCount() {
        // A null list shows zero pages instead of failing.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built on every instantiation and nothing is cached, so a page scrolled
        // back into range is rebuilt.
        View creatView = new ViewFactory2(context, lists.get(position),vp).creatView();
        container.addView(creatView);
        return creatView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }


}
