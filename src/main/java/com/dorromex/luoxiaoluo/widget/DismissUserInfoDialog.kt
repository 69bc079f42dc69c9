package com.dorromex.luoxiaoluo.widget

import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

/**
 * Dismisses the user info bottom sheet if it has been created.
 */
internal fun dismissUserInfoDialog(dialog: Ref.ObjectRef<*>) {
    // The nullable cast skips an unset element instead of throwing.
    val mBottomSheetDialog = dialog.element as BottomSheetDialog?
    mBottomSheetDialog?.dismiss()
}
