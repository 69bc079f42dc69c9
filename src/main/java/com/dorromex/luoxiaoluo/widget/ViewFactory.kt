package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.luoxiaoluo.adapter.ViewGiftAdapter
import com.dorromex.luoxiaoluo.bean.GIftBean

/**
 * Builds one page of the gift picker: the page's gifts (up to 8) in a grid of four columns. The
 * caller reads the selection through adapter.
 */
class ViewFactory(private val context: Context, private val list: List<GIftBean>) {

    val adapter = ViewGiftAdapter()

    fun creatView(): View {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
        adapter.setNewData(ArrayList(list))
        return recyclerView
    }
}
