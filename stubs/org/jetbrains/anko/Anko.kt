// Stand-in for the parts of Anko (org.jetbrains.anko, anko-commons) that the app calls, not served
// here: starting activities with extras, short toasts, typed view lookup and TextView.textColor.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivityForResult(this, T::class.java, requestCode, params)

fun Context.toast(message: CharSequence?): Toast =
        Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
