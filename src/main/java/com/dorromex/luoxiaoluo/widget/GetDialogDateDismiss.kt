/*
 * Dismisses the given dialog only when it is non-null; a null dialog is ignored.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.AlertDialog

internal fun getDialogDateDismiss(dialog: AlertDialog?) {
    if (dialog != null) {
        dialog!!.dismiss()
    }
}
