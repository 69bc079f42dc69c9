/*
 * Runs one side of a one-to-one Hyphenate call and the paid extras around it: in-call chat, gift
 * sending with an animated banner, diamond top-up through Alipay or WeChat Pay, and a rating
 * dialog after the call. SDK call operations (dial, answer, reject, end, switch camera, release)
 * are posted as message codes to `handler`, which runs on its own HandlerThread; UI work is sent
 * back with runOnUiThread or goes through the main-thread handlers `handler2` and `mHandler`.
 * Chat, gift and payment actions post to the app server first, and the returned status decides
 * whether to act, ask for a top-up, or show the server's text. Views such as `iv`, `rl_1`,
 * `btn_count`, `root_layout` and `adapter` are not assigned here, so they must be set before the
 * listener, popup or gift paths run. onDestroy restores audio, detaches SDK hooks and shuts the
 * call thread down through a message.
 */
package com.dorromex.luoxiaoluo.ui.easeui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cc.shinichi.library.tool.utility.ui.ToastUtil;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.util.EMLog;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.adapter.AdapterViewpager;
import com.dorromex.luoxiaoluo.adapter.TopUpAdapter;
import com.dorromex.luoxiaoluo.adapter.VideoCallAdapter;
import com.dorromex.luoxiaoluo.bean.GIftBean;
import com.dorromex.luoxiaoluo.bean.MeBean;
import com.dorromex.luoxiaoluo.bean.PayBean;
import com.dorromex.luoxiaoluo.bean.TopUpBean;
import com.dorromex.luoxiaoluo.bean.VerifyBean;
import com.dorromex.luoxiaoluo.http.BaseResponse;
import com.dorromex.luoxiaoluo.http.JsonCallback;
import com.dorromex.luoxiaoluo.utils.AccountUtils;
import com.dorromex.luoxiaoluo.utils.DialogCallBack2;
import com.dorromex.luoxiaoluo.utils.JayCommonUtil;
import com.dorromex.luoxiaoluo.utils.PreferenceUtils;
import com.dorromex.luoxiaoluo.utils.SoftKeyboardStateHelper;
import com.dorromex.luoxiaoluo.utils.eventBus.MessageEvent;
import com.dorromex.luoxiaoluo.utils.payali.AuthResult;
import com.dorromex.luoxiaoluo.utils.payali.PayResult;
import com.dorromex.luoxiaoluo.widget.MyDialog;
import com.dorromex.luoxiaoluo.widget.ScaleCircleNavigator;
import com.dorromex.luoxiaoluo.widget.ViewFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

@SuppressLint("Registered")
public class CallActivity extends EaseBaseActivity {
    public static final String TAG = "CallActivity";
    /**
     * Message codes handled by `handler`; the switch also handles the bare code 6789, which drives
     * the repeating server check that starts after an incoming call is answered.
     */
    protected final int MSG_CALL_MAKE_VIDEO = 0;
    protected final int MSG_CALL_MAKE_VOICE = 1;
    protected final int MSG_CALL_ANSWER = 2;
    protected final int MSG_CALL_REJECT = 3;
    protected final int MSG_CALL_END = 4;
    protected final int MSG_CALL_RELEASE_HANDLER = 5;
    protected final int MSG_CALL_SWITCH_CAMERA = 6;
    protected boolean isRefused = false;
    /**
     * Passed unchanged as the second argument of makeVideoCall when MSG_CALL_MAKE_VIDEO is
     * handled.
     */
    protected String state;
    /**
     * Peer's chat user name. It is the call target, the only sender msgListener accepts, the
     * recipient of chat and gift messages, and the member_id sent in server requests.
     */
    protected String username;

    /**
     * Set in onCreate and used without a null check in onDestroy and playMakeCallSounds; soundPool
     * and ringtone are null-checked wherever they are used, so they may stay unset.
     */
    protected AudioManager audioManager;
    protected SoundPool soundPool;
    protected Ringtone ringtone;
    /**
     * Sound ID handed to soundPool.play by playMakeCallSounds.
     */
    protected int outgoing;
    /**
     * Decides whether saveCallRecord builds a sent or a received record, and whether
     * MSG_CALL_ANSWER actually calls answerCall.
     */
    protected boolean isInComingCall;
    /**
     * -1 means no stream is playing, which is also what playMakeCallSounds returns when playback
     * fails; MSG_CALL_END passes this ID to soundPool.stop.
     */
    protected int streamID = -1;
    protected Dialog progressDialog;
    /**
     * Appended to the call_duration string when saveCallRecord writes a NORMAL record.
     */
    protected String callDruationText;
    /**
     * Becomes the message ID of the local call record written by saveCallRecord.
     */
    protected String msgid;
    /**
     * Starts as CANCELLED, so a record saved before any state change uses the "cancelled" text
     * from saveCallRecord's default branch.
     */
    protected CallingState callingState = CallingState.CANCELLED;
    /**
     * Set only after answerCall returns without throwing.
     */
    protected boolean isAnswered = false;
    protected Button btn_count;
    protected RelativeLayout root_layout;
    protected RecyclerView iv;
    protected LinearLayout ll_chat;
    protected ImageView iv_gift;
    protected RelativeLayout rl_1;
    protected TranslateAnimation translateAni;
    protected TextView tv_name;
    protected TextView tv_id;
    protected TextView tv_count;
    protected TextView tv_ts;
    protected TextView tv_ts2;
    protected VideoCallAdapter adapter;
    protected CustomPopWindow mPopComment;
    protected ImageView iv_head3;
    /**
     * These peer and order fields start as empty strings rather than null. showDilaog calls
     * object_sex.equals directly, and the gift and rating texts concatenate them.
     */
    protected String diamond_num = "";
    protected String object_nick_id = "";
    protected String object_photo_path = "";
    protected String object_nick_name = "";
    protected String order_sn = "";
    protected String object_sex = "";
    protected String id = "";
    protected String member_id = "";
    /**
     * "0" is the only value that lets showDilaog offer the rating dialog; pingjia takes its own
     * parameter of the same name and never changes this field.
     */
    String comment_status = "0";
    /**
     * Repeat counters for the gift banner: count is for gifts received, count2 for gifts sent.
     * Each resets to 1 when a different gift image appears.
     */
    private int count = 1;
    private int count2 = 1;
    /**
     * Image URL of the last received and the last sent gift. A new gift is compared with these to
     * decide whether to bump the matching counter or restart it.
     */
    private String img_url = "";
    private String img_url_send = "";
    /**
     * Cleared by guaduan and by every reject, end and failed-answer path in `handler`, so false
     * means the call has been torn down or refused.
     */
    protected boolean isLink = true;
    EMCallManager.EMCallPushProvider pushProvider;
    /**
     * Appends chat messages from the peer to the in-call list on the UI thread. Messages from any
     * other sender are ignored, and messages flagged as gifts also drive the banner in rl_1.
     */
    protected EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(final List<EMMessage> messages) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < messages.size(); i++) {
                        if (messages.get(i).getFrom().equals(username)) {
                            adapter.addData(messages.get(i));
                            adapter.notifyDataSetChanged();
                            // btn_count is shown only while the message list iv is hidden, and is
                            // hidden again whenever the list is visible.
                            if (iv.getVisibility() == View.VISIBLE) {
                                btn_count.setVisibility(View.GONE);
                            } else {
                                btn_count.setVisibility(View.VISIBLE);
                            }
                            //让列表滚动到底部
                            iv.scrollToPosition(adapter.getItemCount() - 1);
                            //判断是否为送礼消息
                            if (messages.get(i).getBooleanAttribute("is_gift_giving", false)) {
                                //获取数据
                                String img_url = messages.get(i).getStringAttribute("img_url", "");
                                String nickname = messages.get(i).getStringAttribute("nickname", "");
                                String headPic = messages.get(i).getStringAttribute("headPic", "");
                                String gift_name = messages.get(i).getStringAttribute("gift_name", "");
                                String id = messages.get(i).getStringAttribute("id", "");
                                // With the banner already up, the same gift image as last time
                                // bumps count and a different one restarts it at 1. Either way the
                                // pending hide (message 2) is pushed back to 3 seconds from now.
                                // Example: three identical gifts one second apart show x1, x2, x3,
                                // and the banner hides 3 seconds after the third.
                                if (rl_1.getVisibility() == View.VISIBLE) {
                                    // The qualified field is needed because the local img_url
                                    // declared above shadows it.
                                    if (CallActivity.this.img_url.equals(img_url)) {
                                        count++;
                                    } else {
                                        CallActivity.this.img_url = img_url;
                                        count = 1;
                                    }
                                    handler2.removeMessages(2);
                                    handler2.sendEmptyMessageDelayed(2, 3000);
                                } else {
                                    // Banner not showing: start a fresh count, make rl_1 visible,
                                    // slide it in with translateAni and schedule the hide.
                                    CallActivity.this.img_url = img_url;
                                    count = 1;
                                    rl_1.setVisibility(View.VISIBLE);
                                    rl_1.startAnimation(translateAni);  //开始动画
                                    handler2.sendEmptyMessageDelayed(2, 3000);
                                }
                                //赋值
                                Glide.with(CallActivity.this).load(headPic).into(iv_head3);
                                Glide.with(CallActivity.this).load(img_url).into(iv_gift);
                                // Only the nickname is wrapped in a font tag, so Html.fromHtml
                                // colours the sender's name and leaves the rest of the sentence
                                // plain.
                                String text = "<font color=#FF5FA1>" + nickname + "</font>送给你一个" + gift_name;
                                tv_name.setText(Html.fromHtml(text));
                                tv_id.setText("ID:" + id);
                                tv_count.setText("x" + count);
                            }
                        }
                    }
                }
            });
        }

        // The remaining listener callbacks do nothing; only newly received messages affect this
        // screen.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }
    };
    /**
     * 0 means voice. saveCallRecord tags records is_voice_call for 0 and is_video_call for any
     * other value, the push message sets is_voice_call from the same test, and the value is sent
     * as "type" in the 6789 server check.
     */
    protected int callType = 0;
    /**
     * Top-up bottom sheet built once by moreDialog; it is opened from the gift sheet's top-up
     * link.
     */
    public BottomSheetDialog dialog = null;
    /**
     * Diamond top-up options, filled by get_keywords_list; an option's state is 1 when selected
     * and 0 otherwise.
     */
    TopUpAdapter adapter2 = new TopUpAdapter();
    int pay_type = 0;//0支付宝 1微信
    /**
     * Index of the chosen top-up option. It starts at 0, so paying without tapping an option buys
     * the first one.
     */
    int pos = 0;
    /**
     * Created without a looper on the thread that builds the activity, so it runs on the main
     * thread. Code 1 calls setDecMoney("0"), code 2 hides the gift banner and code 3 hides the two
     * hint labels.
     */
    public Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setDecMoney("0");
            } else if (msg.what == 2) {
                try {
                    // getAnimation() returns null when no animation is attached to rl_1; the
                    // enclosing catch swallows any such failure.
                    rl_1.getAnimation().setAnimationListener(null);
                    rl_1.clearAnimation();
                    rl_1.setVisibility(View.INVISIBLE);
                } catch (Exception e) {

                }
            } else if (msg.what == 3) {
                // Both hint views are null-checked because code 3 fires six seconds after onCreate
                // and these views are assigned outside this class.
                if (tv_ts != null) {
                    tv_ts.setVisibility(View.GONE);
                }
                if (tv_ts2 != null) {
                    tv_ts2.setVisibility(View.GONE);
                }

            }
        }
    };
    TextView tv_dianz;
    public TextView tv_dz;
    /**
     * 处理超时未接听
     */
    Runnable timeoutHangup = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_CALL_END);
        }
    };
    /**
     * The thread is started in the instance initializer below. Field and block initializers run in
     * source order, so it is already running when `handler` asks for its looper; getLooper()
     * returns null for a thread that has not been started.
     */
    HandlerThread callHandlerThread = new HandlerThread("callHandlerThread");

    {
        callHandlerThread.start();
    }

    /**
     * Runs on callHandlerThread, so blocking SDK call operations stay off the UI thread; anything
     * that touches views goes back through runOnUiThread.
     */
    protected Handler handler = new Handler(callHandlerThread.getLooper()) {
        public void handleMessage(Message msg) {
            EMLog.d("EMCallManager CallActivity", "handleMessage ---enter block--- msg.what:" + msg.what);
            switch (msg.what) {
                case MSG_CALL_MAKE_VIDEO:
                case MSG_CALL_MAKE_VOICE:
                    try {
                        if (msg.what == MSG_CALL_MAKE_VIDEO) {
                            EMClient.getInstance().callManager().makeVideoCall(username, state);
                        } else {
                            EMClient.getInstance().callManager().makeVoiceCall(username);
                        }
                    } catch (EMServiceNotReadyException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String st2 = "";
                                if (e.getErrorCode() == EMError.CALL_REMOTE_OFFLINE) {
                                    st2 = getResources().getString(R.string.The_other_is_not_online);
                                } else if (e.getErrorCode() == EMError.USER_NOT_LOGIN) {
                                    st2 = getResources().getString(R.string.Is_not_yet_connected_to_the_server);
                                } else if (e.getErrorCode() == EMError.INVALID_USER_NAME) {
                                    st2 = getResources().getString(R.string.illegal_user_name);
                                } else if (e.getErrorCode() == EMError.CALL_BUSY) {
                                    st2 = getResources().getString(R.string.The_other_is_on_the_phone);
                                } else if (e.getErrorCode() == EMError.NETWORK_ERROR) {
                                    st2 = getResources().getString(R.string.can_not_connect_chat_server_connection);
                                }
                                if (!TextUtils.isEmpty(st2)) {
                                    ToastUtil.getInstance()._short(CallActivity.this, st2);
                                }
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Stops the ringtone first, whatever the call direction; answerCall is attempted
                // only for incoming calls.
                case MSG_CALL_ANSWER:
                    EMLog.d(TAG, "MSG_CALL_ANSWER");
                    if (ringtone != null)
                        ringtone.stop();
                    if (isInComingCall) {
                        try {
                            EMClient.getInstance().callManager().answerCall();
                            isAnswered = true;
                            //开始30秒倒计时
                            handler.sendEmptyMessageDelayed(6789, 30000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            saveCallRecord();
                            isLink = false;
                            return;
                        }
                    } else {
                        EMLog.d(TAG, "answer call isInComingCall:false");
                    }
                    break;
                // callingState must become REFUSED before saveCallRecord, which picks the record
                // text from it. The record is written before rejectCall, so it exists even if
                // rejectCall throws.
                case MSG_CALL_REJECT:
                    isLink = false;
                    if (ringtone != null)
                        ringtone.stop();
                    callingState = CallingState.REFUSED;
                    saveCallRecord();
                    try {
                        EMClient.getInstance().callManager().rejectCall();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    break;
                // A call record is written here only if endCall throws; after a normal end this
                // branch saves nothing.
                case MSG_CALL_END:
                    isLink = false;
                    if (soundPool != null)
                        soundPool.stop(streamID);

                    EMLog.d("EMCallManager", "soundPool stop MSG_CALL_END");
                    try {
                        EMClient.getInstance().callManager().endCall();
                    } catch (Exception e) {
                        saveCallRecord();
                    }
                    break;
                // Ends any call, drops every pending call message and the timeout, then quits the
                // looper. Messages sent to `handler` afterwards are not delivered, because
                // Handler.sendMessage returns false once the looper is quitting.
                case MSG_CALL_RELEASE_HANDLER:
                    try {
                        EMClient.getInstance().callManager().endCall();
                    } catch (Exception e) {
                    }
                    handler.removeCallbacks(timeoutHangup);
                    handler.removeMessages(MSG_CALL_MAKE_VIDEO);
                    handler.removeMessages(MSG_CALL_MAKE_VOICE);
                    handler.removeMessages(MSG_CALL_ANSWER);
                    handler.removeMessages(MSG_CALL_REJECT);
                    handler.removeMessages(MSG_CALL_END);
                    handler.removeMessages(6789);
                    callHandlerThread.quit();
                    break;
                case MSG_CALL_SWITCH_CAMERA:
                    EMClient.getInstance().callManager().switchCamera();
                    break;
                // Runs only when the stored "sex" preference is 2. The server check either keeps
                // the call, scheduling the next check 60 seconds later, or rejects it with a
                // REFUSED record when the status is not "1" or the request fails. Example:
                // answered at 0s, checks happen at 30s, 90s, 150s and so on until one fails or the
                // release message removes the pending check.
                case 6789:
                    if (PreferenceUtils.getInt("sex") == 2) {
                        HttpParams httpParams = new HttpParams();
                        httpParams.put("member_id", username);
                        httpParams.put("type", callType);
                        httpParams.put("gift_id", "");
                        httpParams.put("token", AccountUtils.getUserToken());
                        // Inside the anonymous Handler, `this` is the Handler, so the request is
                        // tagged with the handler rather than the activity.
                        OkGo.<BaseResponse<VerifyBean>>post("https://api.app.example/index.php/Api/Chat/verify_woman")
                                .tag(this)
                                .params(httpParams)
                                .execute(new JsonCallback<BaseResponse<VerifyBean>>(CallActivity.this, false, "") {

                                    @Override
                                    public void onSuccess(BaseResponse<VerifyBean> response) {
                                        if (!response.getData().getStatus().equals("1")) {
                                            isLink = false;
                                            if (ringtone != null)
                                                ringtone.stop();
                                            callingState = CallingState.REFUSED;
                                            saveCallRecord();
                                            try {
                                                EMClient.getInstance().callManager().rejectCall();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        } else {
                                            handler.sendEmptyMessageDelayed(6789, 60000);
                                        }
                                    }

                                    @Override
                                    public void onError(Response<BaseResponse<VerifyBean>> response) {
                                        super.onError(response);
                                        isLink = false;
                                        if (ringtone != null)
                                            ringtone.stop();
                                        callingState = CallingState.REFUSED;
                                        saveCallRecord();
                                        try {
                                            EMClient.getInstance().callManager().rejectCall();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                });
                    }

                    break;
                default:
                    break;
            }
            EMLog.d("EMCallManager CallActivity", "handleMessage ---exit block--- msg.what:" + msg.what);
        }
    };
    /**
     * Gift picker sheet. A new one is built each time showGiftDialg receives the gift list.
     */
    BottomSheetDialog dialogGift = null;
    /**
     * Rating dialog built in showDilaog.
     */
    Dialog dialog2;
    /**
     * One of the three conditions showDilaog checks before offering the rating dialog.
     */
    public boolean isThrough =false;

    /**
     * Outcomes of a call. saveCallRecord has text for NORMAL, REFUSED, BEREFUSED, OFFLINE, BUSY,
     * NO_RESPONSE, UNANSWERED and VERSION_NOT_SAME; every other value falls through to the
     * "cancelled" text.
     */
    enum CallingState {
        CANCELLED, NORMAL, REFUSED, BEREFUSED, UNANSWERED, OFFLINE, NO_RESPONSE, BUSY, VERSION_NOT_SAME, SERVICE_ARREARAGES, SERVICE_NOT_ENABLE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for onEvent to receive payment events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Loading dialog shown while a payment order is being handed to a payment SDK; it is
        // dismissed when the payment result or the WeChat request is done.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.dialog_commom);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingmsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        loadingmsg.setText("加载中...");
        // Builds the top-up sheet now, which also starts loading the top-up options from the
        // server.
        moreDialog();
        // When the SDK reports the callee as offline, a text message flagged with em_apns_ext is
        // sent to them. After it succeeds or fails, updateMessageText removes the local copy from
        // the conversation, so the notice never stays in local chat history.
        pushProvider = new EMCallManager.EMCallPushProvider() {
            void updateMessageText(final EMMessage oldMsg, final String to) {
                // remove the push message from the local conversation
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(oldMsg.getTo());
                conversation.removeMessage(oldMsg.getMsgId());
            }

            @Override
            public void onRemoteOffline(final String to) {
                EMLog.d("CallActivity", "onRemoteOffline, to:" + to);
                // Send push to the user
                final EMMessage message = EMMessage.createTxtSendMessage("You have an incoming call", to);
                // set push extension
                message.setAttribute("em_apns_ext", true);
                // Tells the receiver whether the missed call was voice (callType 0) or video.
                message.setAttribute("is_voice_call", callType == 0);
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMLog.d("CallActivity", "onRemoteOffline success");
                        updateMessageText(message, to);
                    }

                    @Override
                    public void onError(int i, String s) {
                        EMLog.d("CallActivity", "onRemoteOffline Error");
                        updateMessageText(message, to);
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });

                EMClient.getInstance().chatManager().sendMessage(message);
            }
        };
        // Cleared again in onDestroy, so the SDK does not keep a provider that belongs to a
        // destroyed activity.
        EMClient.getInstance().callManager().setPushProvider(pushProvider);

        // Hides the tv_ts and tv_ts2 hints six seconds after creation.
        handler2.sendEmptyMessageDelayed(3, 6000);
        SoftKeyboardStateHelper.setListener(CallActivity.this, new SoftKeyboardStateHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e("TAG", "软键盘弹起");
            }

            @Override
            public void keyBoardHide(int height) {
                Log.e("TAG", "软键盘关闭");
                // Closing the keyboard also closes the comment popup, so the input popup never
                // stays open without its keyboard.
                if (mPopComment != null) {
                    mPopComment.dissmiss();
                }
            }
        });
    }

    /**
     * 充值弹框
     */
    private void moreDialog() {
        // Builds the top-up sheet once. Options arrive asynchronously into adapter2, and paying
        // then asks for a payment method before the server creates the order.
        View view = LayoutInflater.from(this).inflate(R.layout.chat_item_cz, null);
        ImageView iv_gb = view.findViewById(R.id.iv_gb);
        TextView btn_pay  = view.findViewById(R.id.btn_pay);
        tv_dz  = view.findViewById(R.id.tv_dz);
        RecyclerView iv_class_bottom = (RecyclerView) view.findViewById(R.id.iv_class_bottom);
        // Two options per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        iv_class_bottom.setLayoutManager(gridLayoutManager);
        iv_class_bottom.setAdapter(adapter2);
        get_keywords_list();
        // Single selection: clear every option's state, mark the tapped one and remember its index
        // in pos for btn_pay.
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pos = position;
                for (int i = 0; i < adapter2.getData().size(); i++) {
                    adapter2.getData().get(i).setState(0);
                }
                adapter2.getData().get(position).setState(1);
                adapter2.notifyDataSetChanged();
            }
        });
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the top-up sheet before the payment-method dialog opens.
                dialog.dismiss();
                //展示支付方式
                new MyDialog(CallActivity.this).DialogPrice(new DialogCallBack2() {
                    @Override
                    public void onConfirm(int position) {
                        // The field keeps the dialog position (0 or 1), while the server gets "1"
                        // or "2". Example: position 1 stores pay_type 1 and sends "2", so
                        // create_ali_pay(PayBean) later takes the WeChat branch.
                        pay_type = position;
                        // get(pos) needs the option list to be loaded; on an empty list it throws
                        // IndexOutOfBoundsException.
                        price = "￥" + adapter2.getData().get(pos).getMoney();
                        if (position == 0) {
                            create_ali_pay(adapter2.getData().get(pos).getId(), "1");
                        } else {
                            //微信支付
                            create_ali_pay(adapter2.getData().get(pos).getId(), "2");
                        }
                    }
                });
            }
        });
        // Cancelable both by back and by touching outside; the close icon dismisses it too.
        dialog = new BottomSheetDialog(this, R.style.dialogNoBg);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        iv_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Loads the top-up options and replaces adapter2's data on success. There is no onError
     * override, so failures get only JsonCallback's own handling.
     */
    private void get_keywords_list() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<BaseResponse<List<TopUpBean>>>post("https://api.app.example/index.php/Api/Public/get_diamond_option_list")
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponse<List<TopUpBean>>>(CallActivity.this, false, "") {

                    @Override
                    public void onSuccess(@Nullable BaseResponse<List<TopUpBean>> response) {
                        adapter2.setNewData(response.getData());
                    }
                });
    }

    /**
     * Tears down in order: event bus, sound, ringtone, audio routing, SDK listener and push
     * provider, then the call thread through releaseHandler, and finally handler2.
     */
    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        if (soundPool != null)
            soundPool.release();

        if (ringtone != null && ringtone.isPlaying())
            // stop call ringtone
            ringtone.stop();

        // Returns audio to normal mode and unmutes the microphone, undoing any in-call or ringing
        // mode set by the speaker helpers.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);

        if (callStateListener != null)
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        if (pushProvider != null) {
            EMClient.getInstance().callManager().setPushProvider(null);
            pushProvider = null;
        }

        // Only posts a message, so endCall and the looper shutdown happen on the call thread after
        // this method has returned.
        releaseHandler();
        handler2.removeMessages(1);
        // Nulling handler2 lets async callbacks that arrive later, such as in giveGifts, see null
        // and stop before touching the banner.
        handler2 = null;
        super.onDestroy();
    }

    /**
     * Removed from the call manager in onDestroy when it is non-null.
     */
    protected EMCallStateChangeListener callStateListener;
    /**
     * Recreated by each showPopupWindow call and stopped when that popup is closed through ll_dis.
     */
    private Chronometer chronometer;

    /**
     * Opens a full-screen comment popup anchored to root_layout. The chronometer starts from
     * `time`, which Chronometer treats as a SystemClock.elapsedRealtime base. A non-empty trimmed
     * text is sent through sendMessageForServer and closes the popup.
     */
    public void showPopupWindow(String price, long time) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getApplication()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup, null);
        final EditText et_comment = contentView.findViewById(R.id.et_comment);
        TextView tvSend = contentView.findViewById(R.id.tv_send);
        LinearLayout ll_dis = contentView.findViewById(R.id.ll_dis);
        TextView tv_price = contentView.findViewById(R.id.tv_price);
        chronometer = contentView.findViewById(R.id.chronometer);
        chronometer.setBase(time);
        chronometer.start();
        tv_price.setText(price);
        ll_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area hides the keyboard, stops the chronometer and closes the
                // popup.
                inputMethodManager.hideSoftInputFromWindow(et_comment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                chronometer.stop();
                mPopComment.dissmiss();
            }
        });
        //处理popWindow 显示内容
        mPopComment = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .enableBackgroundDark(true) //弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.7f) // 控制亮度
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .create();
        //处理弹窗内容点击
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, which shows a prompt
                // instead of sending.
                String content = et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.getInstance()._short(CallActivity.this, "请输入内容");
                } else {
                    inputMethodManager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
                    sendMessageForServer(content);
                    mPopComment.dissmiss();
                }
            }
        });
        // Focus has to be on the input before the keyboard is toggled below, so the keyboard opens
        // for this field.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
        et_comment.requestFocusFromTouch();
        //自动弹出键盘
        inputMethodManager.toggleSoftInput(1000, InputMethodManager.HIDE_NOT_ALWAYS);
        mPopComment.showAtLocation(root_layout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * The server approves (and may charge for) a chat line before it is sent. Status 1 sends it
     * through the SDK with the user's avatar and nickname attached, appends it locally and
     * refreshes the balance; status 2 asks for a top-up; other statuses only hide the keyboard.
     */
    void sendMessageForServer(String msg) {
        final EMMessage message = EMMessage.createTxtSendMessage(msg, username);

        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("member_id", username);
        httpParams.put("type", "0");
        // The content is read back from the message body, which holds the same text as msg.
        httpParams.put("content", ((EMTextMessageBody) message.getBody()).getMessage());
        OkGo.<BaseResponse<GIftBean>>post("https://api.app.example/index.php/Api/Chat/send_message")
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponse<GIftBean>>(CallActivity.this, false, "") {

                    @Override
                    public void onSuccess(@Nullable BaseResponse<GIftBean> response) {
                        int status = response.getData().getStatus();
                        hideSoftKeyboard();
                        if (status == 1) {
                            // Makes the list visible so the message just sent can be seen.
                            iv.setVisibility(View.VISIBLE);
                            String avatar = PreferenceUtils.getString("headPic");
                            String nick_name = PreferenceUtils.getString("nickname");
                            message.setAttribute("headPic", avatar);
                            message.setAttribute("nickname", nick_name);
                            //发送消息
                            EMClient.getInstance().chatManager().sendMessage(message);
                            adapter.addData(message);
                            iv.scrollToPosition(adapter.getItemCount() - 1);
                            adapter.notifyDataSetChanged();
                            // Reloads the diamond balance into diamond_num after a successful
                            // send.
                            getDiamond_num();
                        } else if (status == 2) {
                            new MyDialog(CallActivity.this).showDilaog("充值后即可通话");
                        }
                    }
                });

    }

    /**
     * No call to super, so the back key does not finish the activity during a call.
     */
    @Override
    public void onBackPressed() {
        EMLog.d(TAG, "onBackPressed");
    }

    /**
     * Marks the call as no longer connected; saveCallRecord calls it after writing every record.
     */
    public void guaduan() {
        isLink = false;
    }

    /**
     * Goes through the queue, so messages already waiting on the call thread run before the
     * release.
     */
    void releaseHandler() {
        handler.sendEmptyMessage(MSG_CALL_RELEASE_HANDLER);
    }

    /**
     * for make outgoing call
     */
    protected int playMakeCallSounds() {
        try {
            audioManager.setMode(AudioManager.MODE_RINGTONE);
            audioManager.setSpeakerphoneOn(true);
            return soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1f);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Turns the speaker on only when it is off, then sets communication mode for the call.
     */
    protected void openSpeakerOn() {
        try {
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of openSpeakerOn, but null-checks audioManager, so it can run before onCreate has set
     * it.
     */
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a call record to local storage without sending it. Outgoing calls become a sent
     * message to username and incoming ones a received message from username; the text comes from
     * callingState. Example: a rejected incoming call is stored as a RECEIVE message reading 已拒绝,
     * a rejected outgoing one uses the Refused resource.
     */
    protected void saveCallRecord() {
        EMMessage message = null;
        if (!isInComingCall) {
            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setTo(username);
        } else {
            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            message.setFrom(username);
        }
        String callDuration = getResources().getString(R.string.call_duration);
        String refused = getResources().getString(R.string.Refused);
        final String theOtherPartyHasRefusedTo = getResources().getString(R.string.The_other_party_has_refused_to);
        final String theOtherIsNotOnline = getResources().getString(R.string.The_other_is_not_online);
        final String theOtherIsOnThePhone = getResources().getString(R.string.The_other_is_on_the_phone);
        String theOtherPartyDidNotAnswer = getResources().getString(R.string.The_other_party_did_not_answer);
        final String didNotAnswer = getResources().getString(R.string.did_not_answer);
        final String hasBeenCancelled = getResources().getString(R.string.Has_been_cancelled);

        EMTextMessageBody txtBody = null;
        switch (callingState) {
            case NORMAL:
                txtBody = new EMTextMessageBody(callDuration + callDruationText);
                break;
            case REFUSED:
                // Direction is read from the message built above, so incoming and outgoing records
                // get different wording.
                txtBody = message.direct() == EMMessage.Direct.RECEIVE ? new EMTextMessageBody("已拒绝") : new EMTextMessageBody(refused);
                break;
            case BEREFUSED:
                txtBody = new EMTextMessageBody(theOtherPartyHasRefusedTo);
                break;
            case OFFLINE:
                txtBody = new EMTextMessageBody(theOtherIsNotOnline);
                break;
            case BUSY:
                txtBody = new EMTextMessageBody(theOtherIsOnThePhone);
                break;
            case NO_RESPONSE:
                txtBody = new EMTextMessageBody(theOtherPartyDidNotAnswer);
                break;
            case UNANSWERED:
                txtBody = new EMTextMessageBody(didNotAnswer);
                break;
            case VERSION_NOT_SAME:
                txtBody = new EMTextMessageBody(getString(R.string.call_version_inconsistent));
                break;
            default:
                txtBody = message.direct() == EMMessage.Direct.RECEIVE ? new EMTextMessageBody("对方已取消") : new EMTextMessageBody(hasBeenCancelled);
                break;
        }
        if (callType == 0) {
            message.setAttribute("is_voice_call", true);
        } else {
            message.setAttribute("is_video_call", true);
        }
        message.addBody(txtBody);
        // The record takes msgid as its ID instead of a generated one.
        message.setMsgId(msgid);
        // Marked SUCCESS so the stored record is not treated as pending or failed.
        message.setStatus(EMMessage.Status.SUCCESS);
        try {
            // Failures while saving only print a line; the call is still marked disconnected by
            // guaduan below.
            EMClient.getInstance().chatManager().saveMessage(message);
        } catch (Exception e) {
            System.out.println("保存消息失败");
        }
        guaduan();
    }

    /**
     * Fetches the gift list and builds the paged gift sheet in dialogGift. Each page gets its own
     * ViewFactory and adapter, selection is shared across pages, and the send button hands the
     * selected gift to giveGifts.
     */
    public void showGiftDialg() {
        HttpParams httpParams = new HttpParams();
        OkGo.<BaseResponse<List<GIftBean>>>post("https://api.app.example/index.php/Api/Public/get_gift_list")
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponse<List<GIftBean>>>(CallActivity.this, false, "") {

                    @Override
                    public void onSuccess(@Nullable BaseResponse<List<GIftBean>> response) {
                        View view = LayoutInflater.from(CallActivity.this).inflate(R.layout.chat_item_gift, null);
                        ViewPager vp = view.findViewById(R.id.vp);
                        TextView tv_cz = view.findViewById(R.id.tv_cz);
                        tv_dianz = view.findViewById(R.id.tv_dianz);
                        ImageView iv_zs = view.findViewById(R.id.iv_zs);
                        ImageView iv_suoyao = view.findViewById(R.id.iv_suoyao);
                        // Eight gifts per page. Example: 20 gifts make pages of 8, 8 and 4, giving
                        // three pages and three indicator circles.
                        List<List<GIftBean>> lst_child_list = JayCommonUtil.splitList(response.getData(), 8);
                        List<ViewFactory> listViewFactory = new ArrayList<>();
                        iv_suoyao.setVisibility(View.GONE);
                        tv_dianz.setText("聊币:" + diamond_num);
                        iv_zs.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean b = false;
                                // Only the page currently on screen is scanned, so a gift selected
                                // on another page counts as none selected and shows the "choose a
                                // gift" toast.
                                for (int i = 0; i < listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().size(); i++) {
                                    if (listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).isSelect()) {
                                        String id = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getId();
                                        String pic = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getPic();
                                        String name = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getName();
                                        // This local shadows the balance field; it holds the
                                        // gift's price and is passed to giveGifts as price.
                                        String diamond_num = listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(i).getDiamond_num();
                                        giveGifts(id, pic, name, diamond_num);
                                        dialogGift.dismiss();
                                        b = true;

                                    }
                                }
                                if (!b) {
                                    ToastUtil.getInstance()._short(CallActivity.this, "请选择礼物");
                                }
                            }
                        });
                        tv_cz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Opens the top-up sheet with the current balance and closes the
                                // gift sheet.
                                if (dialog != null) {
                                    tv_dz.setText("聊币：" + diamond_num);
                                    dialog.show();
                                }

                                dialogGift.dismiss();
                            }
                        });
                        List<View> views = new ArrayList<>();
                        for (int i = 0; i < lst_child_list.size(); i++) {
                            ViewFactory viewFactory = new ViewFactory(CallActivity.this, lst_child_list.get(i));
                            views.add(viewFactory.creatView());
                            listViewFactory.add(viewFactory);
                            // Tapping a gift clears the selection on every page, selects the
                            // tapped position on the visible page and refreshes all adapters, so
                            // at most one gift is selected overall.
                            viewFactory.getAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    //删除所有选中状态
                                    for (int i = 0; i < listViewFactory.size(); i++) {
                                        for (int j = 0; j < listViewFactory.get(i).getAdapter().getData().size(); j++) {
                                            listViewFactory.get(i).getAdapter().getData().get(j).setSelect(false);
                                        }
                                    }
                                    //设置选中
                                    listViewFactory.get(vp.getCurrentItem()).getAdapter().getData().get(position).setSelect(true);
                                    for (int i = 0; i < listViewFactory.size(); i++) {
                                        listViewFactory.get(i).getAdapter().notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        vp.setAdapter(new AdapterViewpager(views));
                        dialogGift = new BottomSheetDialog(CallActivity.this, R.style.dialogNoBg);
                        dialogGift.setContentView(view);
                        dialogGift.setCancelable(true);
                        dialogGift.setCanceledOnTouchOutside(true);
                        // One circle per page; tapping a circle jumps the pager, and
                        // ViewPagerHelper keeps the indicator in step with swipes.
                        ScaleCircleNavigator scaleCircleNavigator = new ScaleCircleNavigator(CallActivity.this);
                        scaleCircleNavigator.setCircleCount(views.size());
                        scaleCircleNavigator.setNormalCircleColor(Color.LTGRAY);
                        scaleCircleNavigator.setSelectedCircleColor(CallActivity.this.getResources().getColor(R.color.color_main));
                        scaleCircleNavigator.setCircleClickListener(new ScaleCircleNavigator.OnCircleClickListener() {
                            @Override
                            public void onClick(int index) {
                                vp.setCurrentItem(index);
                            }
                        });
                        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator2);
                        magicIndicator.setNavigator(scaleCircleNavigator);
                        ViewPagerHelper.bind(magicIndicator, vp);

                    }
                });
    }

    /**
     * Charges for a gift on the server. Status 1 sends a gift message whose attributes (img_url,
     * gift_name, headPic, nickname, id) are the ones msgListener reads on the other side, updates
     * the balance and shows the sent-gift banner. Status 2 asks for a top-up; any other status
     * shows the server's message.
     */
    public void giveGifts(String id, String pic, String name, String price) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", PreferenceUtils.getString("token"));
        httpParams.put("gift_id", id);
        httpParams.put("member_id", username);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<BaseResponse<GIftBean>>post("https://api.app.example/index.php/Api/Chat/gifts")
                .params(httpParams)
                .execute(new JsonCallback<BaseResponse<GIftBean>>(CallActivity.this, false, "") {

                    @Override
                    public void onSuccess(@Nullable BaseResponse<GIftBean> response) {

                        int status = response.getData().getStatus();
                        if (status == 1) {
                            //成功
                            final EMMessage message = EMMessage.createTxtSendMessage("[礼物]", username);
                            message.setAttribute("is_gift_giving", true);
                            message.setAttribute("img_url", pic);
                            message.setAttribute("gift_name", name);
                            String avatar = PreferenceUtils.getString("headPic");
                            String nick_name = PreferenceUtils.getString("nickname");
                            message.setAttribute("headPic", avatar);
                            message.setAttribute("nickname", nick_name);
                            message.setAttribute("nickname_s", object_nick_name);
                            message.setAttribute("id", CallActivity.this.id);
                            // price must be a decimal integer string; Integer.parseInt throws
                            // NumberFormatException otherwise.
                            message.setAttribute("price", Integer.parseInt(price));
                            //发送消息
                            EMClient.getInstance().chatManager().sendMessage(message);
                            adapter.addData(message);
                            iv.scrollToPosition(adapter.getItemCount() - 1);
                            adapter.notifyDataSetChanged();
                            hideSoftKeyboard();
                            // The server returns the new balance; tv_dianz exists because this is
                            // only reached from the gift sheet built in showGiftDialg.
                            diamond_num = response.getData().getDiamond_num();

                            tv_dianz.setText("聊币:" + diamond_num);
                            // handler2 is null after onDestroy; stopping here keeps a late
                            // response from animating the banner.
                            if (handler2 == null) return;
                            // Same banner rules as for received gifts, but with the sent-gift
                            // counter count2 and img_url_send, so received and sent repeats are
                            // counted separately.
                            if (rl_1.getVisibility() == View.VISIBLE) {
                                //正在显示情况下
                                handler2.removeMessages(2);
                                if (CallActivity.this.img_url_send.equals(pic)) {
                                    count2++;
                                } else {
                                    CallActivity.this.img_url_send = pic;
                                    count2 = 1;
                                }
                                handler2.sendEmptyMessageDelayed(2, 3000);
                            } else {
                                CallActivity.this.img_url_send = pic;
                                count2 = 1;
                                rl_1.setVisibility(View.VISIBLE);
                                rl_1.startAnimation(translateAni);  //开始动画
                                handler2.sendEmptyMessageDelayed(2, 3000);
                            }
                            //图片
                            Glide.with(CallActivity.this).load(pic).into(iv_gift);
                            //头像
                            Glide.with(CallActivity.this).load(object_photo_path).into(iv_head3);
                            // The text names the peer as recipient and shows the peer's avatar and
                            // nick ID instead of the user's own.
                            String text = "你送给<font color=#FF5FA1>" + object_nick_name + "</font>一个" + name;
                            tv_name.setText(Html.fromHtml(text));
                            tv_id.setText("ID:" + object_nick_id);
                            tv_count.setText("x" + count2);
                        } else {
                            if (status == 2) {
                                new MyDialog(CallActivity.this).showDilaog("充值后即可赠送礼物");
                            } else {
                                ToastUtil.getInstance()._short(CallActivity.this, response.getInfo());
                            }
                        }
                    }
                });
    }

    /**
     * Offers the post-call rating only when object_sex is "2", isThrough is true and
     * comment_status is "0"; otherwise the activity finishes at once. The close icon finishes
     * without rating, good sends "0", poor sends "1", and outside touches do not dismiss the
     * dialog.
     */
    public void showDilaog() {
        if (object_sex.equals("2") && isThrough&&comment_status.equals("0")) {
            View view = LayoutInflater.from(this).inflate(R.layout.my_dialog_evaluation, null);
            dialog2 = new AlertDialog.Builder(this, R.style.dialogNoBg)
                    .setView(view)
                    .create();
            TextView tv_good = view.findViewById(R.id.tv_good);
            TextView tv_poor = view.findViewById(R.id.tv_poor);
            TextView tv_id = view.findViewById(R.id.tv_id);
            TextView tv_name = view.findViewById(R.id.tv_name);
            ImageView iv_gb = view.findViewById(R.id.iv_gb);
            ImageView iv_head = view.findViewById(R.id.iv_zs);
            tv_id.setText("ID:" + object_nick_id);
            tv_name.setText(object_nick_name);
            Glide.with(CallActivity.this).load(object_photo_path).into(iv_head);
            iv_gb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog2.dismiss();
                    finish();
                }
            });
            tv_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog2.dismiss();
                    pingjia("0");
                }
            });
            tv_poor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog2.dismiss();
                    pingjia("1");
                }
            });
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.show();
        } else {
            finish();
        }
    }

    /**
     * Posts the rating for order_sn and finishes the activity whether the request succeeds or
     * fails.
     */
    public void pingjia(String comment_status) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("comment_status", comment_status);
        httpParams.put("order_sn", order_sn);
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<BaseResponse<Void>>post("https://api.app.example/index.php/Api/Chat/comment")
                .params(httpParams)
                .execute(new JsonCallback<BaseResponse<Void>>(CallActivity.this, false, "") {

                    @Override
                    public void onSuccess(@Nullable BaseResponse<Void> response) {
                        ToastUtil.getInstance()._short(CallActivity.this, response.getInfo());
                        finish();
                    }

                    @Override
                    public void onError(@Nullable Response<BaseResponse<Void>> response) {
                        super.onError(response);
                        finish();
                    }
                });


    }

    /**
     * Empty here; it is called after a successful Alipay result and from onEvent.
     */
    public void getDataFramServer(boolean isshow) {

    }

    /**
     * Refreshes only the diamond_num field; labels showing the balance are updated where they are
     * next set.
     */
    public void getDiamond_num() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        OkGo.<BaseResponse<MeBean>>post("https://api.app.example/index.php/Api/User/personal_center")
                .params(httpParams)
                .execute(new JsonCallback<BaseResponse<MeBean>>(CallActivity.this, false, "") {

                    @Override
                    public void onSuccess(@Nullable BaseResponse<MeBean> response) {
                        diamond_num = response.getData().getDiamond_num();
                    }
                });
    }

    /**
     * Display price built when paying, such as ￥ followed by the option's money, and shown in the
     * top-up success dialog.
     */
    String price = "";
    private final int SDK_PAY_FLAG = 1;//支付宝支付结果标志
    private final int SDK_AUTH_FLAG = 2;//支付宝授权结果标志

    /**
     * Asks the server to create a recharge order for the option. The string pay_type parameter
     * shadows the field, and the PayBean overload below branches on the field, not on this
     * parameter.
     */
    private void create_ali_pay(String diamond_option_id, String pay_type) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", AccountUtils.getUserToken());
        httpParams.put("id", diamond_option_id);
        httpParams.put("pay_type", pay_type);
        OkGo.<BaseResponse<PayBean>>post("https://api.app.example/index.php/Api/User/recharge")
                .tag(this)
                .params(httpParams)
                .execute(new JsonCallback<BaseResponse<PayBean>>(CallActivity.this, false, "") {

                    @Override
                    public void onSuccess(@Nullable BaseResponse<PayBean> response) {
                        PayBean payBean = response.getData();
                        progressDialog.show();
                        create_ali_pay(payBean);
                    }
                });
    }

    /**
     * Alipay (pay_type field 0) or WeChat Pay (any other value), using the order data the server
     * returned.
     */
    private void create_ali_pay(final PayBean payBean) {
        if (pay_type == 0) {
            //支付宝支付
            try {
                // PayTask.pay blocks until the user finishes in Alipay, so it runs on a new
                // thread; true asks the SDK to show its loading indicator. The raw result goes to
                // mHandler on the main thread as SDK_PAY_FLAG.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(CallActivity.this);
                        String result = alipay.pay(payBean.getAlipay(), true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {

            }
        } else {
            final String wx_appid = payBean.getAppid();
            String wx_noncestr = payBean.getNoncestr();
            String wx_package = payBean.getPackageX();
            String wx_partnerid = payBean.getPartnerid();
            String wx_prepayid = payBean.getPrepayid();
            String wx_sign = payBean.getSign();
            // Converts the timestamp to the string that PayReq.timeStamp needs.
            String wx_timestamp = payBean.getTimestamp() + "";

            // All request fields come from the server-signed order; the app id is registered with
            // the WeChat API before the request is sent.
            final PayReq request = new PayReq();
            IWXAPI api = WXAPIFactory.createWXAPI(CallActivity.this, wx_appid);
            api.registerApp(wx_appid);
            request.appId = wx_appid;
            request.partnerId = wx_partnerid;
            request.prepayId = wx_prepayid;
            request.packageValue = wx_package;
            request.nonceStr = wx_noncestr;
            request.timeStamp = wx_timestamp;
            request.sign = wx_sign;
            api.sendReq(request);
            // The WeChat result is not handled here, so the loading dialog is closed right after
            // the request is handed over.
            progressDialog.dismiss();
        }
    }

    /**
     * 支付宝支付结果处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw result string is parsed by PayResult into a status and result text.
                    PayResult payResult = new PayResult("" + msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.getInstance()._short(CallActivity.this, "支付成功");
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setMesage("支付成功");
                        // This activity is also registered for MessageEvent, so after the toast
                        // and dialog its own onEvent runs and calls getDataFramServer a second
                        // time.
                        EventBus.getDefault().post(messageEvent);
                        new MyDialog(CallActivity.this).showDilaogTopUp(price);
                        getDataFramServer(false);
                    } else {
                        // "8000"代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.getInstance()._short(CallActivity.this, "支付结果确认中");
                            MessageEvent messageEvent = new MessageEvent();
                        } else {
                            // 判断resultStatus 为4000 支付宝未安装
                            if (TextUtils.equals(resultStatus, "4000")) {
                                ToastUtil.getInstance()._short(CallActivity.this, "支付失败：请安装支付宝");
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                ToastUtil.getInstance()._short(CallActivity.this, "支付取消");
                            } else {
                                ToastUtil.getInstance()._short(CallActivity.this, "支付失败");
                            }
                        }
                    }
                    break;
                }
                // Expects msg.obj to be a String-to-String map, which AuthResult reads as the
                // authorization result.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtil.getInstance()._short(CallActivity.this, "授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtil.getInstance()._short(CallActivity.this, "授权失败");
                    }
                    break;
                }

            }
        }
    };

    /**
     * Delivered on the main thread; any "支付成功" event posted to the default bus, including this
     * activity's own, calls getDataFramServer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getMesage().equals("支付成功")) {
            getDataFramServer(false);
        }
    }

    /**
     * Empty here; handler2 message code 1 is the only caller and passes "0".
     */
    public void setDecMoney(String price) {

    }
}
