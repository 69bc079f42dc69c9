/*
 * Click listener that closes the given alert dialog whenever its view is tapped.
 */
package com.dorromex.luoxiaoluo.ui.activity

import android.app.AlertDialog
import android.view.View

class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
        }

    }
