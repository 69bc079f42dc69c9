/*
 * Drives the chat, gift and call screens under Robolectric, with EMRemote playing the IM peers and
 * the backend Store keeping balances, orders and comments, then checks sent messages, balances and
 * stored records. Each test signs in through chatAs, which resets EMRemote, initialises
 * DemoHelper, logs in to the IM and idles the main looper before any screen opens. Call screens
 * opened through openCall are kept in callScreens and destroyed in endCalls after each test. The
 * helpers read view text, find a row's action button, and build incoming gift-request messages.
 * Timed billing in a call is driven forward by passes, which advances the main looper clock.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ease.DemoHelper;
import com.dorromex.luoxiaoluo.ui.activity.TopUpActivity;
import com.dorromex.luoxiaoluo.ui.easeui.CallActivity;
import com.dorromex.luoxiaoluo.ui.easeui.ChatActivity;
import com.dorromex.luoxiaoluo.ui.easeui.VideoCallActivity;
import com.dorromex.luoxiaoluo.ui.easeui.VoiceCallActivity;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMRemote;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;

/**
 * Chat jobs on their screens, with the IM replacement (EMRemote plays the peers) and the
 * backend replacement: the Message tab, photos and gifts in a chat, gift requests, calls started
 * from the chat, answered with the women's billing check, used (text, gift, top-up) and rated.
 */
public class ChatScreenJobsTest extends ScreenJobTest {
    /**
     * Controllers of every call screen opened through openCall. endCalls walks this list after
     * each test and destroys each one, which ends its call thread before the next test starts.
     */
    private final List<ActivityController<?>> callScreens = new ArrayList<>();

    /** Signed in with the backend and logged in to the IM as user id. */
    private Store.User chatAs(String id) {
        // signIn from ScreenJobTest gives the backend user, whose emUser and emPassword are then
        // used for the IM login.
        Store.User me = signIn(id);
        // EMRemote is reset before DemoHelper init and login. A test that switches user calls
        // chatAs a second time and relies on this order.
        EMRemote.reset();
        DemoHelper.getInstance().init(context);
        // The callbacks are empty, so login success is not checked here; later assertions show
        // whether it worked.
        EMClient.getInstance().login(me.emUser, me.emPassword, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        // Runs the work posted to the main thread, so the login has settled before the test opens
        // a screen.
        shadowOf(Looper.getMainLooper()).idle();
        return me;
    }

    /** A call screen; it is destroyed after the test, which ends its call thread. */
    private <T extends CallActivity> T openCall(Class<T> c, Intent intent) {
        // setClass points the given intent at c, so an intent caught from another screen through
        // awaitStarted can be replayed. setup drives create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(c, intent.setClass(context, c)).setup();
        callScreens.add(controller);
        return controller.get();
    }

    @After
    public void endCalls() {
        // Takes each call screen through pause, stop and destroy in that order.
        for (ActivityController<?> c : callScreens) c.pause().stop().destroy();
    }

    private ChatActivity chatWith(Store.User peer) {
        // The chat is keyed by the peer's IM user name in the extra "userId", not by the backend
        // id.
        return open(ChatActivity.class, new Intent().putExtra("userId", peer.emUser));
    }

    /** The chat's gift sheet, opened once dialog_box and the gift list have answered. */
    private View giftSheet(Activity a, int button) {
        // The button is clicked again on every retry until the dialog shows the rose row, because
        // the sheet only fills once dialog_box and the gift list have answered. The dialog current
        // at that point is returned.
        await("gift sheet", () -> {
            click(root(a), button);
            return shows(dialog(), "玫瑰");
        });
        return dialog();
    }

    /** The view around text that holds the view id (a list row's action). */
    private static View near(View root, String text, int id) {
        // Climbs from the view showing text through its parents until one holds a view with id.
        // This returns the action of that same row rather than the matching button of another row.
        View v = find(root, text);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The messages the app sent through EMRemote, in order. lastSent takes the final one and
     * throws on an empty list, so callers wait until it is non-empty.
     */
    private static List<EMMessage> sent() {
        return EMRemote.sentMessages();
    }

    private static EMMessage lastSent() {
        List<EMMessage> s = sent();
        return s.get(s.size() - 1);
    }

    /**
     * Builds an incoming text message from the given user with the gift-request attributes
     * (is_gift_ask, gift_name, price as a string, giftId). This is the message the chat shows as a
     * request row.
     */
    private static EMMessage giftAsk(Store.User from, String giftId, String name, String price) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(from.emUser);
        m.addBody(new EMTextMessageBody("[礼物]"));
        m.setAttribute("is_gift_ask", true);
        m.setAttribute("gift_name", name);
        m.setAttribute("price", price);
        m.setAttribute("giftId", giftId);
        return m;
    }

    @Test
    public void messageTabListsConversationsOpensOneMarksAllReadAndClearsAll() {
        // The user 10007 receives one message before the main screen opens and another, from b,
        // after it. The list must show both, so it has to pick up the late one.
        chatAs("10007");
        Store.User a = store.byId("10001"), b = store.byId("10002");
        EMRemote.receiveText(a.emUser, "你好");
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_message);
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom(b.emUser);
        m.addBody(new EMTextMessageBody("在吗"));
        // The nickname attribute is what the opened chat's title is expected to show for b.
        m.setAttribute("nickname", b.nickName);
        EMRemote.deliver(m);
        await("two conversations", () -> main.findViewById(R.id.list) != null
                && ((ListView) main.findViewById(R.id.list)).getCount() == 2);
        ListView list = main.findViewById(R.id.list);
        // Both messages are unread, so the badge is expected to be visible.
        TextView badge = main.getUnreadLabel();
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Row 0 is expected to be b's conversation, the most recent one.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = awaitStarted(main, ChatActivity.class);
        assertEquals(b.emUser, chat.getStringExtra("userId"));
        assertEquals(b.nickName, text(root(open(ChatActivity.class, chat)), com.hyphenate.easeui.R.id.title));

        // The first menu item, tv_cancle_order, marks every conversation read: the unread count
        // drops to 0 and the badge hides.
        click(root(main), R.id.iv_more);
        click(dialog(), R.id.tv_cancle_order);
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
        assertEquals(View.GONE, badge.getVisibility());

        // The second menu item, tv_detail, deletes every conversation, both from the list and from
        // the chat manager.
        click(root(main), R.id.iv_more);
        click(dialog(), R.id.tv_detail);
        await("list emptied", () -> list.getCount() == 0);
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
    }

    @Test
    public void aPickedPhotoGoesOutOnlyAfterTheServerChargedIt() throws Exception {
        Store.User man = chatAs("10007");
        Store.User woman = store.byId("10001");
        int coins = man.diamonds;
        ChatActivity a = chatWith(woman);
        click(root(a), R.id.btn_more);
        find(root(a), "照片").performClick();
        // The photo button starts a picker with ACTION_GET_CONTENT. Its result is fed back below
        // with a small temporary .jpg file.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The image message must reach the woman, and the man's balance must have dropped by 2,
        // the charge this test expects for a photo.
        await("photo sent", () -> !sent().isEmpty());
        assertEquals(EMMessage.Type.IMAGE, lastSent().getType());
        assertEquals(woman.emUser, lastSent().getTo());
        assertEquals(coins - 2, man.diamonds);
    }

    @Test
    public void aChosenGiftIsPaidForSentAndTheBalanceShown() {
        Store.User man = chatAs("10007");
        Store.User woman = store.byId("10001");
        ChatActivity a = chatWith(woman);
        View sheet = giftSheet(a, R.id.iv_menu_gift);
        // The man starts at 350 here. Pressing give with no gift selected only shows a toast.
        assertEquals("聊币:350", text(sheet, R.id.tv_dianz));
        click(sheet, R.id.iv_zs);
        awaitToast("请选择礼物");

        // Chocolate costs 20 in this test (350 to 330). The sheet's balance label is updated in
        // place after the send.
        row(sheet, "巧克力").performClick();
        click(sheet, R.id.iv_zs);
        await("gift sent", () -> !sent().isEmpty());
        assertTrue(lastSent().getBooleanAttribute("is_gift_giving", false));
        assertEquals("巧克力", lastSent().getStringAttribute("gift_name", ""));
        assertEquals(330, man.diamonds);
        assertEquals("聊币:330", text(sheet, R.id.tv_dianz));
        // A freshly opened sheet's 充值 entry leads to the top-up screen.
        tap(giftSheet(a, R.id.iv_menu_gift), "充值");
        awaitStarted(a, TopUpActivity.class);
    }

    @Test
    public void aWomanAsksAManForAGiftAndHeIsAlertedAfterTheServerCheck() {
        // The woman 10001 asks for perfume, gift id 3, and the request is sent to the man's IM
        // user.
        Store.User woman = chatAs("10001");
        Store.User man = store.byId("10007");
        ChatActivity a = chatWith(man);
        View sheet = giftSheet(a, R.id.iv_menu_gift);
        row(sheet, "香水").performClick();
        click(sheet, R.id.iv_suoyao);
        await("request sent", () -> !sent().isEmpty());
        EMMessage ask = lastSent();
        assertTrue(ask.getBooleanAttribute("is_gift_ask", false));
        assertEquals("3", ask.getStringAttribute("giftId", ""));
        assertEquals(man.emUser, ask.getTo());

        // The test then switches to the man and delivers a matching request. The unread badge is
        // expected to read 1 once the check named verify_woman has answered.
        chatAs("10007");
        MainActivity main = open(MainActivity.class);
        EMRemote.deliver(giftAsk(woman, "3", "香水", "50"));
        await("badge after verify_woman", () -> main.getUnreadLabel().getVisibility() == View.VISIBLE);
        assertEquals("1", main.getUnreadLabel().getText().toString());
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aGiftRequestIsGivenOrRefusedFromItsRow() {
        Store.User man = chatAs("10007");
        Store.User woman = store.byId("10001");
        EMMessage rose = giftAsk(woman, "1", "玫瑰", "10");
        EMMessage perfume = giftAsk(woman, "3", "香水", "50");
        EMRemote.deliver(rose);
        ChatActivity a = chatWith(woman);
        await("request shown", () -> shows(root(a), "对方向你索要玫瑰"));

        // Giving from the row shows a price dialog reading 10聊币. Confirming it sends a gift
        // message, charges 350 to 340, and marks the request isJujue.
        near(root(a), "对方向你索要玫瑰", R.id.tv_zengsong).performClick();
        assertEquals("10聊币", text(dialog(), R.id.tv_price));
        click(dialog(), R.id.tv_zsong);
        await("gift sent", () -> !sent().isEmpty());
        assertTrue(lastSent().getBooleanAttribute("is_gift_giving", false));
        assertEquals(340, man.diamonds);
        assertTrue(rose.getBooleanAttribute("isJujue", false));

        EMRemote.deliver(perfume);
        await("second request shown", () -> shows(root(a), "对方向你索要香水"));
        // Refusing sends a second message, flagged is_gift_Refused with the gift name, and charges
        // nothing. isJujue is set on the refused request as well, so both answers mark the request
        // row.
        near(root(a), "对方向你索要香水", R.id.tv_jujue).performClick();
        assertEquals(2, sent().size());
        assertTrue(lastSent().getBooleanAttribute("is_gift_Refused", false));
        assertEquals("香水", lastSent().getStringAttribute("gift_name", ""));
        assertTrue(perfume.getBooleanAttribute("isJujue", false));
        assertEquals(340, man.diamonds);
    }

    @Test
    public void aVideoCallFromTheChatRingsThePeerAndHangingUpLeavesACancelledRecord() {
        chatAs("10007");
        Store.User woman = store.byId("10001");
        // Location, phone-state and call-log permissions are granted before the video button is
        // used.
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        ChatActivity a = chatWith(woman);
        // Waits until dialog_box has filled the jiesuo text before tapping video.
        await("dialog_box", () -> !text(root(a), R.id.jiesuo).isEmpty());
        click(root(a), R.id.iv_menu_video);
        Intent started = awaitStarted(a, VideoCallActivity.class);
        assertEquals(woman.emUser, started.getStringExtra("username"));
        // A call started from the chat is outgoing, so isComingCall is false.
        assertFalse(started.getBooleanExtra("isComingCall", true));

        VideoCallActivity call = openCall(VideoCallActivity.class, started);
        // Ringing here means the CONNECTED call state plus the peer's nickname shown on the call
        // screen.
        await("ringing", () -> EMClient.getInstance().callManager().getCallState() == CallState.CONNECTED
                && woman.nickName.equals(text(root(call), R.id.tv_nick)));
        assertEquals(woman.emUser, EMRemote.callPeer());
        assertTrue(EMClient.getInstance().callManager().isVideoCall());
        // Hanging up before anyone answers leaves a last message flagged is_video_call with the
        // Has_been_cancelled text.
        click(root(call), R.id.btn_hangup_call);
        await("ended", call::isFinishing);

        EMMessage record = EMClient.getInstance().chatManager().getConversation(woman.emUser).getLastMessage();
        assertTrue(record.getBooleanAttribute("is_video_call", false));
        assertEquals(context.getString(R.string.Has_been_cancelled), ((EMTextMessageBody) record.getBody()).getMessage());
    }

    @Test
    public void anAnsweringWomanIsPaidEachMinuteUntilTheCallerRunsOutOfCoins() {
        Store.User woman = chatAs("10001");
        Store.User man = store.byId("10007");
        int coins = man.diamonds, points = woman.integral;
        // EMRemote places a voice call from the man to the signed-in woman. The next started
        // activity is the incoming call screen.
        assertTrue(EMRemote.call(man.emUser, false));
        shadowOf(Looper.getMainLooper()).idle();
        VoiceCallActivity call = openCall(VoiceCallActivity.class, shadowOf((Application) context).getNextStartedActivity());
        click(root(call), R.id.btn_answer_call);
        await("answered", () -> "通话中...".equals(text(root(call), R.id.tv_call_state)));

        // Each condition check moves the clock 5 seconds. After the first minute the man is
        // expected to have paid 10 coins and the woman to have gained 10 points.
        await("first minute paid", () -> passes(5) && man.diamonds == coins - 10);
        assertEquals(points + 10, woman.integral);
        assertEquals(CallState.ACCEPTED, EMClient.getInstance().callManager().getCallState());

        // A balance of 5 is below the 10-coin minute. The call is then expected to end at IDLE
        // with a last message of 已拒绝, and no further charge leaves the balance at 5.
        man.diamonds = 5;
        await("call ended", () -> passes(5) && EMClient.getInstance().callManager().getCallState() == CallState.IDLE);
        EMMessage record = EMClient.getInstance().chatManager().getConversation(man.emUser).getLastMessage();
        assertEquals("已拒绝", ((EMTextMessageBody) record.getBody()).getMessage());
        assertEquals(5, man.diamonds);
    }

    /** Lets seconds pass on the clock (the call thread's checks are timed). */
    private static boolean passes(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return true;
    }

    /** A man's voice call to woman, answered by her. */
    private VoiceCallActivity answeredCall(Store.User woman) {
        // Opens an outgoing voice call screen directly. Once the call is ringing, EMRemote.answer
        // plays the woman picking up.
        VoiceCallActivity call = openCall(VoiceCallActivity.class, new Intent()
                .putExtra("username", woman.emUser).putExtra("isComingCall", false));
        await("ringing and profile", () -> EMClient.getInstance().callManager().getCallState() == CallState.CONNECTED
                && woman.nickName.equals(text(root(call), R.id.tv_nick)));
        assertTrue(EMRemote.answer());
        await("answered", () -> "通话中...".equals(text(root(call), R.id.tv_call_state)));
        return call;
    }

    @Test
    public void inACallTextAndGiftsArePaidForAndTopUpMakesAnOrder() throws Exception {
        Store.User man = chatAs("10007");
        Store.User woman = store.byId("10001");
        int coins = man.diamonds;
        VoiceCallActivity call = answeredCall(woman);

        // The chat pop window is held in CallActivity's private field mPopComment, so reflection
        // fetches its content view.
        click(root(call), R.id.tv_chat);
        Field f = CallActivity.class.getDeclaredField("mPopComment");
        f.setAccessible(true);
        View pop = ((CustomPopWindow) f.get(call)).getPopupWindow().getContentView();
        // Sending empty text only shows a toast. Sending 你好 costs 2 coins and shows the text on
        // the call screen.
        click(pop, R.id.tv_send);
        awaitToast("请输入内容");
        type(pop, R.id.et_comment, "你好");
        click(pop, R.id.tv_send);
        await("text sent", () -> sent().size() == 1 && shows(root(call), "你好"));
        assertEquals(coins - 2, man.diamonds);

        View sheet = giftSheet(call, R.id.tv_call_gift);
        // The gift button is clicked again on every retry until the sheet's balance shows the
        // charge for the text.
        await("balance after the text", () -> {
            click(root(call), R.id.tv_call_gift);
            return text(sheet, R.id.tv_dianz).equals("聊币:" + (coins - 2));
        });
        // A rose costs 10, so the total spent reaches 12, and the call screen names the woman as
        // receiving it.
        row(sheet, "玫瑰").performClick();
        click(sheet, R.id.iv_zs);
        await("gift sent", () -> sent().size() == 2);
        assertEquals(10, lastSent().getIntAttribute("price", 0));
        assertEquals("你送给" + woman.nickName + "一个玫瑰", text(root(call), R.id.tv_name));
        assertEquals(coins - 12, man.diamonds);

        // The 充值 dialog shows the balance with a full-width colon. Paying the first option, ¥6,
        // records one unpaid order (kind diamond, item "1") and shows a toast because Alipay is
        // not installed. The balance does not change.
        tap(giftSheet(call, R.id.tv_call_gift), "充值");
        assertEquals("聊币：" + (coins - 12), text(dialog(), R.id.tv_dz));
        click(root(call), R.id.tv_call_cz);
        View topUp = dialog();
        assertEquals("聊币：" + (coins - 12), text(topUp, R.id.tv_dz));
        await("options", () -> shows(topUp, "¥6"));
        click(topUp, R.id.btn_pay);
        click(dialog(), R.id.tv_yes);
        awaitToast("支付失败：请安装支付宝");
        assertEquals(1, store.orders.size());
        Store.Order o = store.orders.values().iterator().next();
        assertEquals("diamond", o.kind);
        assertEquals("1", o.item);
        assertFalse(o.paid);
        assertEquals(coins - 12, man.diamonds);
    }

    @Test
    public void afterAnAnsweredCallTheManRatesTheWoman() {
        Store.User man = chatAs("10007");
        Store.User woman = store.byId("10001");
        VoiceCallActivity call = answeredCall(woman);
        // When the woman hangs up, a rating dialog appears. Choosing good stores one comment with
        // the man's member_id and comment_status "0", and finishes the call screen.
        assertTrue(EMRemote.hangUp());
        await("rating", () -> shows(dialog(), woman.nickName));
        click(dialog(), R.id.tv_good);
        awaitToast("评价成功");
        assertTrue(call.isFinishing());
        assertEquals(1, store.comments.size());
        Map<String, String> c = store.comments.get(0);
        assertEquals(man.id, c.get("member_id"));
        assertEquals("0", c.get("comment_status"));
    }
}
