/*
 * Runs one voice call on the state kept in CallActivity. onCreate reads the extras, wires the
 * buttons, registers the call state and message listeners, asks the server for the peer's data,
 * and then either dials or rings. Each button only posts a MSG_CALL_* message to handler. The
 * SDK's call state callbacks, moved to the UI thread, drive the screen from connecting through
 * accepted to disconnected. VideoCallActivity reuses all of this by overriding callType, makeCall
 * and onCallAccepted.
 */
package com.dorromex.luoxiaoluo.ui.easeui;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.adapter.VideoCallAdapter;
import com.dorromex.luoxiaoluo.bean.BoxBean;
import com.dorromex.luoxiaoluo.http.BaseResponse;
import com.dorromex.luoxiaoluo.http.JsonCallback;
import com.dorromex.luoxiaoluo.utils.AccountUtils;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import org.jetbrains.annotations.Nullable;

import java.util.UUID;

/**
 * The voice call screen, both sides: "username" is the peer, "isComingCall" tells whether the peer
 * is calling. An outgoing call is dialed at once and hung up after 50 s without an answer; an
 * incoming one rings until answered or refused. The peer's profile and the prices come from
 * dialog_box. When the call ends, the call record is saved in the chat and the rating dialog (or
 * finish) follows.
 */
public class VoiceCallActivity extends CallActivity {
    /**
     * 50,000 ms. The timeoutHangup runnable is posted with this delay and removed once the call is
     * accepted or disconnected.
     */
    private static final int MAKE_CALL_TIMEOUT = 50 * 1000;

    protected TextView tv_call_state;
    protected TextView tv_nick;
    protected ImageView iv_avatar;
    protected Chronometer chronometer;
    protected LinearLayout ll_coming_call;
    protected LinearLayout ll_in_call;
    protected TextView btn_hangup_call;
    protected String price = "";
    private boolean isMuteState;
    private boolean isHandsfreeState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_call);
        username = getIntent().getStringExtra("username");
        isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
        // A fresh random id for this call screen; order_sn takes the same value.
        msgid = UUID.randomUUID().toString();
        order_sn = msgid;
        // Read through the overridable method, so a subclass fixes the type before any dialing or
        // price lookup uses it.
        callType = callType();

        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        iv = findViewById(R.id.iv);
        btn_count = (Button) findViewById(R.id.btn_count);
        ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        iv_head3 = (ImageView) findViewById(R.id.iv_head3);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_ts = (TextView) findViewById(R.id.tv_ts);
        tv_ts2 = (TextView) findViewById(R.id.tv_ts2);
        tv_call_state = (TextView) findViewById(R.id.tv_call_state);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        chronometer = (Chronometer) findViewById(R.id.chronometer);
        ll_coming_call = (LinearLayout) findViewById(R.id.ll_coming_call);
        ll_in_call = (LinearLayout) findViewById(R.id.ll_in_call);
        btn_hangup_call = (TextView) findViewById(R.id.btn_hangup_call);

        adapter = new VideoCallAdapter();
        iv.setLayoutManager(new LinearLayoutManager(this));
        iv.setAdapter(adapter);
        // Slides in from one parent width to the left and comes to rest over 300 ms.
        translateAni = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAni.setDuration(300);
        // This local name shows until getDataFramServer replaces it with the server's nickname.
        tv_nick.setText(EaseCommonUtils.getNick(username));

        findViewById(R.id.btn_refuse_call).setOnClickListener(v -> {
            // isRefused makes endState report REFUSED unless the SDK error names a specific cause.
            // Disabling the button stops a second reject message.
            isRefused = true;
            v.setEnabled(false);
            handler.sendEmptyMessage(MSG_CALL_REJECT);
        });
        findViewById(R.id.btn_answer_call).setOnClickListener(v -> {
            // Switches to the in-call panel before the answer message is handled, so the screen
            // shows the call being picked up.
            v.setEnabled(false);
            ll_coming_call.setVisibility(View.GONE);
            ll_in_call.setVisibility(View.VISIBLE);
            tv_call_state.setText("正在接听...");
            handler.sendEmptyMessage(MSG_CALL_ANSWER);
        });
        btn_hangup_call.setOnClickListener(v -> {
            v.setEnabled(false);
            // Stopping the chronometer here freezes the duration at the moment of the tap.
            chronometer.stop();
            tv_call_state.setText("正在挂断...");
            handler.sendEmptyMessage(MSG_CALL_END);
        });
        findViewById(R.id.iv_mute).setOnClickListener(v -> {
            isMuteState = !isMuteState;
            // Toggles the microphone mute and flips the label to match.
            audioManager.setMicrophoneMute(isMuteState);
            ((TextView) v).setText(isMuteState ? "取消静音" : "静音");
        });
        findViewById(R.id.iv_handsfree).setOnClickListener(v -> {
            isHandsfreeState = !isHandsfreeState;
            if (isHandsfreeState) {
                openSpeakerOn();
            } else {
                closeSpeakerOn();
            }
            ((TextView) v).setText(isHandsfreeState ? "关闭免提" : "免提");
        });
        // The popup gets the price text and the chronometer's base time.
        findViewById(R.id.tv_chat).setOnClickListener(v ->
                showPopupWindow(price, chronometer.getBase()));
        findViewById(R.id.tv_call_gift).setOnClickListener(v -> {
            // The gift dialog is shown only once it exists.
            if (dialogGift != null) {
                tv_dianz.setText("聊币:" + diamond_num);
                dialogGift.show();
            }
        });
        findViewById(R.id.tv_call_cz).setOnClickListener(v -> {
            tv_dz.setText("聊币：" + diamond_num);
            dialog.show();
        });
        // Hides the button and shows the list in its place.
        btn_count.setOnClickListener(v -> {
            iv.setVisibility(View.VISIBLE);
            btn_count.setVisibility(View.GONE);
        });

        // The listeners are registered before makeCall, so no state change of the new call is
        // missed; onDestroy removes the message listener again.
        addCallStateListener();
        EMClient.getInstance().chatManager().addMessageListener(msgListener);
        // Runs while dialing goes on; the profile and the price fill in whenever the reply
        // arrives.
        getDataFramServer();
        showGiftDialg();

        if (!isInComingCall) {
            ll_coming_call.setVisibility(View.GONE);
            ll_in_call.setVisibility(View.VISIBLE);
            tv_call_state.setText("正在呼叫对方...");
            makeCall();
            // If neither an ACCEPTED nor a DISCONNECTED state arrives within 50 s, timeoutHangup
            // runs.
            handler.postDelayed(timeoutHangup, MAKE_CALL_TIMEOUT);
        } else {
            ll_coming_call.setVisibility(View.VISIBLE);
            ll_in_call.setVisibility(View.GONE);
            tv_call_state.setText(callType == 0 ? "邀请你进行语音通话" : "邀请你进行视频通话");
            // Plays the device's default ringtone; getRingtone can return null, which the check
            // covers.
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /** 0 voice, 1 video. */
    protected int callType() {
        // VideoCallActivity overrides this to return 1. The value picks the incoming prompt text
        // and the price field.
        return 0;
    }

    protected void makeCall() {
        // Dialing happens in handler's MSG_CALL_MAKE_VOICE case; VideoCallActivity sends
        // MSG_CALL_MAKE_VIDEO instead.
        handler.sendEmptyMessage(MSG_CALL_MAKE_VOICE);
    }

    protected void addCallStateListener() {
        callStateListener = new EMCallStateChangeListener() {
            @Override
            public void onCallStateChanged(final CallState callState, final CallError error) {
                // The SDK may call back off the UI thread, so each state change is moved onto it
                // before any view is touched.
                runOnUiThread(() -> {
                    switch (callState) {
                        case CONNECTING:
                            tv_call_state.setText("正在连接对方...");
                            break;
                        case CONNECTED:
                            tv_call_state.setText("已连接，等待对方接听...");
                            break;
                        case ACCEPTED:
                            // On answer, the timeout and the ringtone stop, isThrough records that
                            // the call got through, and the chronometer starts from zero at this
                            // moment.
                            handler.removeCallbacks(timeoutHangup);
                            if (ringtone != null) {
                                ringtone.stop();
                            }
                            callingState = CallingState.NORMAL;
                            isThrough = true;
                            ll_coming_call.setVisibility(View.GONE);
                            ll_in_call.setVisibility(View.VISIBLE);
                            chronometer.setVisibility(View.VISIBLE);
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            chronometer.start();
                            tv_call_state.setText("通话中...");
                            // Subclass hook: the voice call turns the speaker off, and the video
                            // call turns it on.
                            onCallAccepted();
                            break;
                        case DISCONNECTED:
                            handler.removeCallbacks(timeoutHangup);
                            // The chronometer is stopped before its text is read, so
                            // callDruationText holds the final duration, for example "01:23".
                            chronometer.stop();
                            callDruationText = chronometer.getText().toString();
                            callingState = endState(error);
                            tv_call_state.setText("通话已结束");
                            // callingState and the duration are both set before saveCallRecord and
                            // showDilaog run.
                            saveCallRecord();
                            showDilaog();
                            break;
                        default:
                            break;
                    }
                });
            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    protected void onCallAccepted() {
        closeSpeakerOn();
    }

    /** How the call ended, for the call record. */
    private CallingState endState(EMCallStateChangeListener.CallError error) {
        // SDK errors with a known cause map directly: REJECTED becomes BEREFUSED, and busy, no
        // response and unavailable become their own states.
        switch (error) {
            case REJECTED:
                return CallingState.BEREFUSED;
            case ERROR_BUSY:
                return CallingState.BUSY;
            case ERROR_NORESPONSE:
                return CallingState.NO_RESPONSE;
            case ERROR_UNAVAILABLE:
                return CallingState.OFFLINE;
            default:
                // Otherwise the local flags decide, in this order: a refusal on this side wins, a
                // call that got through ends NORMAL, an unanswered incoming call is UNANSWERED,
                // and anything else is CANCELLED. For example, dialing and then hanging up before
                // an answer, with no error, gives CANCELLED.
                if (isRefused || callingState == CallingState.REFUSED) {
                    return CallingState.REFUSED;
                } else if (isThrough) {
                    return CallingState.NORMAL;
                } else if (isInComingCall) {
                    return CallingState.UNANSWERED;
                }
                return CallingState.CANCELLED;
        }
    }

    /** The peer's name, photo and ids, the balance and the price per minute. */
    private void getDataFramServer() {
        // The request carries the user token and the peer's id from the "username" extra.
        HttpParams params = new HttpParams();
        params.put("token", AccountUtils.getUserToken());
        params.put("member_id", username);
        OkGo.<BaseResponse<BoxBean>>post("https://api.app.example/index.php/Api/Chat/dialog_box")
                .tag(this)
                .params(params)
                .execute(new JsonCallback<BaseResponse<BoxBean>>(this, false, "") {
                    @Override
                    public void onSuccess(@Nullable BaseResponse<BoxBean> response) {
                        BoxBean data = response.getData();
                        diamond_num = data.getDiamond_num();
                        object_nick_id = data.getObject_nick_id();
                        object_photo_path = data.getObject_photo_path();
                        object_nick_name = data.getObject_nick_name();
                        object_sex = data.getObject_sex();
                        id = data.getMember_nick_id();
                        member_id = data.getObject_id();
                        // The price follows the call type; for example, a voice_diamond of "10"
                        // gives "10聊币/分钟".
                        price = (callType == 0 ? data.getVoice_diamond() : data.getVideo_diamond()) + "聊币/分钟";
                        tv_nick.setText(object_nick_name);
                        Glide.with(VoiceCallActivity.this).load(object_photo_path).into(iv_avatar);
                        // When the balance view is not set yet, diamond_num still gets shown
                        // later, because the tv_call_cz click writes it there before opening the
                        // dialog.
                        if (tv_dz != null) {
                            tv_dz.setText("聊币:" + diamond_num);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removes the message listener added in onCreate and stops the chronometer before the base
        // class tears down.
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        if (chronometer != null) {
            chronometer.stop();
        }
        super.onDestroy();
    }
}
