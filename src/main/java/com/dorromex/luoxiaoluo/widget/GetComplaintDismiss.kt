/*
 * Dismisses the dialog held in the Ref when one is set; an element that is not an AlertDialog
 * makes the cast throw.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.AlertDialog
import kotlin.jvm.internal.Ref

internal fun getComplaintDismiss(dialog: Ref.ObjectRef<*>) {
    if (dialog.element != null) {
        (dialog.element as AlertDialog).dismiss()
    }
}
