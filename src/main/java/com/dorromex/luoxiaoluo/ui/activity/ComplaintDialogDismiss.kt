/*
 * Dismisses the alert dialog held in the reference, if it holds one.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import kotlin.jvm.internal.Ref

public suspend fun complaintDialogDismiss(dialog: Ref.ObjectRef<AlertDialog?>) {
        dialog.element?.dismiss()
}
