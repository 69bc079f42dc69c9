package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorromex.luoxiaoluo.bean.DetailBean;
import com.dorromex.luoxiaoluo.bean.FansBean;
import com.dorromex.luoxiaoluo.bean.MeBean;
import com.dorromex.luoxiaoluo.bean.MyPhotoBean;
import com.dorromex.luoxiaoluo.bean.PayBean;
import com.dorromex.luoxiaoluo.bean.TopUpBean;
import com.dorromex.luoxiaoluo.bean.WithdrawalBean;
import com.dorromex.luoxiaoluo.mvp.contract.AddAlipayContract;
import com.dorromex.luoxiaoluo.mvp.contract.MeContract;
import com.dorromex.luoxiaoluo.mvp.contract.MemberExclusiveContract;
import com.dorromex.luoxiaoluo.mvp.contract.MyFansContract;
import com.dorromex.luoxiaoluo.mvp.contract.MyPhotoalbumContract;
import com.dorromex.luoxiaoluo.mvp.contract.TopUpContract;
import com.dorromex.luoxiaoluo.mvp.contract.WalletDetailContract;
import com.dorromex.luoxiaoluo.mvp.contract.WithdrawalContract;
import com.dorromex.luoxiaoluo.mvp.presenter.AddAlipayPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.MePresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.MemberExclusivePresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.MyFansPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.MyPhotoalbumPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.TopUpPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.WalletDetailPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.WithdrawalPresenter;

import org.junit.Test;

import java.util.List;

import backend.Store;

/** Issue 7's jobs (dynamics, me, money) through their presenters against the backend replacement. */
public class MeJobsTest extends JobTest {

    @Test
    public void albumPhotosAreAddedUpToTheCap() {
        signIn("10009");
        MyPhotoalbumPresenter p = attach(new MyPhotoalbumPresenter(context), MyPhotoalbumContract.View.class);
        p.create_album("http://oss-bucket.example/a.jpg,http://oss-bucket.example/b.jpg", "0");
        assertEquals("上传成功", awaitView("creatAlbum"));
        p.getData(1);
        List<MyPhotoBean> photos = awaitView("setData");
        assertEquals(2, photos.size());
        StringBuilder many = new StringBuilder("x");
        for (int i = 0; i < 29; i++) many.append(",x");
        p.create_album(many.toString(), "0");
        awaitToast("相册最多30张照片");
    }

    @Test
    public void topUpAndVipOrdersAreCreatedButStayUnpaid() {
        Store.User me = signIn("10009");
        TopUpPresenter p = attach(new TopUpPresenter(context), TopUpContract.View.class);
        p.getData();
        List<TopUpBean> options = awaitView("setData");
        p.create_ali_pay(options.get(1).getId(), "1");
        PayBean pay = awaitView("create_ali_pay");
        assertTrue(pay.getAlipay(), pay.getAlipay().startsWith("out_trade_no="));
        MemberExclusivePresenter v = attach(new MemberExclusivePresenter(context), MemberExclusiveContract.View.class);
        v.recharge_vip("2", "2");
        assertFalse(((PayBean) awaitView("recharge_vip")).getPrepayid().isEmpty());
        assertEquals(2, store.orders.size());
        for (Store.Order o : store.orders.values()) assertFalse(o.paid);
        assertEquals(450, me.diamonds);
        assertFalse(me.vip());
    }

    @Test
    public void pointsAreWithdrawnToTheBoundAlipayAndListed() {
        Store.User me = signIn("10002");
        WithdrawalPresenter w = attach(new WithdrawalPresenter(context), WithdrawalContract.View.class);
        w.get_withdraw_list("50");
        awaitToast("请先绑定支付宝");
        AddAlipayPresenter a = attach(new AddAlipayPresenter(context), AddAlipayContract.View.class);
        a.getData("pay@example.com", "晴天");
        assertEquals("绑定成功", awaitView("setData"));
        w.getData();
        assertEquals("pay@example.com", ((WithdrawalBean) awaitView("setData")).getAlipay_account());
        w.get_withdraw_list("500");
        awaitToast("积分不足");
        w.get_withdraw_list("50");
        assertEquals("提现申请已提交", awaitView("get_withdraw_list"));
        assertEquals(150, me.integral);
        WalletDetailPresenter d = attach(new WalletDetailPresenter(context), WalletDetailContract.View.class);
        d.getData(1, 1);
        assertEquals("50", ((List<DetailBean>) awaitView("setData")).get(0).getNumber());
    }
}
