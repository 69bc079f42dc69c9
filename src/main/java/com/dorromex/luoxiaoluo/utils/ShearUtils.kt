package com.dorromex.luoxiaoluo.utils

import android.app.Activity
import android.content.Intent
import android.widget.Toast

/**
 * Shares the invitation link through the system share sheet of WeChat or QQ.
 * type: 1 WeChat friends, 2 WeChat moments, 3 QQ friends, 4 QQ zone. When that app is not
 * installed the user is told so and nothing is sent.
 */
object ShearUtils {

    private const val WECHAT = "com.tencent.mm"
    private const val QQ = "com.tencent.mobileqq"

    @JvmStatic
    fun share(activity: Activity, type: Int, title: String, text: String, url: String?) {
        val pkg = if (type == 1 || type == 2) WECHAT else QQ
        send(activity, pkg, title, "$title\n$text\n${url ?: ""}")
    }

    /**
     * Shares title and description to WeChat; the share sheet lets the user pick friends or
     * moments, so imagePath and isTimeline are not passed on.
     */
    @JvmStatic
    fun wxShareALl(activity: Activity, imagePath: String, title: String, description: String, isTimeline: Boolean) {
        send(activity, WECHAT, title, if (description.isEmpty()) title else "$title\n$description")
    }

    private fun send(activity: Activity, pkg: String, title: String, content: String) {
        val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(pkg)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, content)
        if (intent.resolveActivity(activity.packageManager) == null) {
            Toast.makeText(activity, if (pkg == WECHAT) "请先安装微信客户端" else "请先安装QQ客户端", Toast.LENGTH_SHORT).show()
            return
        }
        activity.startActivity(intent)
    }
}
