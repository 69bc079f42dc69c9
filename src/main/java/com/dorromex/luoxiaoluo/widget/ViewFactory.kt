package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.luoxiaoluo.adapter.ViewGiftAdapter
import com.dorromex.luoxiaoluo.bean.GIftBean

/**
 * Builds one page of the gift sheet: the page's gifts in a grid of four columns.
 */
class ViewFactory(private val context: Context, private val list: List<GIftBean>) {
    val adapter = ViewGiftAdapter()

    fun creatView(): View {
        val rv = RecyclerView(context)
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.adapter = adapter
        adapter.setNewData(list.toMutableList())
        return rv
    }
}
