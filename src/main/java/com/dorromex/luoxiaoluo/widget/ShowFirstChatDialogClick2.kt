/*
 * Click listener that only dismisses the Dialog held in the Ref, which must be filled before any
 * click.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.Dialog
import android.view.View
import kotlin.jvm.internal.Ref

internal  class ShowFirstChatDialogClick2(private val dialogDq: Ref.ObjectRef<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        (dialogDq.element as Dialog).dismiss()
    }
}
