/*
 * Wraps the pickerview library to show bottom pickers, each built fresh from the stored context on
 * every call, with nothing kept between calls. getType and getType2 show a single-column picker
 * over a list of strings and map the chosen index back to its string before passing it to
 * TimeCallBack2.onSuccess. getTimeDate2 shows a month-and-day wheel and passes the picked Date to
 * the callback as text formatted by getTime2. Any exception while building or showing the option
 * pickers is caught, in which case no picker appears and the callback is not called.
 */
package com.dorromex.luoxiaoluo.utils

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 日期选择工具类
 */

class TimeGetData(context: Context) {

    /**
     * Passed to every builder, so each picker opens in the context given to the constructor.
     */
    internal var context: Context = context

    /**
     * The list passed here is both the wheel content and the lookup table for the callback, so the
     * index the listener receives always refers to this same list.
     */
    fun getType(type: String, callBack: TimeCallBack2, options1Items: List<String>) {

        var pvCustomOptions: OptionsPickerView<Any>? = null
        try {
            // options1 is the row picked in the first and only column; options2 and options3 are
            // not used because setPicker is given just one list.
            pvCustomOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                callBack.onSuccess(options1Items[options1])

            })
                    .setTitleText(type)
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setSubmitColor(Color.parseColor("#FF5FA1"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
                    .setTitleColor(Color.parseColor("#333333"))//标题文字颜色
                    .setTitleSize(15)//标题文字大小
                    .setSubCalSize(13)//确定和取消文字大小
                    .setTextColorCenter(Color.parseColor("#333333")) //设置选中项的颜色
                    .setSelectOptions(0, 1)  //设置默认选中项
                    .build()

            // Items are set before show so the wheel already has its rows when the picker appears.
            if (pvCustomOptions != null) {
                pvCustomOptions.setPicker(options1Items)
            }
            if (pvCustomOptions != null) {
                pvCustomOptions.show()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Same as getType except the picker opens on row option, e.g. option 2 over ["a", "b", "c"]
     * opens on "c".
     */
    fun getType2(type: String, callBack: TimeCallBack2, options1Items: List<String>, option: Int) {

        var pvCustomOptions: OptionsPickerView<Any>? = null
        try {
            pvCustomOptions = OptionsPickerBuilder(context, OnOptionsSelectListener { options1, options2, options3, v ->
                //返回的分别是三个级别的选中位置
                callBack.onSuccess(options1Items[options1])

            })
                    .setTitleText(type)
                    .setCancelText("取消")//取消按钮文字
                    .setSubmitText("确定")//确认按钮文字
                    .setSubmitColor(Color.parseColor("#FF5FA1"))//确定按钮文字颜色
                    .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
                    .setTitleColor(Color.parseColor("#333333"))//标题文字颜色
                    .setTitleSize(15)//标题文字大小
                    .setSubCalSize(13)//确定和取消文字大小
                    .setTextColorCenter(Color.parseColor("#333333")) //设置选中项的颜色
                    .setSelectOptions(option, 1)  //设置默认选中项
                    .build()

            if (pvCustomOptions != null) {
                pvCustomOptions.setPicker(options1Items)
            }
            if (pvCustomOptions != null) {
                pvCustomOptions.show()
            }
        } catch (e: Exception) {

        }
    }

    fun getTimeDate2(callBack: TimeCallBack2, title: String) {

        // The setType and setLabel arrays are in year, month, day, hour, minute, second order, so
        // the "年" label is set but its wheel stays hidden.
        val pvTime = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            callBack.onSuccess(getTime2(date))
        }).setType(booleanArrayOf(false, true, true, false, false, false))// 只显示月和日
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setSubmitColor(Color.parseColor("#FF5FA1"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#999999"))//取消按钮文字颜色
                .setSubCalSize(13)//确定和取消文字大小
                .setTitleColor(Color.parseColor("#333333"))//标题文字颜色
                .setTitleSize(15)//标题文字大小
                .setTitleText(title)//标题文字
                .isCyclic(true)//是否循环滚动
                .setTextColorCenter(Color.parseColor("#333333"))//设置选中项文字颜色
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build()

        // build() returns the picker, so show runs every time this method is called.
        pvTime?.show()


    }


    /**
     * Drops the year, e.g. 3 July becomes "07月03日", using the default locale and time zone.
     */
    private fun getTime2(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("MM月dd日")
        return format.format(date)
    }

    /**
     * Same as getTime2 but with a dash, e.g. 3 July becomes "07-03".
     */
    private fun getTime(date: Date): String {//可根据需要自行截取数据显示
        val format = SimpleDateFormat("MM-dd")
        return format.format(date)
    }

}
