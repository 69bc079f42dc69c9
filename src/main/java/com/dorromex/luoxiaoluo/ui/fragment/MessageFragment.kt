/*
 * Shows the chat conversation list on the main screen, built on EaseUI's conversation list
 * fragment. initView adds a network error row, wires the more button to a bottom sheet and
 * registers a contact sync listener that refreshes the list. onDestroyView removes that listener,
 * so each view registers it once. Tapping a conversation opens ChatActivity, and the bottom sheet
 * either deletes every listed conversation or marks them all read, then refreshes the list and
 * MainActivity's unread badge.
 */
package com.dorromex.luoxiaoluo.ui.fragment

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.model.EaseAtMessageHelper
import com.hyphenate.easeui.model.EaseDingMessageHelper
import com.hyphenate.easeui.ui.EaseConversationListFragment
import com.hyphenate.util.NetUtils
import com.dorromex.luoxiaoluo.MainActivity
import com.dorromex.luoxiaoluo.R
import com.dorromex.luoxiaoluo.ease.DemoHelper
import com.dorromex.luoxiaoluo.ease.db.InviteMessgeDao
import com.dorromex.luoxiaoluo.ui.easeui.ChatActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class MessageFragment : EaseConversationListFragment() {
    private var errorText: TextView? = null
    override fun initView() {
        super.initView()
        hideTitleBar()
        val errorView = View.inflate(activity, R.layout.em_chat_neterror_item, null) as LinearLayout
        errorItemContainer.addView(errorView)
        errorText = errorView.findViewById<View>(R.id.tv_connect_errormsg) as TextView
        // Tapping iv_more opens the bottom sheet built in buttomDialog.
        iv_more.onClick {
            buttomDialog()
        }

        DemoHelper.getInstance().addSyncContactListener(syncListener)
    }

    /**
     * Kept in a field so that onDestroyView can remove the very instance that initView added. The
     * property initializer runs during construction, so it is already set when initView registers
     * it.
     */
    private val syncListener = object : DemoHelper.DataSyncListener {
        override fun onSyncComplete(success: Boolean) {
            refresh()
        }
    }

    // initView adds the listener again for the next view.
    override fun onDestroyView() {
        DemoHelper.getInstance().removeSyncContactListener(syncListener)
        super.onDestroyView()
    }

    override fun setUpView() {
        // This enables a long-press context menu on rows; normal taps are handled by the listener
        // below.
        registerForContextMenu(conversationListView)
        conversationListView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val conversation = conversationListView.getItem(position)
                val username = conversation.conversationId()
                // The conversation id doubles as the peer's user id, so a conversation whose id
                // matches the logged-in user is refused with a toast.
                if (username == EMClient.getInstance().currentUser) {
                    Toast.makeText(activity, R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show()
                } else {
                    // start chat acitivity
                    val intent = Intent(activity, ChatActivity::class.java)
                    // One-to-one chats get no chatType extra; only group and chat room
                    // conversations set one.
                    if (conversation.isGroup) {
                        // chatType: 3 = chat room, 2 = group chat
                        if (conversation.type == EMConversation.EMConversationType.ChatRoom) {
                            intent.putExtra("chatType", 3)
                        } else {
                            intent.putExtra("chatType", 2)
                        }

                    }
                    intent.putExtra("userId", username)
                    startActivity(intent)
                }
            }
        })


        super.setUpView()
    }

    override fun onConnectionDisconnected() {
        super.onConnectionDisconnected()
        // With a network present, the failure is blamed on the chat server; otherwise the device
        // is reported as offline.
        if (NetUtils.hasNetwork(activity)) {
            // The non-null assertion relies on initView having set errorText before any disconnect
            // callback arrives.
            errorText!!.setText(R.string.can_not_connect_chat_server_connection)
        } else {
            errorText!!.setText(R.string.the_current_network)
        }
    }


    private fun buttomDialog(){
        var dialog : BottomSheetDialog?= null

        var view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_item_more, null)
        val tvCancle = view.findViewById<TextView>(R.id.tv_cancel)
        val tvClear = view.findViewById<TextView>(R.id.tv_detail)
        val tvAllReady = view.findViewById<TextView>(R.id.tv_cancle_order)
        tvClear.setText("清空消息列表")
        tvAllReady.setText("全部标记为已读")


        var context = requireActivity()
        dialog = BottomSheetDialog(context,R.style.dialogNoBg)
        dialog?.setContentView(view)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        // The first option clears the list, as its label set above says.
        tvClear.onClick {
            for (conversation in conversationList) {
                // Only group chats can hold @-me marks, so only they are removed from that helper.
                if (conversation!!.type == EMConversation.EMConversationType.GroupChat) {
                    EaseAtMessageHelper.get().removeAtMeGroup(conversation.conversationId())
                }
                // Each conversation gets its own try block, so one failed deletion does not stop
                // the rest.
                try {
                    // delete conversation
                    EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true)
                    val deleteMessage = InviteMessgeDao(activity)
                    deleteMessage.deleteMessage(conversation.conversationId())
                    EaseDingMessageHelper.get().delete(conversation)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The list is refreshed once, after the loop, so it re-reads the remaining
            // conversations instead of updating per deletion.
            refresh()

            (activity as MainActivity?)!!.updateUnreadLabel()
            dialog?.dismiss()
        }

        tvAllReady.onClick {
            dialog?.dismiss()
            // All conversations are marked read at once, and then the list and the unread badge
            // are refreshed to drop their counts.
            EMClient.getInstance().chatManager().markAllConversationsAsRead();
            refresh()
            (activity as MainActivity?)!!.updateUnreadLabel()
        }
        tvCancle.onClick {
            dialog?.dismiss()
        }
        dialog?.show()
    }
}
