// Stand-in for the modified EaseUI: the chat screen with one peer. It reads "userId" and
// "chatType" (default 1, single chat) from its arguments, opens (creating) the conversation and
// marks it read, lists its messages, and sends what the input gives. Text, image and voice sends
// go to the sendMessageForServer(message, type "0"/"1"/"2", localPath) hook, which does nothing
// here: the app's subclass checks them with its server and then calls sendMessage. Other sends
// (video, file, location) go straight to sendMessage. The app's quick buttons call the
// startVideo/startVoide/startHi/startGift hooks; the extend-menu items and row clicks go to the
// EaseChatFragmentHelper. It listens for messages while resumed.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.easeui.model.EaseVoiceRecorder;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;

import java.util.List;

public class EaseChatFragment extends EaseBaseFragment implements EMMessageListener {
    protected static final int REQUEST_CODE_MAP = 1;

    protected Bundle fragmentArgs;
    protected int chatType = EaseConstant.CHATTYPE_SINGLE;
    protected String toChatUsername;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    protected EMMessage contextMenuMessage;
    protected boolean isRoaming = false;
    protected boolean isMessageListInited;
    protected EaseChatExtendMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected View tv_jubao;
    protected View rl11;
    protected TextView jiesuo;
    protected TextView tsjs;
    protected TextView tvwx;
    protected View rl22;
    protected View tv22;
    protected View tv222;
    protected ImageView iv22;
    private final EaseVoiceRecorder voiceRecorder = new EaseVoiceRecorder();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, boolean roaming) {
        isRoaming = roaming;
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container, savedInstanceState, false);
    }

    @Override
    protected void initView() {
        fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            chatType = fragmentArgs.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
            toChatUsername = fragmentArgs.getString(EaseConstant.EXTRA_USER_ID);
        }
        View view = requireView();
        messageList = view.findViewById(R.id.message_list);
        inputMenu = view.findViewById(R.id.input_menu);
        tv_jubao = view.findViewById(R.id.tv_jubao);
        rl11 = view.findViewById(R.id.rl11);
        jiesuo = view.findViewById(R.id.jiesuo);
        tsjs = view.findViewById(R.id.tsjs);
        tvwx = view.findViewById(R.id.tvwx);
        rl22 = view.findViewById(R.id.rl22);
        tv22 = view.findViewById(R.id.tv22);
        tv222 = view.findViewById(R.id.tv222);
        iv22 = view.findViewById(R.id.iv22);
        clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        extendMenuItemClickListener = (itemId, v) -> {
            // the base owns no extend-menu item: every click is the helper's
            if (chatFragmentHelper != null) chatFragmentHelper.onExtendMenuItemClick(itemId, v);
        };
        // The stub's registerExtendMenuItem is empty and its click listener just passes each item
        // to the helper. So the extend menu shows only what a subclass registers. EaseUI's own
        // EaseChatFragment registers take-picture, picture and location items here, and handles
        // their clicks itself whenever the helper does not consume them.
        registerExtendMenuItem();
        inputMenu.init();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return onPressToSpeak(event);
            }

            @Override
            public void onVideoClick() {
                startVideo();
            }

            @Override
            public void onVoiceClick() {
                startVoide();
            }

            @Override
            public void onHiClick() {
                startHi();
            }

            @Override
            public void onGiftClick() {
                startGift();
            }
        });
    }

    /** Extend-menu items; the app's subclass registers its own. */
    protected void registerExtendMenuItem() {
    }

    @Override
    protected void setUpView() {
        titleBar.setLeftLayoutClickListener(v -> onBackPressed());
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                EaseCommonUtils.getConversationType(chatType), true);
        conversation.markAllMessagesAsRead();
        EMMessage last = conversation.getLastMessage();
        String nick = EaseCommonUtils.getNick(toChatUsername);
        titleBar.setTitle(last != null && last.direct() == EMMessage.Direct.RECEIVE && nick.equals(toChatUsername)
                ? last.getStringAttribute("nickname", nick) : nick);
        EaseCustomChatRowProvider provider = chatFragmentHelper == null ? null : chatFragmentHelper.onSetCustomChatRowProvider();
        messageList.init(toChatUsername, chatType, provider);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentHelper != null && chatFragmentHelper.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentHelper != null) chatFragmentHelper.onMessageBubbleLongClick(message);
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentHelper != null) chatFragmentHelper.onAvatarClick(username);
            }

            @Override
            public void onUserAvatarLongClick(String username) {
                if (chatFragmentHelper != null) chatFragmentHelper.onAvatarLongClick(username);
            }

            @Override
            public void onZengSong(EMMessage message) {
                if (chatFragmentHelper != null) chatFragmentHelper.onZengSong(message);
            }

            @Override
            public void onJujue(EMMessage message) {
                if (chatFragmentHelper != null) chatFragmentHelper.onJujue(message);
            }
        });
        isMessageListInited = true;
    }

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMessageListInited) {
            conversation.markAllMessagesAsRead();
            messageList.refresh();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        voiceRecorder.discard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map result is handled in this stub. EaseUI's own EaseChatFragment also handles
        // the camera and gallery results here, to send the picked or taken picture.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_MAP && data != null) {
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String address = data.getStringExtra("address");
            if (TextUtils.isEmpty(address)) {
                Toast.makeText(getActivity(), "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
            } else {
                sendLocationMessage(latitude, longitude, address);
            }
        }
    }

    public void onBackPressed() {
        if (inputMenu == null || inputMenu.onBackPressed()) {
            if (getActivity() != null) getActivity().finish();
        }
    }

    // ---- the app's hooks: quick buttons and the paid-send check ----

    protected void startVideo() {
    }

    protected void startVoide() {
    }

    protected void startHi() {
    }

    protected void startGift() {
    }

    /** Text ("0"), image ("1") and voice ("2") sends end here; the subclass decides to send. */
    protected void sendMessageForServer(EMMessage message, String type, String localPath) {
    }

    // ---- sending ----

    protected void sendTextMessage(String content) {
        sendMessageForServer(EMMessage.createTxtSendMessage(content, toChatUsername), "0", null);
    }

    protected void sendImageMessage(String imagePath) {
        sendMessageForServer(EMMessage.createImageSendMessage(imagePath, false, toChatUsername), "1", imagePath);
    }

    /** Android 10 scoped storage: the picked image is copied from its Uri into the chat's folder. */
    protected void sendImageMessage(Uri imageUri) {
        String path = EaseCompat.copyToFile(requireContext(), imageUri, PathUtil.getInstance().getImagePath(),
                System.currentTimeMillis() + ".jpg");
        if (path == null) Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT).show();
        else sendImageMessage(path);
    }

    /** The picked image by its file path. */
    protected void sendPicByUri(Uri selectedImage) {
        String path = EaseCompat.getPath(requireContext(), selectedImage);
        if (path == null) sendImageMessage(selectedImage);
        else sendImageMessage(path);
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessageForServer(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername), "2", filePath);
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    protected void sendFileByUri(Uri uri) {
        String path = EaseCompat.getPath(requireContext(), uri);
        if (path == null) {
            path = EaseCompat.copyToFile(requireContext(), uri, PathUtil.getInstance().getFilePath(),
                    uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : uri.getLastPathSegment());
        }
        if (path == null) Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
        else sendMessage(EMMessage.createFileSendMessage(path, toChatUsername));
    }

    protected void sendLocationMessage(double latitude, double longitude, String locationAddress) {
        sendMessage(EMMessage.createLocationSendMessage(latitude, longitude, locationAddress, toChatUsername));
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) return;
        if (chatFragmentHelper != null) chatFragmentHelper.onSetMessageAttributes(message);
        if (chatType == EaseConstant.CHATTYPE_GROUP) message.setChatType(EMMessage.ChatType.GroupChat);
        else if (chatType == EaseConstant.CHATTYPE_CHATROOM) message.setChatType(EMMessage.ChatType.ChatRoom);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (isMessageListInited) messageList.refresh();
            }

            @Override
            public void onError(int code, String error) {
                if (isMessageListInited) messageList.refresh();
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) messageList.refreshSelectLast();
    }

    private boolean onPressToSpeak(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (voiceRecorder.start() == null) {
                    Toast.makeText(getActivity(), "录音失败，请重试！", Toast.LENGTH_SHORT).show();
                }
                return true;
            case MotionEvent.ACTION_UP:
                String path = voiceRecorder.getVoiceFilePath();
                int seconds = voiceRecorder.stop();
                if (seconds > 0) sendVoiceMessage(path, seconds);
                else Toast.makeText(getActivity(), "录音时间太短", Toast.LENGTH_SHORT).show();
                return true;
            case MotionEvent.ACTION_CANCEL:
                voiceRecorder.discard();
                return true;
            default:
                return true;
        }
    }

    /** In a group, puts "@nickname " into the input. */
    protected void inputAtUsername(String username, boolean autoAddAtSymbol) {
        if (username == null || username.equals(EMClient.getInstance().getCurrentUser())
                || chatType != EaseConstant.CHATTYPE_GROUP) return;
        inputMenu.insertText((autoAddAtSymbol ? "@" : "") + EaseCommonUtils.getNick(username) + " ");
    }

    protected void inputAtUsername(String username) {
        inputAtUsername(username, true);
    }

    // ---- incoming messages ----

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Unlike EaseUI's own EaseChatFragment, this stub never calls the notifier for a received
        // message, whatever conversation it belongs to; EaseUI's version calls vibrateAndPlayTone
        // for each one.
        for (EMMessage message : messages) {
            String username = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (username != null && username.equals(toChatUsername) && isMessageListInited) {
                conversation.markMessageAsRead(message.getMsgId());
                messageList.refreshSelectLast();
            }
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (isMessageListInited) messageList.refresh();
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (isMessageListInited) messageList.refresh();
    }

    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /** "Give" on a gift request row. */
        void onZengSong(EMMessage message);

        /** "Refuse" on a gift request row. */
        void onJujue(EMMessage message);
    }
}
