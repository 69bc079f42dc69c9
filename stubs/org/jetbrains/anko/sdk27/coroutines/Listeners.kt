// Stand-in for Anko's View.onClick (org.jetbrains.anko.sdk27.coroutines), not served here: sets a
// click listener that runs the handler on the main thread with the clicked view (no coroutines).
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
