package com.dorromex.miyue.ui.dialog

import android.content.Context
import android.widget.TextView
import com.dorromex.luoxiaoluo.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * Tells the user that a newer version is out. Its one button runs onUpdate (MainActivity opens the
 * download link); the popup itself offers no way to skip the update.
 */
class VersionUpdateDialog(context: Context, private val onUpdate: () -> Unit) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_version_update

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_update).setOnClickListener { onUpdate() }
    }
}
