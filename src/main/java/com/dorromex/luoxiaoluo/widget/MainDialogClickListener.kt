/*
 * Saves the isFirst2 preference flag as true, then dismisses the Dialog held in the given Ref, so
 * the Ref must already hold a Dialog.
 */
package com.dorromex.luoxiaoluo.widget

import android.app.Dialog
import android.view.View
import com.dorromex.luoxiaoluo.utils.PreferenceUtils
import kotlin.jvm.internal.Ref

/**
 * Remembers that the main dialog was shown and dismisses it.
 */
internal class MainDialogClickListener : View.OnClickListener {
    private val dialogRef: Ref.ObjectRef<*>

    constructor(dialog: Ref.ObjectRef<*>) {
        dialogRef = dialog
    }

    override fun onClick(v: View) {
        // The flag is stored before the dismiss, so it is saved even if the dismiss fails.
        PreferenceUtils.putBoolean("isFirst2", true)
        (dialogRef.element as Dialog).dismiss()
    }
}
