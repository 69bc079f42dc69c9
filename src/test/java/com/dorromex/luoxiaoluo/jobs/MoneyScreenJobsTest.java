package com.dorromex.luoxiaoluo.jobs;

import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.AddAlipayActivity;
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyWalletActivity;
import com.dorromex.luoxiaoluo.ui.activity.PaySuccessActivity;
import com.dorromex.luoxiaoluo.ui.activity.TopUpActivity;
import com.dorromex.luoxiaoluo.ui.activity.WithdrawalActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;

/** Jobs J58, J60, J62, J63 on their screens: top up, the wallet, withdrawing points and binding Alipay. */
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

    @Test
    public void walletFromTheMeTabShowsCoinsAndPoints() {
        Store.User me = signIn("10001");
        me.diamonds = 77;
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        await("Me tab", () -> main.findViewById(R.id.tv_wallet) != null);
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
}
