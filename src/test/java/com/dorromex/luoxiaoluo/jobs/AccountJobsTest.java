package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorromex.luoxiaoluo.bean.DistriceBean;
import com.dorromex.luoxiaoluo.bean.LoginBean;
import com.dorromex.luoxiaoluo.mvp.contract.EditDataContract;
import com.dorromex.luoxiaoluo.mvp.contract.LoginContract;
import com.dorromex.luoxiaoluo.mvp.contract.ModifyPwdContract;
import com.dorromex.luoxiaoluo.mvp.contract.SettingContract;
import com.dorromex.luoxiaoluo.mvp.presenter.EditDataPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.LoginPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.ModifyPwdPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.SettingPresenter;
import com.dorromex.luoxiaoluo.utils.AccountUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import org.junit.Test;

import java.util.List;

import backend.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Account jobs (J01-J10) through their presenters against the backend replacement. */
public class AccountJobsTest extends JobTest {

    @Test
    public void agreementPagesAreServedAsHtml() throws Exception {
        String url = OkGo.redirect("http://dev-server.example/Api/Public/get_agreement_info?type=3");
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.startsWith("<!DOCTYPE html>") && page.contains("隐私协议"));
    }

    @Test
    public void smsLoginTakesOnlyTheIssuedCodeAndRegistersANewPhone() {
        LoginPresenter p = attach(new LoginPresenter(context), LoginContract.View.class);
        p.getCode("13912345678");
        assertEquals("验证码已发送", awaitView("setCode"));
        String code = store.smsCode("13912345678");
        p.getData("13912345678", code.equals("123456") ? "654321" : "123456", "35.1", "118.3");
        awaitView("setDataError");
        awaitToast("验证码错误");
        p.getData("13912345678", code, "35.1", "118.3");
        LoginBean bean = awaitView("setData");
        assertEquals("new accounts complete their profile first", 0, bean.getSex());
        assertEquals(store.byMobile("13912345678"), store.byToken(bean.getToken()));
    }

    @Test
    public void passwordLoginAcceptsIdOrPhone() {
        LoginPresenter p = attach(new LoginPresenter(context), LoginContract.View.class);
        p.account_login("13800000007", "654321", "35.1", "118.3");
        awaitToast("账号或密码错误");
        p.account_login(store.byId("10007").nickId, "123456", "35.1", "118.3");
        LoginBean bean = awaitView("account_login");
        assertEquals("10007", bean.getId());
        assertEquals(1, bean.getSex());
    }

    @Test
    public void completingTheProfileWithAnInviteCodeRewardsTheInviter() {
        Store.User u = store.newUser("0");
        AccountUtils.setUserToken(store.issueToken(u));
        EditDataPresenter p = attach(new EditDataPresenter(context), EditDataContract.View.class);
        p.get_district_code();
        List<DistriceBean> regions = awaitView("setDistrict");
        assertFalse(regions.get(0).getChild().isEmpty());
        HttpParams params = new HttpParams();
        params.put("photo_path", "http://oss-bucket.example/miyue/1.jpg");
        params.put("nick_name", "新朋友");
        params.put("age", "25岁");
        params.put("sex", "1");
        params.put("home_town", "临沂");
        params.put("invitation_code", "NOPE");
        params.put("token", AccountUtils.getUserToken());
        p.getData(params);
        awaitView("onError");
        awaitToast("邀请码不存在");
        params.put("invitation_code", "YQ10002");
        p.getData(params);
        LoginBean bean = awaitView("setData");
        assertEquals(1, bean.getSex());
        assertEquals("25", u.age);
        assertEquals(250, store.byId("10002").integral);
    }

    @Test
    public void changedPasswordLogsIn() {
        Store.User u = signIn("10009");
        ModifyPwdPresenter p = attach(new ModifyPwdPresenter(context), ModifyPwdContract.View.class);
        p.getData("abcdef", "abcdeg");
        awaitToast("两次输入的密码不一致");
        p.getData("abcdef", "abcdef");
        assertEquals("修改成功", awaitView("setData"));
        assertEquals("abcdef", u.password);
    }

    @Test
    public void logoutEndsTheTokenAndCancellingRemovesTheAccount() {
        signIn("10008");
        String token = AccountUtils.getUserToken();
        SettingPresenter p = attach(new SettingPresenter(context), SettingContract.View.class);
        p.save_login_out();
        assertEquals("退出成功", awaitView("save_login_out"));
        assertNull(store.byToken(token));
        signIn("10008");
        p.cancel_account();
        assertEquals("注销成功", awaitView("cancel_account"));
        assertNull(store.byId("10008"));
        assertNull(store.byMobile("13800000008"));
    }
}
