/*
 * Click listener that stores true under the "isFirst" preference and then dismisses the Dialog in
 * the Ref, which must be filled before any click.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.Dialog
import android.view.View
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import kotlin.jvm.internal.Ref

internal  class ShowDialogYsxyClick(private val dialogDq: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        PreferenceUtils.putBoolean("isFirst", true)
        (dialogDq.element as Dialog).dismiss()
    }
}
