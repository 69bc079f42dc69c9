package com.dorromex.luoxiaoluo.jobs;

import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.AddAlipayActivity;
import com.dorromex.luoxiaoluo.ui.activity.InvitationActivity;
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyWalletActivity;
import com.dorromex.luoxiaoluo.ui.activity.PaySuccessActivity;
import com.dorromex.luoxiaoluo.ui.activity.QrCodeActivity;
import com.dorromex.luoxiaoluo.ui.activity.TopUpActivity;
import com.dorromex.luoxiaoluo.ui.activity.WalletDetailActivity;
import com.dorromex.luoxiaoluo.ui.activity.WithdrawalActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

/**
 * Jobs on their screens: top up, buying VIP, the wallet and its detail lists, withdrawing points,
 * binding Alipay, inviting friends and my invite code.
 */
public class MoneyScreenJobsTest extends ScreenJobTest {

    @After
    public void unpaidAgain() {
        PayTask.responder = PayTask.NOT_PAID;
    }

    /** Pays like Alipay would, and lets the server hear of it as its notification would. */
    private void alipayPays() {
        PayTask.responder = (activity, orderInfo) -> {
            Matcher m = Pattern.compile("out_trade_no=([^&]+)").matcher(orderInfo);
            if (m.find()) synchronized (store) { store.markPaid(m.group(1)); }
            return "resultStatus={9000};memo={};result={}";
        };
    }

    private Store.Order onlyOrder() {
        assertEquals(1, store.orders.size());
        return store.orders.values().iterator().next();
    }

    @Test
    public void topUpCreatesAnOrderShowsUnpaidAndAPaidOneReachesPaySuccess() {
        Store.User me = signIn("10009");
        int before = me.diamonds;
        TopUpActivity a = open(TopUpActivity.class);
        await("options and balance", () -> shows(root(a), "¥6") && shows(root(a), String.valueOf(before)));
        click(root(a), R.id.cz);
        click(dialog(), R.id.tv_yes);
        awaitToast("支付失败：请安装支付宝");
        Store.Order o = onlyOrder();
        assertEquals("diamond", o.kind);
        assertEquals("1", o.item);
        assertEquals("1", o.payType);
        assertFalse(o.paid);
        assertEquals(before, me.diamonds);

        store.orders.clear();
        alipayPays();
        row(root(a), "¥30").performClick();
        click(root(a), R.id.cz);
        click(dialog(), R.id.tv_yes);
        Intent done = awaitStarted(a, PaySuccessActivity.class);
        assertEquals("30", done.getStringExtra("price"));
        assertTrue(onlyOrder().paid);
        assertEquals(before + 310, me.diamonds);
    }

    /** Main with the Me tab shown and its data loaded. */
    private MainActivity meTab() {
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        await("Me tab", () -> main.findViewById(R.id.tv_gz) != null && text(main, R.id.tv_gz).length() > 0);
        return main;
    }

    @Test
    public void vipFromTheMeTabCreatesOrdersUnpaidByWechatAndPaidByAlipay() {
        Store.User me = signIn("10008");
        MainActivity main = meTab();
        click(root(main), R.id.tv_exclusive);
        MemberExclusiveActivity a = open(MemberExclusiveActivity.class, awaitStarted(main, MemberExclusiveActivity.class));
        await("plans", () -> shows(root(a), "年卡"));
        assertEquals("您还不是会员", text(a, R.id.tv_1));
        assertTrue(shows(row(root(a), "月卡"), "¥58"));

        click(row(root(a), "月卡"), R.id.tv_kt);
        click(dialog(), R.id.ll_wechat);
        click(dialog(), R.id.tv_yes);
        awaitToast("支付失败：请安装微信");
        Store.Order o = onlyOrder();
        assertEquals("vip", o.kind);
        assertEquals("2", o.item);
        assertEquals("2", o.payType);
        assertFalse(me.vip());

        store.orders.clear();
        alipayPays();
        click(row(root(a), "年卡"), R.id.tv_kt);
        click(dialog(), R.id.ll_wechat);
        click(dialog(), R.id.ll_alipay);
        click(dialog(), R.id.tv_yes);
        assertEquals("398", awaitStarted(a, PaySuccessActivity.class).getStringExtra("price"));
        assertEquals("1", onlyOrder().payType);
        assertTrue(me.vip());
        await("reloaded", () -> text(a, R.id.tv_1).startsWith("会员到期时间"));
    }

    @Test
    public void walletFromTheMeTabShowsCoinsAndPoints() {
        Store.User me = signIn("10001");
        me.diamonds = 77;
        MainActivity main = meTab();
        click(root(main), R.id.tv_wallet);
        MyWalletActivity a = open(MyWalletActivity.class, awaitStarted(main, MyWalletActivity.class));
        await("balances", () -> "77".equals(text(a, R.id.tv_diamond_num)));
        assertEquals("100", text(a, R.id.tv_integral_num));
        click(root(a), R.id.tv_withdrawal);
        awaitStarted(a, WithdrawalActivity.class);
    }

    @Test
    public void withdrawingNeedsABoundAlipayThenTakesThePoints() {
        Store.User me = signIn("10001");
        WithdrawalActivity a = open(WithdrawalActivity.class);
        await("points", () -> "可提现积分：100".equals(text(a, R.id.tv_1)));
        assertEquals("添加", text(a, R.id.tv_alipay));
        type(root(a), R.id.et_jf, "30");
        click(root(a), R.id.tv_ok);
        awaitToast("请先绑定支付宝");
        assertEquals(100, me.integral);

        me.alipayAccount = "xiaoyu@example.com";
        me.alipayName = "小雨";
        click(root(a), R.id.tv_ok);
        awaitToast("提现申请已提交");
        assertTrue(a.isFinishing());
        assertEquals(70, me.integral);
        assertEquals("xiaoyu@example.com", store.withdrawals.get(0).get("alipay_account"));
        WalletDetailActivity d = open(WalletDetailActivity.class);
        await("提现明细", () -> shows(root(d), "提现到支付宝 xiaoyu@example.com"));
        assertTrue(shows(row(root(d), "提现到支付宝 xiaoyu@example.com"), "3元"));
    }

    @Test
    public void alipayAccountIsBoundFromTheWithdrawScreen() {
        Store.User me = signIn("10001");
        WithdrawalActivity w = open(WithdrawalActivity.class);
        await("points", () -> "添加".equals(text(w, R.id.tv_alipay)));
        click(root(w), R.id.tv_alipay);
        AddAlipayActivity a = open(AddAlipayActivity.class, awaitStarted(w, AddAlipayActivity.class));
        type(root(a), R.id.et_account, "xiaoyu@example.com");
        click(root(a), R.id.tv_ok);
        awaitToast("请输入真实姓名");
        type(root(a), R.id.et_name, "小雨");
        click(root(a), R.id.tv_ok);
        awaitToast("绑定成功");
        assertTrue(a.isFinishing());
        assertEquals("xiaoyu@example.com", me.alipayAccount);
        assertEquals("小雨", me.alipayName);
    }

    @Test
    public void walletDetailListsMyPointMovements() {
        Store.User me = signIn("10001");
        store.entry(me, "integral", "邀请奖励", 5, true);
        store.entry(me, "integral", "积分提现", 30, false);
        store.entry(store.byId("10002"), "integral", "邀请奖励", 7, true);
        MyWalletActivity w = open(MyWalletActivity.class);
        click(root(w), R.id.tv_integral_detail);
        WalletDetailActivity a = open(WalletDetailActivity.class, awaitStarted(w, WalletDetailActivity.class));
        assertEquals("积分明细", text(a, R.id.tv_title));
        await("rows", () -> shows(root(a), "积分提现"));
        assertTrue(shows(row(root(a), "积分提现"), "-30积分"));
        assertTrue(shows(row(root(a), "邀请奖励"), "+5积分"));
        assertFalse(shows(root(a), "+7积分"));
    }

    @Test
    public void walletDetailLoadsTheNextPageAtTheEndOfTheList() {
        Store.User me = signIn("10001");
        for (int i = 1; i <= 12; i++) store.entry(me, "recharge", "充值 " + i, i, true);
        WalletDetailActivity a = open(WalletDetailActivity.class, new Intent().putExtra("type", 2));
        RecyclerView rv = a.findViewById(R.id.rv);
        await("page 1", () -> shows(root(a), "充值 12"));
        await("page 2", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return shows(root(a), "充值 1");
        });
        assertTrue(shows(row(root(a), "充值 1"), "+1聊币"));
        assertEquals(12, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
    }

    @Test
    public void inviteScreenShowsRewardsRankingsAndSharesMyLink() {
        Store.User me = signIn("10001");
        store.byId("10007").invitedBy = "10001";
        store.byId("10008").invitedBy = "10001";
        store.byId("10009").invitedBy = "10002";
        store.entry(me, "integral", "邀请奖励", 5, true);
        store.entry(me, "integral", "邀请奖励", 5, true);
        store.entry(store.byId("10002"), "integral", "邀请奖励", 5, true);
        MainActivity main = meTab();
        click(root(main), R.id.tv_invitation);
        InvitationActivity a = open(InvitationActivity.class, awaitStarted(main, InvitationActivity.class));
        await("invites", () -> "2".equals(text(a, R.id.tv_ljyq)));
        assertEquals("10", text(a, R.id.tv_yqjl));
        assertEquals("奖励一：男用户15元奖", text(a, R.id.tv_jl_1));
        assertEquals("每邀请一位女用户注册完成认证奖励3元", text(a, R.id.tv_nr_2));
        assertTrue(shows(row(root(a), "积分数：10"), "小雨"));
        assertTrue(shows(row(root(a), "积分数：5"), "晴天"));
        assertTrue(shows(row(root(a), "邀请人数：2"), "小雨"));
        assertTrue(shows(row(root(a), "邀请人数：1"), "晴天"));
        assertTrue(((TextView) row(root(a), "阿杰").findViewById(R.id.tv_jfs)).getText().toString().startsWith("邀请时间："));
        assertTrue(shows(root(a), "大卫"));

        ResolveInfo wechat = new ResolveInfo();
        wechat.activityInfo = new ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ShareUI";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm"), wechat);
        click(root(a), R.id.tv_ok);
        click(dialog(), R.id.tv_wechat);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://app.example/invite?code=YQ10001"));
    }

    /** The text of the QR code that v draws, or null. */
    private static String qrOf(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myInviteCodeIsCopiedSavedAndShared() {
        signIn("10001");
        InvitationActivity inv = open(InvitationActivity.class);
        click(root(inv), R.id.tv_ok);
        click(dialog(), R.id.tv_qr_code);
        QrCodeActivity a = open(QrCodeActivity.class, awaitStarted(inv, QrCodeActivity.class));
        await("code", () -> "YQ10001".equals(text(a, R.id.tv_code)));
        await("QR of my link", () -> "https://app.example/invite?code=YQ10001".equals(qrOf(a.findViewById(R.id.iv_qr_code))));
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        click(root(a), R.id.tv_code2);
        assertEquals("YQ10001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(root(a), R.id.tv_copy);
        assertEquals("https://app.example/invite?code=YQ10001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(root(a), R.id.tv_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        await("card saved", () -> a.findViewById(R.id.tv_t).getVisibility() == View.GONE);
        ShadowContentResolver.InsertStatement saved = shadowOf(a.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("image/jpeg", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        click(root(a), R.id.tv_rq_code);
        assertEquals("分享", ((TextView) dialog().findViewById(R.id.tv_yaoq)).getText().toString());
        click(dialog(), R.id.tv_qq_h);
        assertEquals("请先安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }
}
