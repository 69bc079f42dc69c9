package com.dorromex.luoxiaoluo.jobs;

import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.photo;
import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean;
import com.dorromex.luoxiaoluo.ui.activity.AllGiftActivity;
import com.dorromex.luoxiaoluo.ui.activity.LookPhotoActivity;
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.ReportActivity;
import com.dorromex.luoxiaoluo.ui.activity.TopUpActivity;
import com.dorromex.luoxiaoluo.ui.easeui.ChatActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store;
import okhttp3.Dispatcher;

/** Jobs on their screens: another user's profile, its sheets, report, unlock, album, gifts, dynamics. */
public class OtherUserScreenJobsTest extends ScreenJobTest {

    private OtherInfoActivity profile(String id) {
        Store.User u = store.byId(id);
        OtherInfoActivity a = open(OtherInfoActivity.class, new Intent().putExtra("userId", id).putExtra("sex", u.sex));
        await("profile of " + u.nickName, () -> shows(root(a), u.nickName));
        return a;
    }

    @Test
    public void followAndUnfollowFromTheProfile() {
        Store.User me = signIn("10009");
        Store.User her = store.byId("10003");
        OtherInfoActivity a = profile("10003");
        click(root(a), R.id.follow);
        awaitToast("关注成功");
        assertTrue(store.follows(me, her));
        await("followed", () -> a.findViewById(R.id.follow2).isShown());
        click(root(a), R.id.follow2);
        awaitToast("取消关注成功");
        assertFalse(store.follows(me, her));
        assertTrue(a.findViewById(R.id.follow).isShown());
    }

    @Test
    public void blockAndUnblockFromTheMoreSheet() {
        Store.User me = signIn("10009");
        Store.User her = store.byId("10003");
        OtherInfoActivity a = profile("10003");
        click(root(a), R.id.iv_more);
        click(dialog(), R.id.tv_cancle_order);
        awaitToast("拉黑成功");
        assertTrue(store.blocks(me, her));
        click(root(a), R.id.iv_more);
        assertTrue(shows(dialog(), "取消拉黑"));
        click(dialog(), R.id.tv_cancle_order);
        awaitToast("取消拉黑成功");
        assertFalse(store.blocks(me, her));
        click(root(a), R.id.iv_more);
        tap(dialog(), "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void whoBlockedMeCannotBeCalledFromHerProfile() {
        signIn("10009");
        store.blacks.add("10003>10009");
        OtherInfoActivity a = profile("10003");
        click(root(a), R.id.sort);
        click(dialog(), R.id.tv_detail);
        awaitToast("您已被对方拉黑");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void reportNeedsAReasonAndAPhoto() throws Exception {
        signIn("10009");
        OtherInfoActivity p = profile("10003");
        click(root(p), R.id.iv_more);
        click(dialog(), R.id.tv_detail);
        ReportActivity a = open(ReportActivity.class, awaitStarted(p, ReportActivity.class));
        click(root(a), R.id.commit);
        awaitToast("请先选择举报原因");
        click(root(a), R.id.input_yy);
        await("reasons", () -> shows(root(a), "色情低俗"));
        row(root(a), "色情低俗").performClick();
        click(root(a), R.id.tv_sure);
        assertEquals("色情低俗", text(a, R.id.input_yy));
        click(root(a), R.id.commit);
        awaitToast("请先上传举报照片");
        ((ViewGroup) a.findViewById(R.id.rv)).getChildAt(0).performClick();
        Intent pick = awaitStarted(a, PictureSelectorActivity.class);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(photo())));
        await("uploaded", () -> "1/9".equals(text(a, R.id.tv_count)));
        click(root(a), R.id.commit);
        awaitToast("举报成功");
        Map<String, String> r = store.reports.get(0);
        assertEquals("10003", r.get("member_id"));
        assertEquals("色情低俗", r.get("content"));
        assertTrue(r.get("pic"), r.get("pic").startsWith("http://oss.example/uploads/"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void quickReportFromTheChatSendsThePickedReason() {
        signIn("10009");
        ChatActivity a = open(ChatActivity.class, new Intent().putExtra("userId", "lxl10003"));
        await("dialog box", () -> shows(root(a), "未解锁"));
        click(root(a), R.id.tv_jubao);
        await("reasons", () -> shows(dialog(), "色情低俗"));
        row(dialog(), "色情低俗").performClick();
        awaitToast("举报成功");
        assertEquals("10003", store.reports.get(0).get("member_id"));
        assertEquals("色情低俗", store.reports.get(0).get("content"));
    }

    @Test
    public void unlockWithCoinsShowsHerWechatUntilTheCoinsRunOut() {
        Store.User me = signIn("10009");
        OtherInfoActivity a = profile("10003");
        assertEquals("解锁", text(a, R.id.jiesuo));
        click(root(a), R.id.jiesuo);
        assertTrue(a.findViewById(R.id.dialog1).isShown());
        click(root(a), R.id.btn_ok);
        await("wechat shown", () -> shows(dialog(), "wx_10003"));
        assertEquals(410, me.diamonds);
        assertEquals("查看", text(a, R.id.jiesuo));

        me.diamonds = 10;
        OtherInfoActivity b = profile("10002");
        click(root(b), R.id.chare);
        click(root(b), R.id.btn_ok);
        await("recharge prompt", () -> shows(dialog(), "充值后即可解锁"));
        assertFalse(store.unlocked(me, store.byId("10002")));
        assertEquals(10, me.diamonds);
        click(dialog(), R.id.tv_ok);
        awaitStarted(b, TopUpActivity.class);
    }

    @Test
    public void vipUnlocksWithAChanceAndOpensTheChat() {
        Store.User me = signIn("10007");
        OtherInfoActivity a = profile("10004");
        click(root(a), R.id.chare);
        assertEquals("使用会员机会解锁", text(a, R.id.btn_vip));
        click(root(a), R.id.btn_vip);
        assertEquals("lxl10004", awaitStarted(a, ChatActivity.class).getStringExtra("userId"));
        assertTrue(store.unlocked(me, store.byId("10004")));
        assertEquals(2, store.vipChances(me));
        assertEquals(350, me.diamonds);
    }

    @Test
    public void burnAfterReadingPhotoIsSeenOnceByHoldingIt() {
        Store.User me = signIn("10009");
        OtherInfoActivity p = profile("10001");
        await("album", () -> shows(root(p), "阅读即焚照片"));
        row(root(p), "阅读即焚照片").performClick();
        Intent look = awaitStarted(p, LookPhotoActivity.class);
        LookPhotoActivity a = open(LookPhotoActivity.class, look);
        assertEquals("3/3", text(a, R.id.tv_title));
        View page = (View) find(root(a), "阅后即焚").getParent().getParent();
        View img = page.findViewById(R.id.iv_img);
        long t = SystemClock.uptimeMillis();
        // The hold sends the unlock and at once the album's reload: one at a time, the unlock lands first as over a network.
        Dispatcher http = OkGo.getInstance().getOkHttpClient().dispatcher();
        http.setMaxRequestsPerHost(1);
        img.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Store.Photo burn = store.photos.get(((List<PhotoAblunBean.ListBean>) look.getSerializableExtra("bean")).get(2).getId());
        await("seen", () -> burn.viewedBy.contains(me.id));
        http.setMaxRequestsPerHost(5);
        img.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(a.isFinishing());
        await("burned in the album", () -> shows(root(p), "已焚毁"));
    }

    @Test
    public void herGiftsShowOnHerProfileAndInFull() {
        signIn("10009");
        Map<String, Integer> got = new LinkedHashMap<>();
        got.put("1", 3);
        got.put("4", 1);
        store.giftsReceived.put("10002", got);
        OtherInfoActivity p = profile("10002");
        await("gift row", () -> shows(root(p), "x3"));
        click(root(p), R.id.tv_all_gift);
        AllGiftActivity a = open(AllGiftActivity.class, awaitStarted(p, AllGiftActivity.class));
        assertEquals("10002", a.getIntent().getStringExtra("userId"));
        await("all gifts", () -> shows(root(a), "x3") && shows(root(a), "x1"));
    }

    @Test
    public void herDynamicsAreListedAndLiked() {
        Store.User me = signIn("10009");
        OtherInfoActivity a = profile("10002");
        await("dynamics", () -> shows(root(a), "今天天气真好，出来走走"));
        View row = row(root(a), "今天天气真好，出来走走");
        click(row, R.id.tv_love);
        await("liked", () -> "1".equals(((TextView) row(root(a), "今天天气真好，出来走走").findViewById(R.id.tv_love)).getText().toString()));
        Store.Dynamic d = null;
        for (Store.Dynamic x : store.dynamics.values()) if (x.owner.equals("10002")) d = x;
        assertTrue(d.likes.contains(me.id));
    }
}
