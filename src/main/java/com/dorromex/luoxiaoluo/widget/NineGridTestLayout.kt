/*
 * setUrlList copies the URLs, rebuilds one ImageView child per URL and starts each load. onMeasure
 * and onLayout then place the children on a three-column grid of equal square cells. Both passes
 * derive the cell size from the width through cellSize, so the measured and laid-out sizes of the
 * children agree.
 */
package com.dorromex.luoxiaoluo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.dorromex.luoxiaoluo.utils.XImage

/**
 * The picture grid of a dynamic: up to three per row, square cells with a small gap; a single
 * picture takes two thirds of the width. Shows at most 9 pictures unless setIsShowAll(true).
 */
class NineGridTestLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val gap = (3 * resources.displayMetrics.density).toInt()
    private var showAll = false
    private var urlList: List<String> = ArrayList()

    /**
     * Only read inside setUrlList, so it must be set before the list it should apply to.
     */
    fun setIsShowAll(isShowAll: Boolean) {
        showAll = isShowAll
    }

    fun setUrlList(list: List<String>) {
        // Copies the list so later changes to the caller's list do not reach the grid; for
        // example, 12 URLs without showAll keep only the first 9.
        urlList = if (showAll || list.size <= MAX_COUNT) ArrayList(list) else ArrayList(list.subList(0, MAX_COUNT))
        removeAllViews()
        for (url in urlList) {
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(iv)
            XImage.loadImage(iv, url, 0)
        }
        requestLayout()
    }

    /**
     * With a gap of 6 and a width of 300, several pictures give (300 - 12) / 3 = 96, and a single
     * picture gives 200.
     */
    private fun cellSize(width: Int): Int =
            if (urlList.size == 1) width * 2 / 3 else (width - 2 * gap) / COLUMNS

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With no pictures or no width, the measured height is just the vertical padding.
        if (urlList.isEmpty() || width <= 0) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), paddingTop + paddingBottom)
            return
        }
        val cell = cellSize(width)
        // Rounds up: 5 pictures give 2 rows, so with the example above the height is 2 * 96 + 6
        // plus padding.
        val rows = (urlList.size + COLUMNS - 1) / COLUMNS
        val cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(cellSpec, cellSpec)
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * cell + (rows - 1) * gap + paddingTop + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val cell = cellSize(r - l - paddingLeft - paddingRight)
        for (i in 0 until childCount) {
            val left = paddingLeft + (i % COLUMNS) * (cell + gap)
            val top = paddingTop + (i / COLUMNS) * (cell + gap)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }

    companion object {
        private const val COLUMNS = 3
        private const val MAX_COUNT = 9
    }
}
