/*
 * Closes the dialog first, then fires the callback's argument-free confirm.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.AlertDialog
import com.dorromex.luoxiaoluo.utils.DialogCallBack

internal fun getDialogDateConfirm(dialog: AlertDialog, back: DialogCallBack) {
    dialog.dismiss()
    back.onConfirm()
}
