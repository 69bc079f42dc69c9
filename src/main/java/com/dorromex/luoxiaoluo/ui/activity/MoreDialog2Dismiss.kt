/*
 * Dismisses the bottom sheet dialog held in the reference, doing nothing if it is null.
 */
package com.dorromex.luoxiaoluo.ui.activity

import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

public suspend fun moreDialog2Dismiss(dialog: Ref.ObjectRef<BottomSheetDialog?>) {
        dialog.element?.dismiss()
}
