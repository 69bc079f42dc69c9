/*
 * Inflates the subclass layout and an empty view, runs initView once the view exists, and defers
 * data loading to lazyLoad until the fragment is both visible and has a view. A pager may call
 * setUserVisibleHint before or after the view is created, so both paths call the same guard, and
 * the hasLoadData flag keeps lazyLoad to one run per instance. EventBus registration is opt-in
 * through useEventBus. The chat and call helpers follow the activity ones, but the call screens
 * open straight away with no runtime permission request.
 */
package com.dorromex.luoxiaoluo.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.domain.EaseUser
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.ui.easeui.ChatActivity
import com.dorromex.luoxiaoluo.ui.easeui.VideoCallActivity
import com.dorromex.luoxiaoluo.ui.easeui.VoiceCallActivity

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * MVP中的基类Fragment
 */
abstract class BaseFragment : Fragment() {

    /**
     * 一些与Fragment绑定的布局资源可以直接使用
     */
    protected open var emptyView: View? = null
    protected open var p = 1
    protected open var mCurrentCounter = 0

    /**
     * Records the last value passed to setUserVisibleHint for subclasses; the load guard itself
     * reads the framework's userVisibleHint.
     */
    protected var visibleHint = false

    /**
     * Set after the first lazyLoad and never reset here, so lazyLoad runs at most once per
     * fragment instance, even when the view is recreated.
     */
    private var hasLoadData = false
    /**
     * Becomes true in onViewCreated and is never cleared here, so it stays true after the view is
     * destroyed.
     */
    private var isViewPrepare = false


    // 生命周期方法 -------------------------------------------------------

    /**
     * 为Fragment加载布局时调用
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The empty view uses the host activity as its context, so this needs the fragment to be
        // attached; requireActivity throws otherwise.
        emptyView = View.inflate(requireActivity(), R.layout.empty_layout, null)
        return inflater.inflate(getLayoutId(), container, false)
    }


    /**
     * When a pager shows the page before its view exists, the guard fails on isViewPrepare and
     * onViewCreated performs the load later.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleHint = isVisibleToUser
        if (isVisibleToUser) {
            lazyLoadDataIfPrepared()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewPrepare = true
        initView()
        // onViewCreated can run again for the same instance when its view is recreated, while
        // onDestroy runs once, so the isRegistered check prevents a second registration.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        //这里调用了lazyLoadDataIfPrepared()和setUserVisibleHint中都有调用
        lazyLoadDataIfPrepared()
    }

    open fun useEventBus(): Boolean {
        return false
    }


    /**
     * Example: a pager creates an off-screen page, so onViewCreated finds userVisibleHint false
     * and skips the load. Swiping to the page calls setUserVisibleHint(true), all three conditions
     * hold, lazyLoad runs, and hasLoadData blocks every later call.
     */
    private fun lazyLoadDataIfPrepared() {
        if (userVisibleHint && isViewPrepare && !hasLoadData) {
            lazyLoad()
            hasLoadData = true
        }
    }

    /**
     * 初始化View的代码写在这个方法中
     */
    abstract fun initView()


    /**
     * 待view准备好后，具体的加载逻辑在这里实现
     */
    abstract fun lazyLoad()

    override fun onDestroy() {
        super.onDestroy()
        if (useEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Hides the keyboard only when the input method is active and the given activity has a focused
     * view with a window token; otherwise it does nothing.
     */
    fun hideKeyboard(mContext: Activity) {
        //获取InputMethodManager
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            if (mContext.currentFocus?.windowToken != null) {
                imm.hideSoftInputFromWindow(mContext.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    /**
     * 事件 单聊
     * @param emchat_username
     * @param nick_name
     * @param photo_path
     */
    fun goChatActivity(emchat_username: String, nick_name: String, photo_path: String) {
        val user = EaseUser(emchat_username)
        user.setNickname(nick_name)
        user.setAvatar(photo_path)
        DemoHelper.getInstance().saveContact(user)
        // Launched from the host activity, so the fragment must be attached; the peer id is passed
        // under the key userId.
        requireActivity().startActivity<ChatActivity>(
            "userId" to emchat_username
            // 用户名
        )
    }

    /**
     * 视频
     * @param emchat_username
     * @param nick_name
     * @param photo_path
     */
    fun goVideoCallActivity(emchat_username: String, nick_name: String, photo_path: String) {
        if (EMClient.getInstance().isConnected()) {
            val user = EaseUser(emchat_username)
            user.setNickname(nick_name)
            user.setAvatar(photo_path)
            DemoHelper.getInstance().saveContact(user)
            // No runtime permission request happens before the call screen opens; when the server
            // is disconnected, only a toast is shown.
            startActivity(
                Intent(activity, VideoCallActivity::class.java)
                    .putExtra("username", emchat_username)
                    .putExtra("isComingCall", false)
            )
        } else {
            Toast.makeText(requireActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * 语音
     * @param emchat_username
     * @param nick_name
     * @param photo_path
     */
    fun goVoiceCallActivity(emchat_username: String, nick_name: String, photo_path: String) {
        if (EMClient.getInstance().isConnected()) {
            val user = EaseUser(emchat_username)
            user.setNickname(nick_name)
            user.setAvatar(photo_path)
            DemoHelper.getInstance().saveContact(user)
            startActivity(
                Intent(activity, VoiceCallActivity::class.java)
                    .putExtra("username", emchat_username)
                    .putExtra("isComingCall", false)
            )
        } else {
            Toast.makeText(requireActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show()
        }
    }

}
