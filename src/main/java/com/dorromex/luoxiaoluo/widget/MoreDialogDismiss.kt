/*
 * Dismisses the BottomSheetDialog held in the Ref, and does nothing while the Ref is still empty.
 */
package com.dorromex.luoxiaoluo.widget

import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

internal fun moreDialogDismiss(dialog: Ref.ObjectRef<*>) {
    if (dialog.element != null) {
        (dialog.element as BottomSheetDialog).dismiss()
    }
}
