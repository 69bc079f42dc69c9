/*
 * Runs a one-to-one chat screen on top of the EaseUI chat fragment, adding paid voice and video
 * calls, gifts, a contact-unlock flow for one user sex, user reports and quick-phrase replies.
 * Each onResume, getDataFramServer loads the peer's dialog-box data into string fields: sex, coin
 * balance, call prices, block and do-not-disturb flags, and unlock state. Those fields then gate
 * the later actions: starting calls, giving or asking for gifts, and the unlock dialogs. A message
 * bound for the server goes out through sendMessageForServer and is handed to the SDK's
 * sendMessage only when the server answers with status 1. The inner row provider maps custom
 * message attributes such as is_gift_ask or is_black to their own row presenters. All fields are
 * filled asynchronously, so until the first response they hold empty strings and zero.
 */
package com.dorromex.luoxiaoluo.ui.easeui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.tool.utility.ui.ToastUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.model.EaseCompat;
import com.hyphenate.easeui.model.EaseDingMessageHelper;
import com.hyphenate.easeui.ui.EaseBaiduMapActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VersionUtils;
import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.adapter.AdapterViewpager;
import com.dorromex.luoxiaoluo.adapter.ChatHiAdapter;
import com.dorromex.luoxiaoluo.adapter.ReportAdapter;
import com.dorromex.luoxiaoluo.bean.BoxBean;
import com.dorromex.luoxiaoluo.bean.ChatKeywordsBean;
import com.dorromex.luoxiaoluo.bean.ComplaintBean;
import com.dorromex.luoxiaoluo.bean.GIftBean;
import com.dorromex.luoxiaoluo.bean.JieSuoBean;
import com.dorromex.luoxiaoluo.bean.MeBean;
import com.dorromex.luoxiaoluo.bean.UserInfoBean;
import com.dorromex.luoxiaoluo.ease.DemoHelper;
import com.dorromex.luoxiaoluo.ease.RobotUser;
import com.dorromex.luoxiaoluo.http.BaseResponse;
import com.dorromex.luoxiaoluo.http.JsonCallback;
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity;
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.ReportActivity;
import com.dorromex.luoxiaoluo.ui.activity.TopUpActivity;
import com.dorromex.luoxiaoluo.utils.AccountUtils;
import com.dorromex.luoxiaoluo.utils.JayCommonUtil;
import com.dorromex.luoxiaoluo.utils.PreferenceUtils;
import com.dorromex.luoxiaoluo.utils.ToastUtils;
import com.dorromex.luoxiaoluo.utils.XImage;
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent;
import com.dorromex.luoxiaoluo.utils.ossoperator.OSSOperUtils;
import com.dorromex.luoxiaoluo.utils.ossoperator.OssCallBack;
import com.dorromex.luoxiaoluo.widget.EaseChatRecallPresenter;
import com.dorromex.luoxiaoluo.widget.EaseChatVoiceCallPresenter;
import com.dorromex.luoxiaoluo.widget.MyDialog;
import com.dorromex.luoxiaoluo.widget.ScaleCircleNavigator;
import com.dorromex.luoxiaoluo.widget.ViewFactory;
import com.dorromex.luoxiaoluo.widget.chatrow.EaseBlackPresenter;
import com.dorromex.luoxiaoluo.widget.chatrow.EaseGiftAskPresenter;
import com.dorromex.luoxiaoluo.widget.chatrow.EaseGiftPresenter;
import com.dorromex.luoxiaoluo.widget.chatrow.EaseGiftRefusedPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Registers itself as the base fragment's helper in setUpView. From then on, the base fragment
 * calls back here for avatar and bubble clicks, extend-menu clicks, outgoing message attributes
 * and custom chat rows. Most click paths read the fields below, which only hold real values after
 * the dialog_box request has answered.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    private static final String[] CHANNELS = new String[]{"CUPCAKE", "DONUT", "ECLAIR", "GINGERBREAD", "HONEYCOMB", "ICE_CREAM_SANDWICH", "JELLY_BEAN", "KITKAT", "LOLLIPOP", "M", "NOUGAT"};
    /**
     * True only when setUpView finds the peer's username in DemoHelper's robot map for a single
     * chat. onSetMessageAttributes then adds the em_robot_message attribute to every outgoing
     * message.
     */
    private boolean isRobot;
    private RecyclerView rv;
    /**
     * Quick-phrase bottom sheet built in moreDialog. The phrase list's item listener dismisses
     * this field, so it must be assigned before the sheet can be shown. Inside setUpView's sex-1
     * block, a local AlertDialog named dialog hides this field.
     */
    BottomSheetDialog dialog=null;
    /**
     * Holds the quick-phrase keywords. get_keywords_list replaces its data when the keyword
     * request answers, so the sheet can be empty until then.
     */
    ChatHiAdapter adapter=new ChatHiAdapter();
    /**
     * The strings and is_black below are copied from the dialog_box response in getDataFramServer
     * and stay empty or zero until it answers. diamond_num, voice_diamond and video_diamond are
     * parsed with Integer.parseInt when a call starts, so an empty or non-numeric value makes the
     * parse throw. The call paths catch that throw and stop without any message.
     */
    String object_sex="";
    String is_voice="";
    String is_video="";
    String diamond_num="";
    String video_diamond="";
    String voice_diamond="";
    String member_id="";
    /**
     * "1" means the peer has blocked the current user. is_black below is the reverse case: 1 means
     * the current user has blocked the peer. Calls and gift giving check is_black first, then this
     * flag.
     */
    String is_black_he="";
    int is_black=0;

    /**
     * Unlock-related values, set only when the current user's stored sex is 1. For other users
     * they keep their empty defaults, and the unlock row is hidden.
     */
    String man_is_vip="";
    String is_identity="";
    String wechat="";
    String wechat_processing="";
    String is_unlock="";
    String is_unlock_num="";
    String unlock_money="";
    String unlock_text="";
    String is_unlock_text="";
    String unlock_time="";
    /**
     * Gift bottom sheet, rebuilt by showGiftDialg on every gift-list response. It is null until
     * the first response, which is why onExtendMenuItemClick and startGift check for null before
     * showing it.
     */
    BottomSheetDialog dialogGift=null;
    /**
     * Views of the unlock-offer dialog, assigned only in setUpView's sex-1 branch.
     * getDataFramServer writes into them only in its own sex-1 branch. tv_dianz is instead the
     * balance label of the gift sheet, which showGiftDialg assigns and giveGifts updates.
     */
    RoundedImageView iv_image;
    TextView ts1,tv_dianz;
    Button btn_ok,btn_vip;
    ImageView iv_close;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes the base fragment a flag that is true only when the model's message-roaming
        // setting is on and the chat is not a chatroom.
        return super.onCreateView(inflater, container, savedInstanceState, DemoHelper.getInstance().getModel().isMsgRoaming()&&(chatType != EaseConstant.CHATTYPE_CHATROOM));
    }

    @Override
    protected void setUpView() {
        // Registration here pairs with the unregister in onDestroyView. onEvent receives payment
        // events only while the view exists.
        EventBus.getDefault().register(this);
        // Set before super.setUpView so the base fragment already has this helper when it wires
        // its own callbacks.
        setChatFragmentHelper(this);
        if(chatType == EaseConstant.CHATTYPE_SINGLE){
            // Only single chats are checked. A missing robot map leaves isRobot false.
            Map<String, RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
            if(robotMap != null && robotMap.containsKey(toChatUsername)){
                isRobot = true;
            }
        }
        // Builds the quick-phrase sheet and starts the keyword request. The sheet exists before
        // the base view setup can trigger startHi or the phrase button.
        moreDialog();

        // The base setup must run before titleBar, inputMenu and the other inherited views are
        // used below.
        super.setUpView();

        //set click listener
        getUserInfoFromServer(toChatUsername);
        // Hides the keyboard before leaving. When EasyUtils reports the host activity as the only
        // one in its task, MainActivity is started first, so going back does not end the app's
        // task.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                if(EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                onBackPressed();
            }
        });

        // Report flow: fetch the complaint categories first, then show them in a picker dialog
        // built in the response callback.
        tv_jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                get_complaint_type_list();
            }
        });

        // Only users whose stored sex is 1 get the contact-unlock row and its two dialogs. The
        // first dialog shows an already unlocked contact, and dialog2 offers to unlock it. The
        // click handlers read wechat, member_id and the unlock flags when they run, so they always
        // use the latest dialog_box response.
        if(PreferenceUtils.getInt("sex")==1) {
            rl11.setVisibility(View.VISIBLE);
            View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wx_look, null);
            // This local dialog hides the quick-phrase field of the same name. Every listener
            // inside this block refers to this AlertDialog.
            AlertDialog dialog=new AlertDialog.Builder(getActivity(),R.style.dialogNoBg).setView(inflate1).create();
            TextView tv_wx = inflate1.findViewById(R.id.tv_wx);
            TextView tv_tsy = inflate1.findViewById(R.id.tv_tsy);
            ImageView iv_look_close = inflate1.findViewById(R.id.iv_close);
            iv_look_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            inflate1.findViewById(R.id.tv_fzwx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the full, unmasked wechat value from the last response, not the
                    // masked wechat_processing shown in the row.
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", wechat);
                    clipboard.setPrimaryClip(mClipData);
                    ToastUtils.myToast("复制成功");
                    dialog.dismiss();
                }
            });
            inflate1.findViewById(R.id.tvjb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the report screen for the peer id taken from the last dialog_box
                    // response.
                    Intent intent=new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("member_id",member_id);
                    getActivity(). startActivity(intent);
                    dialog.dismiss();
                }
            });
            // The unlock offer's views are kept in fields because getDataFramServer fills in their
            // image, text and button state after each refresh.
            View inflate2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wx_jiesuo, null);
            AlertDialog dialog2=new AlertDialog.Builder(getActivity(),R.style.dialogNoBg).setView(inflate2).create();
            iv_image=inflate2.findViewById(R.id.iv_image);
            ts1=inflate2.findViewById(R.id.ts1);
            btn_vip=inflate2.findViewById(R.id.btn_vip);
            btn_ok=inflate2.findViewById(R.id.btn_ok);
            iv_close=inflate2.findViewById(R.id.iv_close);

            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                }
            });
            btn_vip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A VIP (man_is_vip "1") unlocks through the membership allowance, sent as
                    // unlock_type "0", only while is_unlock_num is "1". A VIP with no allowance
                    // left gets no action, and the button text says the allowance is used up. A
                    // non-VIP is sent to the membership screen instead.
                    if (man_is_vip.equals("1")) {
                        if(is_unlock_num.equals("1")){
                            HttpParams params=new HttpParams();
                            params.put("token",  AccountUtils.getUserToken());
                            params.put("member_id",member_id);
                            params.put("unlock_type","0");
                            ((PostRequest)OkGo.<BaseResponse<Void>>post("https://api.example/index.php/Api/MemberUnlock/unlock_member")
                                    .tag(getActivity())
                                    .params(params))
                                    .execute(new JsonCallback<BaseResponse<Void>>(getContext(), false, "") {
                                        @Override
                                        public void onSuccess(@Nullable BaseResponse<Void> response) {
                                            // Reloading the dialog-box data turns is_unlock to
                                            // "1", so the jiesuo button switches to its view label
                                            // and the next tap opens the contact dialog.
                                            getDataFramServer();
                                            dialog2.dismiss();
                                        }
                                    });
                        }
                    } else {
                        //会员
                        Intent intent=new Intent(getActivity(),MemberExclusiveActivity.class);
                        getActivity(). startActivity(intent);

                        dialog2.dismiss();
                    }
                }
            });
            // Coin-paid unlock, sent as unlock_type "1". It is sent whatever the cached balance
            // is; the server decides whether the coins suffice.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HttpParams params=new HttpParams();
                    params.put("token",  AccountUtils.getUserToken());
                    params.put("member_id",member_id);
                    params.put("unlock_type","1");
                    ((PostRequest)OkGo.<BaseResponse<JieSuoBean>>post("https://api.example/index.php/Api/MemberUnlock/unlock_member")
                            .tag(getActivity())
                            .params(params))
                            .execute(new JsonCallback<BaseResponse<JieSuoBean>>(getContext(), false, "") {
                                @Override
                                public void onSuccess(@Nullable BaseResponse<JieSuoBean> response) {
                                    // Only an info string exactly equal to the insufficient-coins
                                    // text shows the top-up prompt and keeps dialog2 open. Any
                                    // other info text takes the reload-and-close branch.
                                    if(response.getInfo().equals("聊币不足")) {
                                        new MyDialog(getActivity()).showDilaog("充值后即可解锁");
                                    }else{
                                        getDataFramServer();
                                        dialog2.dismiss();
                                    }
                                }
                            });
                }
            });

            jiesuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is_unlock "1" means the contact may already be viewed. The contact dialog
                    // then shows the number and, for example with unlock_time "24", a note that
                    // the unlocked contact shows for 24 hours.
                    if(is_unlock.equals("1")){
                        dialog.show();
                        tv_wx.setText(wechat);
                        tv_tsy.setText("解锁微信只展示"+unlock_time+"小时");
                    }else{
                     //解锁
                        dialog2.show();
                    }
                }
            });
        }else{
            //女
            rl11.setVisibility(View.GONE);
        }

        // The isShang preference picks which of the two tip texts is visible and which arrow icon
        // is shown. It is stored in preferences, so the collapsed or expanded state carries over
        // to the next chat screen.
        if (!PreferenceUtils.getBoolean("isShang", false)) {
            tv22.setVisibility(View.VISIBLE);
            tv222.setVisibility(View.GONE);
            iv22.setImageResource(R.mipmap.xsdh_iocn_xia);
        } else {
            tv222.setVisibility(View.VISIBLE);
            tv22.setVisibility(View.GONE);
            iv22.setImageResource(R.mipmap.xsdh_iocn_shang);
        }

        // Each tap flips the stored flag first and then applies the matching visibility and icon,
        // so the preference and the UI stay in step.
        rl22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PreferenceUtils.getBoolean("isShang", false)) {
                    PreferenceUtils.putBoolean("isShang", true);
                    tv222.setVisibility(View.VISIBLE);
                    tv22.setVisibility(View.GONE);
                    iv22.setImageResource(R.mipmap.xsdh_iocn_shang);
                } else {
                    PreferenceUtils.putBoolean("isShang", false);
                    tv22.setVisibility(View.VISIBLE);
                    tv222.setVisibility(View.GONE);
                    iv22.setImageResource(R.mipmap.xsdh_iocn_xia);
                }
            }
        });

        // Searches local history for the verification notice, so it is inserted at most once per
        // conversation. The loop keeps scanning after a match, which only costs time.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
        List<EMMessage> allMessages = conversation.getAllMessages();
        boolean isBlack = false;
        for (int i = 0; i < allMessages.size(); i++) {
            if (allMessages.get(i).getBody() instanceof EMTextMessageBody) {
                EMTextMessageBody txtBody2 = (EMTextMessageBody) allMessages.get(i).getBody();
                // Both conditions must hold: the is_black attribute and a body exactly equal to
                // the notice text. A message with only one of them does not count as the notice.
                if (allMessages.get(i).getBooleanAttribute("is_black", false) && txtBody2.getMessage().equals("该女生已通过官方真人认证，照片真实可信！")) {
                    isBlack = true;
                }
            }
        }
        // insert the local notice once into a non-empty conversation
        if (allMessages.size()>0&&!isBlack) {
            // Builds the notice as a local message that is never sent. It gets a random UUID id
            // and SUCCESS status, so it shows as delivered. Its is_black attribute makes the row
            // provider draw it with EaseBlackPresenter, and it makes onMessageBubbleLongClick
            // ignore long presses on it.
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            //添加消息内容
            message.setTo(toChatUsername);
            String uuid = UUID.randomUUID().toString();
            EMTextMessageBody txtBody = new EMTextMessageBody("该女生已通过官方真人认证，照片真实可信！");
            message.setAttribute("is_black", true);
            message.addBody(txtBody);
            message.setMsgId(uuid);
            message.setStatus(EMMessage.Status.SUCCESS);
            try {
                // saveMessage only stores the message in the local conversation. A failure prints
                // a line and the screen carries on without the notice.
                EMClient.getInstance().chatManager().saveMessage(message);
            }catch (Exception e){
                System.out.println("保存消息失败");
            }
        }
    }

    /**
     * Fetches the complaint categories and builds the picker dialog inside the success callback.
     * Tapping a category submits a report through the two-argument overload using that category's
     * name, then closes the picker.
     */
    private void get_complaint_type_list() {
        HttpParams params=new HttpParams();
        params.put("token",  AccountUtils.getUserToken());
        ((PostRequest)OkGo.<BaseResponse<List<ComplaintBean>>>post("https://api.example/index.php/Api/Public/get_complaint_type_list")
                .tag(getActivity())
                .params(params))
                .execute(new JsonCallback<BaseResponse<List<ComplaintBean>>>(getContext(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<List<ComplaintBean>> response) {
                        List<ComplaintBean> data = response.getData();
                        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_report, null);
                        AlertDialog dialog=new AlertDialog.Builder(getActivity(),R.style.dialogNoBg).setView(inflate).create();
                        dialog.show();
                        RecyclerView rv = inflate.findViewById(R.id.rv);
                        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
                        ReportAdapter adapter = new ReportAdapter();
                        rv.setAdapter(adapter);
                        adapter.setNewData(data);
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // The member_id passed here is the field from the last dialog_box
                                // response. The callback's own adapter parameter is the
                                // ReportAdapter, which supplies the tapped category.
                                get_complaint_type_list(member_id,((ComplaintBean) adapter.getData().get(position)).getName());
                                dialog.dismiss();
                            }
                        });
                        TextView tv_quxiao=inflate.findViewById(R.id.tv_cancel);
                        tv_quxiao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }
    /**
     * Submits the report with the peer id and category text as content, and shows whatever info
     * text the server returns as a toast. Its parameters hide the member_id field inside this
     * method.
     */
    private void get_complaint_type_list(String member_id,String content) {
        HttpParams params=new HttpParams();
        //member_id	int	被举报人ID
        params.put("member_id",member_id);
        params.put("content",content);
        params.put("token",AccountUtils.getUserToken());
        ((PostRequest) OkGo.<BaseResponse<Void>>post("https://api.example/index.php/Api/Index/get_complaint_type_list")
                .tag(getActivity())
                .params(params))
                .execute(new JsonCallback<BaseResponse<Void>>(getContext(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<Void> response) {
                        ToastUtil.getInstance()._short(getActivity(),response.getInfo());
                    }
                });
    }

    /**
     * Only single chats get extend-menu entries; group and chatroom chats get none. The ids
     * registered here are the ones onExtendMenuItemClick switches on.
     */
    @Override
    protected void registerExtendMenuItem() {
        //不使用basechatfragment的menu
        //extend menu items
            if (chatType == EaseConstant.CHATTYPE_SINGLE) {
                inputMenu.registerExtendMenuItem(R.string.attach_video_call, R.mipmap.liaotian_iocn_fasong_shipin, ITEM_VIDEO_CALL, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem(R.string.attach_voice_call, R.mipmap.liaotian_iocn_fasong_yyth, ITEM_VOICE_CALL, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("礼物", R.mipmap.liaotian_iocn_fasong_liwu, ITEM_GIFT, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("照片", R.mipmap.liaotian_iocn_jiemian_tupian, ITEM_PICTURE, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("位置", R.mipmap.lt_gd_iocn_weizhi, ITEM_ADDRESS, extendMenuItemClickListener);
            }
    }

    //video
    private static final int REQUEST_CODE_SELECT_VIDEO = 11;
    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on. The image
     * picker uses the literal 3 and the map uses the literal 1, so any new request code must avoid
     * 1 and 3 as well as 11 to 15.
     */
    private static final int REQUEST_CODE_SELECT_FILE = 12;
    private static final int REQUEST_CODE_GROUP_DETAIL = 13;
    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;
    /**
     * Extend-menu item ids. They only need to be distinct from each other, since they travel
     * through the menu's click listener and not through activity results.
     */
    static final int ITEM_PICTURE = 2;
    static final int ITEM_ADDRESS = 21;
    private static final int ITEM_VIDEO = 11;
    private static final int ITEM_FILE = 12;
    private static final int ITEM_VOICE_CALL = 13;
    private static final int ITEM_VIDEO_CALL = 14;
    private static final int ITEM_CONFERENCE_CALL = 15;
    //define message type
    private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    /**
     * Custom row type ids returned by getCustomChatRowType. 0 is returned for ordinary rows, so
     * custom ids start at 1, and all of them lie below the count of 40 reported by
     * getCustomChatRowTypeCount.
     */
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    private static final int MESSAGE_TYPE_CONFERENCE_INVITE = 5;
    private static final int MESSAGE_TYPE_LIVE_INVITE = 6;
    private static final int MESSAGE_TYPE_RECALL = 9;
    private static final int MESSAGE_TYPE_SENT_GIFT_GIVING = 23;
    private static final int MESSAGE_TYPE_RECV_GIFT_GIVING = 24;
    private static final int MESSAGE_TYPE_SENT_GIFT_ASK = 25;
    private static final int MESSAGE_TYPE_RECV_GIFT_ASK = 26;
    private static final int MESSAGE_TYPE_RECV_GIFT_REFUSED = 27;
    private static final int MESSAGE_TYPE_RECV_BLACK = 28;
    private static final int ITEM_LIVE = 16;
    private static final int ITEM_GIFT = 141;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base fragment handles its own requests first. The context-menu branch below is
        // checked for any result code, and the other branches only for RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
                // Copy assumes the long-pressed message has a text body; the cast fails for any
                // other body type.
                case ContextMenuActivity.RESULT_CODE_COPY: // copy
                    clipboard.setPrimaryClip(ClipData.newPlainText(null,
                            ((EMTextMessageBody) contextMenuMessage.getBody()).getMessage()));
                    break;
                case ContextMenuActivity.RESULT_CODE_DELETE: // delete
                    // Removes the message from the local conversation, refreshes the list, and
                    // then drops any ding-message record kept for it.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
                    break;

                case ContextMenuActivity.RESULT_CODE_RECALL: // recall
                    // Recall runs on a worker thread. The notice is saved only after recallMessage
                    // returns without a HyphenateException, so a failed recall leaves no notice
                    // and shows the error text as a toast on the UI thread. The notice takes the
                    // original message's time, so it sorts where the recalled message was, and its
                    // message_recall attribute selects the recall presenter.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMMessage msgNotification = EMMessage.createTxtSendMessage(" ", contextMenuMessage.getTo());
                                msgNotification.addBody(new EMTextMessageBody(getResources().getString(R.string.msg_recall_by_self)));
                                msgNotification.setMsgTime(contextMenuMessage.getMsgTime());
                                msgNotification.setLocalTime(contextMenuMessage.getMsgTime());
                                msgNotification.setAttribute("message_recall", true);
                                msgNotification.setStatus(EMMessage.Status.SUCCESS);
                                EMClient.getInstance().chatManager().recallMessage(contextMenuMessage);
                                EMClient.getInstance().chatManager().saveMessage(msgNotification);
                                messageList.refresh();
                            } catch (final HyphenateException e) {
                                e.printStackTrace();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                    // Runs on the calling thread right away, without waiting for the recall thread
                    // to finish.
                    EaseDingMessageHelper.get().delete(contextMenuMessage);
                    break;
                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_AT_USER) {
                if (data != null) {
                    String username = data.getStringExtra("username");
                    inputAtUsername(username, false);
                }
                return;
            }

            // Writes a JPEG thumbnail into the SDK's video directory under a name ending in the
            // current millis, then sends the video with that thumbnail. If thumbnail creation or
            // writing throws, the finally block closes the stream, the outer catch logs the error,
            // and no video is sent.
            if (requestCode == REQUEST_CODE_SELECT_VIDEO) { //send the video
                if (data != null) {
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    EMLog.d("EaseChatFragment", "path = " + videoPath + " uriString = " + data.getStringExtra("uri"));
                    if (!TextUtils.isEmpty(videoPath)) {
                        File file = new File(PathUtil.getInstance().getVideoPath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                            }
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                            EMLog.e("EaseChatFragment", e.getMessage());
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) { //send the file
                // A missing intent or a null Uri means nothing is sent.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        sendFileByUri(uri);
                    }
                }
            } else if (requestCode != 1) { // not the map result
                if (requestCode == 3) { // send local image
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            // On targets that VersionUtils reports as Q, the image is sent
                            // straight from its Uri; otherwise it goes through sendPicByUri.
                            if (VersionUtils.isTargetQ(getContext())){
                                sendImageMessage(selectedImage);
                            }else{
                                sendPicByUri(selectedImage);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Answers a received gift request. It reads the gift's id, image, name and price from the
     * request's attributes and opens a confirmation dialog. Confirming calls giveGifts with the
     * request message, so a paid gift also marks that request with isJujue.
     */
    @Override
    public void onZengSong(EMMessage message) {
        String img_url = message.getStringAttribute("img_url", "");//图片路径
        String gift_name = message.getStringAttribute("gift_name", "");//礼物名称
        String price = message.getStringAttribute("price", "");//金额
        String giftId = message.getStringAttribute("giftId", "");
        View inflate11 = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog_chat_gift, null);
        ImageView iv_1 = inflate11.findViewById(R.id.iv_1);
        TextView tv_zsong = inflate11.findViewById(R.id.tv_zsong);
        TextView tv_gift_name = inflate11.findViewById(R.id.tv_gift_name);
        TextView tv_price = inflate11.findViewById(R.id.tv_price);
        TextView tv_chongzhi = inflate11.findViewById(R.id.tv_chongzhi);
        TextView tv_dianz = inflate11.findViewById(R.id.tv_dianz);
        TextView tv_cancle = inflate11.findViewById(R.id.tv_cancel);

        AlertDialog.Builder builder=  new AlertDialog.Builder(getActivity(),R.style.dialogNoBg);
        builder.setView(inflate11);
        AlertDialog dialog=builder.create();

        // The gift name is HTML-escaped before it is embedded in the highlighted markup, so any
        // markup characters in it display as plain text.
        tv_gift_name.setText(Html.fromHtml("你将赠送<font color=#FF5FA1>"+TextUtils.htmlEncode(gift_name)+"</font>给对方"));
        Glide.with(getActivity()).load(img_url).into(iv_1);
        tv_price.setText(price+"聊币");
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //充值
                Intent intent=new Intent(getActivity(), TopUpActivity.class);
                startActivity(intent);

                dialog.dismiss();
            }
        });
        // Shows the balance cached from the last dialog_box or personal_center response, not a
        // fresh value.
        tv_dianz.setText("聊币:"+diamond_num);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        tv_zsong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giveGifts(giftId,img_url,gift_name,price,message);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Refuses a gift request. It marks the request with isJujue and stores that update locally,
     * then sends a refusal message. The is_gift_Refused attribute makes the row provider draw the
     * refusal with EaseGiftRefusedPresenter. giveGifts sets the same isJujue attribute after a
     * paid gift, so it marks both refused and fulfilled requests.
     */
    @Override
    public void onJujue(EMMessage message) {
        message.setAttribute("isJujue",true);
        EMClient.getInstance().chatManager().updateMessage(message);
        //拒绝
        String gift_name = message.getStringAttribute("gift_name", "");//礼物名称
        EMMessage message2;
        message2= EMMessage.createTxtSendMessage("[礼物]",toChatUsername);
        message2.setAttribute("is_gift_Refused", true);
        message2.setAttribute("gift_name", gift_name);
        sendMessage(message2);

    }

    //customer attribute
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if(isRobot){
            //you could set extension to let tell the robot what you want
            message.setAttribute("em_robot_message", isRobot);
        }
        String headPic=PreferenceUtils.getString("headPic");
        String nickname=PreferenceUtils.getString("nickname");
        message.setAttribute("headPic", headPic);
        message.setAttribute("nickname", nickname);
    }


    /**
     * Uploads one local file to object storage under objectKey. Both callbacks are empty, so the
     * outcome of the upload is never checked, and the server record built in sendMessageForServer
     * points at the storage URL either way.
     */
    private void saveOSS(String objectKey,String sourcePath) {
        List<String> objectKeyList = new ArrayList<>();
        List<String> sourcePathList = new ArrayList<>();

        objectKeyList.add(objectKey);
        sourcePathList.add(sourcePath);
        OSSOperUtils.newInstance(getActivity()).putObjectMethod2(objectKeyList, sourcePathList, new OssCallBack() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    @Override
    protected void sendMessageForServer(EMMessage message,String type,String localPath) {
        // The base fragment handles its part first. This override then records the message on the
        // server: type "0" is text, "1" a picture and "2" voice. It calls sendMessage only after
        // the server answers with status 1.
        super.sendMessageForServer(message,type,localPath);
        //保存到第三方服务器
        HttpParams params = new HttpParams();

        params.put("token", AccountUtils.getUserToken());//	string	Y
        params.put("member_id", toChatUsername);//	string	Y	用户IDs
        params.put("type", type);

        if (message == null){
            sendMessage(message);
            return;
        }
        // For text, the content is the message body itself. For pictures and voice, the content is
        // a storage URL built ahead of time, and the upload runs alongside the post without either
        // waiting for the other.
        if (type.equals("0")) {
            //0 文本
            String content = ((EMTextMessageBody) message.getBody()).getMessage();
            params.put("content", content);
        }else if (type.equals("1")) {
            //1 照片
            //保存聊天记录
            String senderId=PreferenceUtils.getString("id");
            long millis = System.currentTimeMillis();

            String str = "miyue/id/";

            // The key joins the prefix, the millis and the sender id with no separator. For
            // example, millis 1000 and id 42 give miyue/id/100042.jpg, which is then appended to
            // the storage host to form the content URL.
            String objectKey = str + millis+senderId +".jpg";
            String content = "http://oss-bucket.example/" + objectKey;
            params.put("content", content);

            //保存到OSS
            saveOSS(objectKey,localPath);

        }else if (type.equals("2")) {
            //2 语音
            String senderId=PreferenceUtils.getString("id");
            long millis = System.currentTimeMillis();

            String str = "miyue/voide/";

            // Built the same way as the picture key but under the voice prefix with an .amr
            // suffix. The file uploaded is the voice body's local path, not the localPath
            // argument.
            String objectKey = str + millis+senderId +".amr";
            EMVoiceMessageBody messageBody= (EMVoiceMessageBody) message.getBody();
            String content = "http://oss-bucket.example/" + objectKey;
            params.put("content", content);


            //保存到OSS
            saveOSS(objectKey,messageBody.getLocalUrl());
        }
        ((PostRequest) OkGo.<BaseResponse<GIftBean>>post("https://api.example/index.php/Api/Chat/send_message")
                .tag(getActivity())
                .params(params))
                .execute(new JsonCallback<BaseResponse<GIftBean>>(getActivity(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<GIftBean> response) {
                        // Per the inline note, status 0 means no charge and the server's info text
                        // is shown, 1 means coins were taken, and 2 means too few coins. In cases
                        // 0 and 2 the message never reaches the SDK.
                        int status = response.getData().getStatus();//0未提示消耗1消耗2金币不足
                        if (status==0){
                            ToastUtil.getInstance()._short(getActivity(), response.getInfo());
                        }else if (status==1){
                            // Only here does the message go to the SDK. The balance is then
                            // reloaded, and that reload also rebuilds the gift sheet.
                            sendMessage(message);
                            getDiamond_num();
                        }
                        else if (status==2){
                            new MyDialog(getActivity()).showDilaog("充值后即可通话");
                        }
                    }
                });
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // A new provider is made for each call. It holds no state, so separate instances behave
        // alike.
        return new CustomChatRowProvider();
    }

    @Override
    public void onAvatarClick(String username) {
        // Taps on the user's own avatar are ignored. The peer id used afterwards is the member_id
        // field, not the username argument.
        if(!username.equals(DemoHelper.getInstance().getCurrentUsernName()))
        {
            int sex = PreferenceUtils.getInt("sex");
            // The stored int sex is turned into a string before comparing; for example, sex 1
            // becomes "1". Same sex shows a profile popup through getUserInfo, and a different sex
            // opens the full OtherInfoActivity page.
            if (object_sex.equals(sex+"")) {
                //性别相同
                getUserInfo(member_id);
            } else {
                //不同进入个人中心
                Intent intent = new Intent(getActivity(), OtherInfoActivity.class);
                intent.putExtra("userId", member_id);
                intent.putExtra("sex", object_sex);
                getActivity().startActivity(intent);
            }
        }
    }
    /**
     * Loads the peer's homepage data and shows it in a MyDialog popup once the response arrives.
     */
    public void getUserInfo( String member_id){
        HttpParams params = new HttpParams();
        params.put("member_id", member_id);
        params.put("token", AccountUtils.getUserToken());
        ((PostRequest) OkGo.<BaseResponse<UserInfoBean>>post("https://api.example/index.php/Api/Index/homepage_member")
                .tag(getActivity())
                .params(params))
                .execute(new JsonCallback<BaseResponse<UserInfoBean>>(getActivity(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<UserInfoBean> response) {
                        UserInfoBean root = response.getData();
                        new MyDialog(getActivity()).showUserInfo(root);

                    }
                });
    }

    @Override
    public void onAvatarLongClick(String username) {
        // A long press on an avatar inserts an @mention for that user into the input field.
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Tapping a call-record row starts a call of the same kind through the full checks in
        // startVoiceCall or startVideoCall. Returning true consumes the click; false lets the base
        // fragment handle other bubbles.
        if(message.getBooleanAttribute("is_voice_call", false)){
            startVoiceCall();
            return true;
        } else if(message.getBooleanAttribute("is_video_call", false)){
            startVideoCall();
            return true;
        }
        return false;
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The verification notice, a text message with is_black, gets no context menu. Every other
        // message opens ContextMenuActivity, whose result comes back in onActivityResult under
        // REQUEST_CODE_CONTEXT_MENU.
        if (message.getType()==EMMessage.Type.TXT&&message.getBooleanAttribute("is_black",false)){
            return;
        }
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message)
                .putExtra("ischatroom", chatType == EaseConstant.CHATTYPE_CHATROOM), REQUEST_CODE_CONTEXT_MENU);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // The method always returns false after handling an item; that false goes back to the base
        // fragment.
        switch (itemId) {
            case ITEM_PICTURE:
                EaseCompat.openImage(this, 3);
                break;
            case ITEM_VIDEO_CALL:
                startVideo();
                break;
            case ITEM_VOICE_CALL:
                startVoide();
                break;
            case ITEM_GIFT:
                // Before the first gift-list response, dialogGift is null and the tap has no
                // effect.
                if (dialogGift != null) {
                    dialogGift.show();
                }
                break;
            case ITEM_ADDRESS:
                // RxPermissions emits true only when both location permissions are granted. Even
                // then, the map opens only if the GPS or the network provider is enabled;
                // otherwise a toast explains why nothing happens.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(granted -> {
                            if(!granted){
                                Toast.makeText(getActivity(), "用户拒绝定位权限, 无法发送位置", Toast.LENGTH_SHORT).show();
                            }else{
                                LocationManager service = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                                boolean gps = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                                boolean isNet = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                                if (gps || isNet) {
                                    // Request code 1 is the map result that onActivityResult
                                    // leaves to the base fragment.
                                    startActivityForResult(new Intent(getActivity(), EaseBaiduMapActivity.class), 1);
                                } else {
                                    Toast.makeText(getActivity(), "定位服务未开启, 无法发送位置", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                break;
            case ITEM_FILE: //file
                selectFileFromLocal();
                break;
        }
        return false;
    }

    @Override
    protected void startVideo(){
        super.startVideo();
        // The is_video flag blocks the call. When the peer's sex is "1", the call goes straight to
        // startVideoCall; otherwise the balance is checked here first. Either way startVideoCall
        // checks the balance again, so the peer-sex shortcut does not skip the charge check.
        if (is_video.equals("1")) {
            ToastUtil.getInstance()._short(getActivity(), "对方已开启语音免打扰");
        }else{
            if (object_sex.equals("1")) {
                startVideoCall();
            } else {
                try {
                    // Users whose stored sex is 2 are never balance-checked. Otherwise the price
                    // must be strictly lower than the balance: a price of 50 with a balance of 50
                    // shows the top-up prompt. Empty or non-numeric values throw, and the catch
                    // drops the tap without a message.
                    if (PreferenceUtils.getInt("sex") == 2 || (Integer.parseInt(video_diamond) < Integer.parseInt(diamond_num))) {
                        startVideoCall();
                    } else {
                        new MyDialog(getActivity()).showDilaog("充值后即可通话");
                    }
                }catch (Exception e){

                }
            }
        }
    }

    @Override
    protected void startVoide(){
        // Same gate as startVideo, but without a do-not-disturb check here; startVoiceCall checks
        // is_voice later.
        super.startVoide();

        try {
            if (object_sex.equals("1")) {
                startVoiceCall();
            } else {
                if (PreferenceUtils.getInt("sex")== 2 || (Integer.parseInt(voice_diamond) < Integer.parseInt(diamond_num))) {
                    startVoiceCall();
                } else {
                    new MyDialog(getActivity()).showDilaog("充值后即可通话");
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * The greeting action opens the image picker with request code 3, so the chosen picture is
     * sent through onActivityResult.
     */
    @Override
    protected void startHi() {
        super.startHi();
        EaseCompat.openImage(this, 3);
    }

    @Override
    protected void startGift() {
        super.startGift();
        // Like the gift menu item, this does nothing until the gift sheet has been built.
        if (dialogGift != null) {
            dialogGift.show();
        }
    }

    /**
     * Opens the system picker for any openable file type. The result arrives under
     * REQUEST_CODE_SELECT_FILE.
     */
    protected void selectFileFromLocal() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * make a voice call
     */
    protected void startVoiceCall() {
        // The balance check applies unless stored sex is 2: a price equal to or above the balance
        // stops the call, for example 30 against 30, while 30 against 31 goes on. A number parse
        // failure ends the method without a message.
        try {
            if (PreferenceUtils.getInt("sex") != 2 && (Integer.parseInt(voice_diamond) >= Integer.parseInt(diamond_num))) {
                new MyDialog(getActivity()).showDilaog("充值后即可通话");
                return;
            }
        } catch (NumberFormatException e) {
            return;
        }

        // Checks run in a fixed order: own block, the peer's block, the peer's do-not-disturb
        // flag, then the SDK connection. Only a call that passes all four reaches the permission
        // request in getP with state 1.
        if (is_black==1){
            ToastUtil.getInstance()._short(getActivity(), "对方已被您拉黑");
            return;
        }


        if (is_black_he.equals("1")) {
            ToastUtil.getInstance()._short(getActivity(), "您已被对方拉黑");
        }else{
            if (is_voice.equals("1")) {
                ToastUtil.getInstance()._short(getActivity(), "对方已开启语音免打扰");
            }else{
                if (!EMClient.getInstance().isConnected())

                    Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                else {
                    EMLog.i("EaseChatFragment", "Intent to the ding-msg send activity.");
                    getP(toChatUsername,1);
                    inputMenu.hideExtendMenuContainer();
                }
            }
        }
    }

    /**
     * make a video call
     */
    protected void startVideoCall() {
        // Same order of checks as startVoiceCall, but for video prices and is_video. The whole
        // body sits in one catch-all, so any exception ends it without a message.
        try {
            if (PreferenceUtils.getInt("sex") != 2 && (Integer.parseInt(video_diamond) >= Integer.parseInt(diamond_num))) {
                new MyDialog(getActivity()).showDilaog("充值后即可通话");
                return;
            }
            if (is_black==1){
                ToastUtil.getInstance()._short(getActivity(), "对方已被您拉黑");
                return;
            }
            if (is_black_he.equals("1")) {
                ToastUtil.getInstance()._short(getActivity(), "您已被对方拉黑");
            }else{
                if (is_video.equals("1")) {
                    ToastUtil.getInstance()._short(getActivity(), "对方已开启视频免打扰");
                }else{
                    if (!EMClient.getInstance().isConnected()) {
                        Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The extend menu closes before the permissions are requested, so it
                        // closes even if the user then denies them.
                        inputMenu.hideExtendMenuContainer();
                        getP(toChatUsername,2);
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Asks for fine location, phone state and call log permissions. If all are granted, it starts
     * an outgoing call screen: state 1 opens VoiceCallActivity, and any other value opens
     * VideoCallActivity. If any is denied, nothing happens and no message is shown.
     */
    private void getP(String username,int state) {
        RxPermissions rxPermissions=new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,Manifest.permission.READ_CALL_LOG)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean){
                            if (state==1){
                                startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", username)
                                        .putExtra("isComingCall", false));
                            }else{
                                startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", username)
                                        .putExtra("isComingCall", false));
                            }
                        }
                    }
                });
    }

    @Override
    public void onEnterToChatDetails() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the quick-phrase sheet once and starts filling its list from the server. Tapping a
     * phrase sends it as a plain text message through the base sendTextMessage, then closes the
     * sheet.
     */
    private void moreDialog() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.chat_item_hi, null);
        TextView tv_check_clear=inflate.findViewById(R.id.tv_cancel);
        RecyclerView rv=inflate.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        get_keywords_list();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback's adapter parameter hides the field, so ChatFragment.this.adapter
                // names the keyword list directly.
                sendTextMessage(ChatFragment.this.adapter.getData().get(position).getKeyword());
                dialog.dismiss();
            }
        });
        // The sheet is created after the item listener is set, but before any tap can happen, so
        // the listener's dialog reference is already assigned when it runs.
        dialog=new BottomSheetDialog(getActivity(),R.style.dialogNoBg);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        tv_check_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    private void get_keywords_list() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        // The keyword set is chosen by the user's own stored sex, sent as the type parameter.
        params.put("type", PreferenceUtils.getInt("sex"));
        ((PostRequest) OkGo.<BaseResponse<List<ChatKeywordsBean>>>post("https://api.example/index.php/Api/Public/get_keywords_list")
                .tag(getActivity())
                .params(params))
                .execute(new JsonCallback<BaseResponse<List<ChatKeywordsBean>>>(getContext(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<List<ChatKeywordsBean>> response) {
                        adapter.setNewData(response.getData());
                    }
                });
    }


    /**
     * Central refresh, called from onResume, after both unlock paths succeed and after a payment
     * event. It overwrites every cached field from the response, updates the unlock views for sex
     * 1, and always ends by rebuilding the gift sheet.
     */
    private void getDataFramServer() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("member_id", toChatUsername);
        ((PostRequest)OkGo.<BaseResponse<BoxBean>>post("https://api.example/index.php/Api/Chat/dialog_box")
                .tag(getActivity())
                .params(params))
                .execute(new JsonCallback<BaseResponse<BoxBean>>(getContext(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<BoxBean> response) {
                        BoxBean data = response.getData();
                        object_sex=data.getObject_sex();//对方性别1男2女
                        is_voice=data.getIs_voice();
                        is_video=data.getIs_video();
                        diamond_num=data.getDiamond_num();//当前金币
                        member_id=data.getObject_id();//	int 	Y	对方ID
                        voice_diamond=data.getVoice_diamond();//语音	int
                        video_diamond=data.getVideo_diamond();//视频	int
                        is_black_he=data.getIs_black_he();//判断对方是否拉黑过我
                        is_black=data.getIs_black();//	0：否1：是


                        //vip相关

                        Log.d("lcx","=======");
                        // Only the sex-1 branch touches the unlock views, because setUpView
                        // creates those views only for that sex.
                        if(PreferenceUtils.getInt("sex")==1){
                            //男
                            man_is_vip=data.getMan_is_vip();//是否是VIP 0否 1是
                            is_identity=data.getIs_identity();//是否认证 0否 1是
                            wechat=data.getWechat();//微信号
                            wechat_processing=data.getWechat_processing();//微信号 *** **23
                            is_unlock=data.getIs_unlock();// 1表示 可以解锁和可以查看
                            is_unlock_num=data.getIs_unlock_num();// 1表示 可以使用VIP权益
                            unlock_money=data.getUnlock_money();// 聊币
                            unlock_text=data.getUnlock_text();
                            is_unlock_text=data.getIs_unlock_text();
                            unlock_time=data.getUnlock_time();//显示微信小时

                            tsjs.setText(is_unlock_text);

                            // The button label follows is_unlock: the view label when the contact
                            // is already unlocked, the unlock label otherwise. The row shows the
                            // masked contact value.
                            if (is_unlock.equals("1")){
                                jiesuo.setText("查看");
                            }else{
                                jiesuo.setText("解锁");
                            }
                            tvwx.setText(wechat_processing);



                            XImage.loadImage(iv_image,data.getObject_photo_path());
                            ts1.setText(data.getUnlock_text());
                            // Non-VIPs see the become-VIP text. VIPs with an allowance left get
                            // the highlighted background, and VIPs without one get a grey
                            // background and the used-up text. btn_vip's click handler makes the
                            // same split.
                            if(data.getMan_is_vip().equals("0")){
                                btn_vip.setText("成为VIP会员免费解锁");
                            }else{
                                btn_vip.setText("使用会员机会解锁");
                                if(data.getIs_unlock_num().equals("1")){
                                    //黄
                                    btn_vip.setBackgroundResource(R.mipmap.tc_liaobi_tq_bg);
                                }else{
                                    //灰
                                    btn_vip.setBackgroundResource(R.drawable.bg_666);
                                    btn_vip.setText("会员机会已用光");
                                }
                            }
                        }

                        // Rebuilding here means every balance refresh also refreshes the gift
                        // sheet's balance label.
                        showGiftDialg();
                    }
                });
    }

    /**
     * Builds the gift sheet from the server's gift list. JayCommonUtil.splitList is called with 8
     * to cut the list into pages, and each page becomes a ViewFactory grid inside a ViewPager. The
     * send and ask buttons act on the selected gift, but they only look at the page currently
     * shown.
     */
    private void showGiftDialg() {
        HttpParams params = new HttpParams();
        ((PostRequest)OkGo.<BaseResponse<List<GIftBean>>>post("https://api.example/index.php/Api/Public/get_gift_list")
                .tag(getActivity())
                .params(params))
                .execute(new JsonCallback<BaseResponse<List<GIftBean>>>(getContext(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<List<GIftBean>> response) {
                        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.chat_item_gift, null);
                        ViewPager vp = inflate.findViewById(R.id.vp);
                        TextView tv_chongzhi=inflate.findViewById(R.id.tv_chongzhi);
                        tv_dianz=inflate.findViewById(R.id.tv_dianz);
                        ImageView iv_zs = inflate.findViewById(R.id.iv_zs);
                        ImageView iv_suoyao = inflate.findViewById(R.id.iv_suoyao);

                        List<List<GIftBean>> data1 = JayCommonUtil.splitList(response.getData(), 8);
                        List<ViewFactory> listViewFactory=new ArrayList<>();

                        // The ask button is shown only when the peer's sex is "1", the value the
                        // field's note marks as male.
                        if (object_sex.equals("1")) {
                            iv_suoyao.setVisibility(View.VISIBLE);
                        } else {
                            iv_suoyao.setVisibility(View.GONE);
                        }

                        tv_dianz.setText("聊币:"+diamond_num);

                        // Sends a gift request message carrying the gift's id, image, name and
                        // price under is_gift_ask, which the row provider draws with
                        // EaseGiftAskPresenter. Only the current page is searched, so a gift
                        // picked on another page leads to the please-select toast.
                        iv_suoyao.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isCheakGift=false;
                                for (int i = 0; i < listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().size(); i++) {
                                    if (listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).isSelect()) {
                                        String giftId = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getId();
                                        String img_url = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getPic();//图片路径
                                        String gift_name = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getName();//礼物名称
                                        String price = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getDiamond_num();//金额

                                        EMMessage message2;
                                        message2= EMMessage.createTxtSendMessage("[礼物]",toChatUsername);
                                        message2.setAttribute("is_gift_ask", true);
                                        message2.setAttribute("img_url", img_url);
                                        message2.setAttribute("gift_name", gift_name);
                                        message2.setAttribute("price", price);
                                        message2.setAttribute("giftId", giftId);
                                        sendMessage(message2);

                                        dialogGift.dismiss();
                                        isCheakGift=true;
                                    }
                                }
                                if (!isCheakGift){
                                    ToastUtil.getInstance()._short(getActivity(),"请选择礼物");
                                }

                            }
                        });
                        // Own block is checked before the peer's block. Only then is the selected
                        // gift on the current page paid for through giveGifts, with no request
                        // message to mark.
                        iv_zs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (is_black==1){
                                    ToastUtil.getInstance()._short(getActivity(), "对方已被您拉黑");
                                    return;
                                }
                                if (is_black_he.equals("1")) {
                                    ToastUtil.getInstance()._short(getActivity(), "您已被对方拉黑");
                                }else{
                                    boolean isCheakGift=false;
                                    for (int i = 0; i < listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().size(); i++) {
                                        if (listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).isSelect()) {
                                            String giftId = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getId();
                                            String img_url = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getPic();//图片路径
                                            String gift_name = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getName();//礼物名称
                                            String price = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getDiamond_num();//金额

                                            //发送礼物
                                            giveGifts(giftId,img_url,gift_name,price,null);

                                            dialogGift.dismiss();
                                            isCheakGift=true;
                                        }
                                    }
                                    if (!isCheakGift){
                                        ToastUtil.getInstance()._short(getContext(),"请选择礼物");
                                    }
                                }
                            }
                        });

                        // Opens the top-up screen and closes the sheet. After a successful
                        // payment, onEvent reloads the balance.
                        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //充值
                                Intent intent=new Intent(getActivity(), TopUpActivity.class);
                                startActivity(intent);
                                dialogGift.dismiss();
                            }
                        });
                        List<View> giftPages = new ArrayList<>();
                        for (int i = 0; i < data1.size(); i++) {
                            ViewFactory viewFactory = new ViewFactory(getContext(), data1.get(i));
                            giftPages.add(viewFactory.creatView());
                            listViewFactory.add(viewFactory);
                            // Selection is kept single across all pages: every item on every page
                            // is cleared, the tapped position on the current page is set, and
                            // every page adapter is redrawn. The position is taken against
                            // vp.getCurrentItem(), the page shown when the tap happens.
                            viewFactory.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    for (int j = 0; j < listViewFactory.size(); j++) {
                                        for (int i = 0; i < listViewFactory.get(j).getAdapter().getData().size(); i++) {
                                            listViewFactory.get(j).getAdapter().getData().get(i).setSelect(false);
                                        }
                                    }
                                    listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(position).setSelect(true);
                                    for (int l = 0; l < listViewFactory.size(); l++) {
                                        listViewFactory.get(l).getAdapter().notifyDataSetChanged();
                                    }


                                }
                            });
                        }
                        AdapterViewpager vadapter=new AdapterViewpager(giftPages);
                        vp.setAdapter(vadapter);

                        // A new sheet replaces the previous dialogGift on each rebuild. Only the
                        // newest one is shown by later menu taps.
                        dialogGift= new BottomSheetDialog(getActivity(),R.style.dialogNoBg);
                        dialogGift.setContentView(inflate);
                        dialogGift.setCancelable(true);
                        dialogGift.setCanceledOnTouchOutside(true);
                        // One indicator circle per page. Tapping a circle switches the pager, and
                        // ViewPagerHelper keeps the indicator in step while swiping.
                        ScaleCircleNavigator scaleCircleNavigator7 = new ScaleCircleNavigator(getActivity());
                        scaleCircleNavigator7.setCircleCount(giftPages.size());
                        scaleCircleNavigator7.setNormalCircleColor(Color.LTGRAY);
                        scaleCircleNavigator7.setSelectedCircleColor(getActivity().getResources().getColor(R.color.color_main));
                        scaleCircleNavigator7.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
                            @Override
                            public void onClick(int index) {
                                vp.setCurrentItem(index);
                            }
                        });
                        MagicIndicator magicIndicator = inflate.findViewById(R.id.magic_indicator2);
                        magicIndicator.setNavigator(scaleCircleNavigator7);
                        ViewPagerHelper.bind(magicIndicator, vp);
                    }
                });
    }

    /**
     * Pays for a gift on the server. Status 1 sends an is_gift_giving message with the gift
     * details, marks the originating request when there is one, and updates the balance. Status 2
     * shows the top-up prompt, and any other status shows the server's info text. message2 is null
     * when the gift comes from the sheet and is the request message when it comes from onZengSong.
     */
    private void giveGifts(String giftId,String img_url,String gift_name,String price,EMMessage message2) {
        HttpParams params = new HttpParams();
        params.put("token", PreferenceUtils.getString("token"));
        params.put("gift_id", giftId);

        params.put("member_id", toChatUsername);
        params.put("token", AccountUtils.getUserToken());
        ((PostRequest) OkGo.<BaseResponse<GIftBean>>post("https://api.example/index.php/Api/Chat/gifts")
                .params(params))
                .execute(new JsonCallback<BaseResponse<GIftBean>>(getContext(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<GIftBean> response) {
                       //0未提示消耗1消耗2金币不足
                        int status = response.getData().getStatus();

                        if (status==1){
                            //消耗
                            EMMessage message;
                            // The gift message goes to the SDK only after the server reports a
                            // charge, so the receiver never sees a gift row that was not paid for.
                            message= EMMessage.createTxtSendMessage("[礼物]",toChatUsername);
                            message.setAttribute("is_gift_giving", true);
                            message.setAttribute("img_url",img_url);
                            message.setAttribute("gift_name", gift_name);
                            message.setAttribute("price", price);
                            sendMessage(message);

                            // mark the originating gift request as handled
                            if (message2!=null){
                                message2.setAttribute("isJujue",true);
                                EMClient.getInstance().chatManager().updateMessage(message2);
                            }

                            //显示余额
                            diamond_num=response.getData().getDiamond_num();
                            // Takes the new balance from the gift response itself, not from a
                            // fresh lookup, and writes it into the gift sheet's label.
                            tv_dianz.setText("聊币:"+diamond_num);
                        }else if (status==2){
                            //2金币不足
                            new MyDialog(getActivity()).showDilaog("充值后即可赠送礼物");
                        }else{
                            //其他
                            ToastUtil.getInstance()._short(getActivity(),response.getInfo());
                        }
                    }
                });

    }

    /**
     * Reloads only the coin balance from the personal-center data, then rebuilds the gift sheet so
     * its label shows the new value.
     */
    private void getDiamond_num() {
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        ((PostRequest) OkGo.<BaseResponse<MeBean>>post("https://api.example/index.php/Api/User/personal_center")
                .params(params))
                .execute(new JsonCallback<BaseResponse<MeBean>>(getContext(), false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<MeBean> response) {
                        diamond_num = response.getData().getDiamond_num();
                        showGiftDialg();
                    }
                });
    }
    /**
     * Runs on the main thread. Only an event whose text exactly equals the payment-success text
     * triggers a full dialog-box reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        String mesage = event.getMesage();
        if (mesage.equals("支付成功")){
            //更新数据
            getDataFramServer();
        }
    }

    @Override
    public void onDestroyView() {
        // The cancel below only reaches requests tagged with the activity. giveGifts and
        // getDiamond_num post without a tag and so are not cancelled here.
        super.onDestroyView();
        // Cancels the pending OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(getActivity());
        // Pairs with the register call in setUpView, so payment events stop once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the top-up, membership or report
        // screens shows the current balance, VIP and unlock state.
        getDataFramServer();
    }

    public void getUserInfoFromServer(String username) {
    }

    /**
     * Maps custom message attributes to row types and row presenters. Only text messages are
     * checked, and the first matching attribute wins; for example, a message with both is_gift_ask
     * and is_black is drawn as a gift request. Both methods test the attributes in the same order,
     * except that voice and video calls share one presenter, so a row's type and presenter always
     * agree.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT){
                if(message.getBooleanAttribute("is_voice_call", false)){
                    // The message direction picks the received or the sent id. Recall, refusal and
                    // the verification notice each use a single id for both directions.
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL : MESSAGE_TYPE_SENT_VOICE_CALL;
                }else if(message.getBooleanAttribute("is_video_call", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL : MESSAGE_TYPE_SENT_VIDEO_CALL;
                }else if(message.getBooleanAttribute("is_gift_giving", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GIFT_GIVING : MESSAGE_TYPE_SENT_GIFT_GIVING;
                }else if(message.getBooleanAttribute("is_gift_ask", false)){
                    return message.direct() == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_GIFT_ASK : MESSAGE_TYPE_SENT_GIFT_ASK;
                }else if(message.getBooleanAttribute("message_recall", false)){
                    return MESSAGE_TYPE_RECALL;
                }else if(message.getBooleanAttribute("is_gift_Refused", false)){
                    return MESSAGE_TYPE_RECV_GIFT_REFUSED;
                }else if(message.getBooleanAttribute("is_black", false)){
                    return MESSAGE_TYPE_RECV_BLACK;
                }
            }
            // 0 marks a message as not custom, so the base fragment uses its default row for it.
            return 0;
        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)||message.getBooleanAttribute("is_video_call", false)) {
                    EaseChatVoiceCallPresenter easeChatVoiceCallPresenter=new EaseChatVoiceCallPresenter();
                    return easeChatVoiceCallPresenter;
                }else if (message.getBooleanAttribute("is_gift_giving", false)){
                    EaseGiftPresenter easeGiftPresenter=new EaseGiftPresenter();
                    return easeGiftPresenter;
                }else if (message.getBooleanAttribute("is_gift_ask", false)){
                    EaseGiftAskPresenter easeGiftAskPresenter=new EaseGiftAskPresenter();
                    return easeGiftAskPresenter;
                }else if (message.getBooleanAttribute("message_recall", false)){
                    EaseChatRecallPresenter easeChatRecallPresenter=new EaseChatRecallPresenter();
                    return easeChatRecallPresenter;
                }else if (message.getBooleanAttribute("is_gift_Refused", false)){
                    EaseGiftRefusedPresenter easeGiftAskPresenter=new EaseGiftRefusedPresenter();
                    return easeGiftAskPresenter;
                }else if (message.getBooleanAttribute("is_black", false)){
                    EaseBlackPresenter easeBlackPresenter=new EaseBlackPresenter();
                    return easeBlackPresenter;
                }
            }
            return null;
        }

        @Override
        public int getCustomChatRowTypeCount() {
            //音频/视频通话和聊天条目类型数
            return 40;
        }
    }

}
