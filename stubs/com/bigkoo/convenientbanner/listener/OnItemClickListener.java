// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner.listener): told
// the index of the banner page tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
