/*
 * Closes the dialog, then passes the payment type held in the shared Ref to the callback.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.AlertDialog
import com.dorromex.luoxiaoluo.utils.DialogCallBack2
import kotlin.jvm.internal.Ref

internal fun dialogPriceConfirm(dialog: AlertDialog, back: DialogCallBack2, type: Ref.IntRef) {
    dialog.dismiss()
    back.onConfirm(type.element)
}
