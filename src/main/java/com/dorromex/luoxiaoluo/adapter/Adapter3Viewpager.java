/*
 * Pages through a changeable list of MyPhotoBean items, building each page's view with
 * ViewFactory3 and keying each page by its view. Items are removed with del. Because
 * getItemPosition returns POSITION_NONE, the ViewPager drops and rebuilds every page after
 * notifyDataSetChanged, which keeps the shown pages in line with the shortened list.
 */
package com.dorromex.luoxiaoluo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dorromex.luoxiaoluo.bean.MyPhotoBean;
import com.dorromex.luoxiaoluo.widget.MyViewPager;
import com.dorromex.luoxiaoluo.widget.ViewFactory3;

import java.util.List;

public class Adapter3Viewpager extends PagerAdapter{

    private Activity context;
    private List<MyPhotoBean> lists;
    private MyViewPager vp;

    public Adapter3Viewpager(Activity context, List<MyPhotoBean> lists,MyViewPager vp) {
        this.context = context;
        this.lists = lists;
        this.vp = vp;
    }

    public List<MyPhotoBean> getLists() {
        return lists;
    }

    public void setLists(List<MyPhotoBean> lists) {
        this.lists = lists;
    }

    /**
     * Removes by index, so position must be in 0..size-1 or List.remove throws; the list is
     * changed in place, so whoever passed it in sees it shrink too.
     */
    public void del ( int position){
        lists.remove(position);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call builds a fresh view, which fits the rebuild-everything behavior of
        // getItemPosition below.
        View creatView = new ViewFactory3(context, lists.get(position),vp).creatView();
        container.addView(creatView);
        return creatView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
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
