/*
 * Moves the activity's ViewPager with id viewpager to this listener's stored index when its title
 * view is clicked.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.dorromex.luoxiaoluo.R

class TitleViewClickListener(private val adapter: TitleNavigatorAdapter, private val index: Int) : View.OnClickListener {
        override fun onClick(v: View) {
            adapter.activity1.findViewById<ViewPager>(R.id.viewpager).currentItem = index
        }
    }
