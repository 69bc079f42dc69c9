/*
 * Pages through a list of fragments supplied after construction via bind. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible fragment reaches the resumed state.
 * getFragment returns the same list entry as getItem, for callers outside the pager.
 */
package com.dorromex.luoxiaoluo.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentlist;

    public MyViewPagerAdapter(FragmentManager fm) {
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
    public void bind(List<Fragment>fragmentlist){
        this.fragmentlist=fragmentlist;
        notifyDataSetChanged();
    }
    @Override
    public Fragment getItem(int position) {
        return fragmentlist.get(position);
    }

    @Override
    public int getCount() {
        // Before bind is called the list is null, so the pager reports zero pages.
        return fragmentlist==null?0:fragmentlist.size();
    }
    public Fragment getFragment(int position){
        return fragmentlist.get(position);
    }

}
