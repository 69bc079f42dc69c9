/*
 * Drives the account screens end to end under Robolectric. Each test opens activities, taps and
 * types through helpers inherited from ScreenJobTest, waits for toasts and started intents, then
 * checks the records in the inherited store. Before each test an AttributionServer is started and
 * its URL set as the NetManager server property, and the install-done flag and the splash invite
 * code are cleared, so every test begins as a fresh install; the property and server are undone
 * afterwards. Taps guarded by ClickUtils are spaced with pause so none is dropped.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.BindPhoneActivity;
import com.dorromex.luoxiaoluo.ui.activity.EditDataActivity;
import com.dorromex.luoxiaoluo.ui.activity.Login2Activity;
import com.dorromex.luoxiaoluo.ui.activity.LoginActivity;
import com.dorromex.luoxiaoluo.ui.activity.ModifyPwdActivity;
import com.dorromex.luoxiaoluo.ui.activity.SettingActivity;
import com.dorromex.luoxiaoluo.ui.activity.SplashActivity;
import com.dorromex.luoxiaoluo.ui.activity.WebActivity;
import com.dorromex.luoxiaoluo.utils.AccountUtils;
import com.dorromex.luoxiaoluo.utils.ClickUtils;
import com.dorromex.luoxiaoluo.utils.PreferenceUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.sh.sdk.shareinstall.business.util.AppEnvironment;
import com.sh.sdk.shareinstall.core.cache.CacheDispatcher;
import com.sh.sdk.shareinstall.support.net.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import attribution.AttributionServer;
import backend.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Account jobs on their screens, and the install attribution, from the app's start. */
public class AccountScreenJobsTest extends ScreenJobTest {

    private AttributionServer attribution;

    @Before
    public void freshInstall() throws Exception {
        attribution = AttributionServer.start(0, "luoxiaoluo-local");
        System.setProperty(NetManager.SERVER_PROPERTY, attribution.url());
        // If this flag were not cleared, a value of "1" left by an earlier test would make the
        // first test's wait for attribution prove nothing.
        CacheDispatcher.getInstance().remove("si_install_done");
        SplashActivity.Companion.setInvite_code("");
    }

    @After
    public void stopAttribution() {
        System.clearProperty(NetManager.SERVER_PROPERTY);
        attribution.stop();
    }

    /** The launcher's splash: after its 3 s it routes a logged-out user to the login screen. */
    private LoginActivity startFromLauncher() {
        // Grants the runtime permissions before launch so the splash runs without requesting them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = awaitStarted(splash, LoginActivity.class);
        // The splash must finish itself so that it does not stay behind the login screen.
        assertTrue(splash.isFinishing());
        return open(LoginActivity.class, next);
    }

    /** ClickUtils drops a tap within a second (of the wall clock) of the last one: waits until it would take one. */
    private static void pause() throws Exception {
        // Reads ClickUtils' private static lastClickTime by reflection, then sleeps in 10 ms steps
        // until 1000 ms of wall time have passed. For example, a last tap at 5000 with the clock
        // at 5400 gives about 60 sleeps.
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        while (System.currentTimeMillis() - last.getLong(null) < 1000) Thread.sleep(10);
    }

    /**
     * On first launch the agreement dialog appears once the install has been attributed. Its
     * service-agreement link opens a web screen whose URL must serve an HTML page. Declining
     * closes login. On the next open, accepting hides the dialog, and a third open shows no new
     * dialog. Since no click was recorded at the server, the invite code stays empty.
     */
    @Test
    public void firstLaunchAsksForTheAgreementUntilAccepted() throws Exception {
        LoginActivity login = startFromLauncher();
        await("install attributed", () -> "1".equals(CacheDispatcher.getInstance().get("si_install_done")));
        assertTrue(shows(dialog(), "不同意"));
        click(dialog(), R.id.fwxy);
        Intent page = awaitStarted(login, WebActivity.class);
        WebActivity web = open(WebActivity.class, page);
        String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        // The page is fetched over real HTTP, so the URL the web screen loaded, after
        // OkGo.redirect, must reach a server the test can call.
        String html = new OkHttpClient().newCall(new Request.Builder().url(OkGo.redirect(url)).build()).execute().body().string();
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("服务协议"));
        click(dialog(), R.id.tv_no);
        assertTrue(login.isFinishing());

        open(LoginActivity.class);
        click(dialog(), R.id.tv_yes);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Counts the dialogs shown so far, so the next open can be checked to add none.
        int asked = ShadowDialog.getShownDialogs().size();
        open(LoginActivity.class);
        assertEquals("accepted once, not asked again", asked, ShadowDialog.getShownDialogs().size());
        assertEquals("no link led to this install, no invite code", "", SplashActivity.Companion.getInvite_code());
    }

    /**
     * Opening the privacy policy and then declining must not count as agreement: the next open
     * shows exactly one more dialog, again with the decline button.
     */
    @Test
    public void readingThePrivacyPolicyIsNotAgreeingToIt() {
        LoginActivity login = open(LoginActivity.class);
        click(dialog(), R.id.ysxy);
        awaitStarted(login, WebActivity.class);
        click(dialog(), R.id.tv_no);
        int asked = ShadowDialog.getShownDialogs().size();
        open(LoginActivity.class);
        assertEquals("asked again", asked + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(shows(dialog(), "不同意"));
    }

    /**
     * An empty phone number is refused first; then a code is requested and a wrong code must be
     * refused. A new number registers, goes to profile editing with sex "0", and its saved token
     * maps back to the same user. The second number is expected to belong to user 10003, so it
     * goes straight to main.
     */
    @Test
    public void smsCodeLogsInOnlyWithTheCodeSentAndRegistersANewPhone() throws Exception {
        PreferenceUtils.putBoolean("isFirst", true);
        LoginActivity a = open(LoginActivity.class);
        click(root(a), R.id.tv_ok);
        awaitToast("请输入手机号");
        type(root(a), R.id.et_phone, "13912345678");
        pause();
        click(root(a), R.id.tv_code);
        awaitToast("验证码已发送");
        String code = store.smsCode("13912345678");
        // Picks a code certain to differ from the one sent: if the store sent 123456 the test
        // types 654321, otherwise it types 123456.
        type(root(a), R.id.et_code, code.equals("123456") ? "654321" : "123456");
        click(root(a), R.id.tv_ok);
        awaitToast("验证码错误");
        type(root(a), R.id.et_code, code);
        click(root(a), R.id.tv_ok);
        awaitStarted(a, EditDataActivity.class);
        assertFalse("progress dialog closed", a.getProgressDialog().isShowing());
        Store.User u = store.byMobile("13912345678");
        assertEquals("0", u.sex);
        assertEquals(u, store.byToken(AccountUtils.getUserToken()));

        pause();
        LoginActivity b = open(LoginActivity.class);
        type(root(b), R.id.et_phone, "13800000003");
        click(root(b), R.id.tv_code);
        awaitToast("验证码已发送");
        type(root(b), R.id.et_code, store.smsCode("13800000003"));
        click(root(b), R.id.tv_ok);
        awaitStarted(b, MainActivity.class);
        assertEquals("10003", PreferenceUtils.getString("id"));
        assertTrue(AccountUtils.isLogin());
    }

    /**
     * The password screen is reached from the login screen, which finishes when it opens. An empty
     * form, then a wrong password, must each be refused with a toast; the right password logs in
     * user 10007 by its nickId and stores its id and sex.
     */
    @Test
    public void passwordLoginByIdLeadsToMain() throws Exception {
        PreferenceUtils.putBoolean("isFirst", true);
        LoginActivity login = open(LoginActivity.class);
        pause();
        click(root(login), R.id.tv_zmdl);
        Login2Activity a = open(Login2Activity.class, awaitStarted(login, Login2Activity.class));
        assertTrue(login.isFinishing());
        pause();
        click(root(a), R.id.tv_ok);
        awaitToast("请输入ID或手机号");
        type(root(a), R.id.et_phone, store.byId("10007").nickId);
        type(root(a), R.id.et_pwd, "654321");
        pause();
        click(root(a), R.id.tv_ok);
        awaitToast("账号或密码错误");
        type(root(a), R.id.et_pwd, "123456");
        pause();
        click(root(a), R.id.tv_ok);
        awaitStarted(a, MainActivity.class);
        assertEquals("10007", PreferenceUtils.getString("id"));
        assertEquals(1, PreferenceUtils.getInt("sex"));
        assertTrue(AccountUtils.isLogin());
    }

    /**
     * With the user's emPassword emptied in the store, the login is expected to fail with a toast;
     * the progress dialog must then be dismissed and no login state kept.
     */
    @Test
    public void failedChatLoginClosesTheProgressDialog() throws Exception {
        store.byId("10007").emPassword = "";
        Login2Activity a = open(Login2Activity.class);
        type(root(a), R.id.et_phone, store.byId("10007").nickId);
        type(root(a), R.id.et_pwd, "123456");
        pause();
        click(root(a), R.id.tv_ok);
        awaitToast("登录失败");
        assertFalse(a.getProgressDialog().isShowing());
        assertFalse(AccountUtils.isLogin());
    }

    /**
     * A cancelled third-party sign-in must add no user and must leave the activity's flag false.
     */
    @Test
    public void wechatSignInIsCancelledAndSaysSo() throws Exception {
        PreferenceUtils.putBoolean("isFirst", true);
        int users = store.users.size();
        LoginActivity a = open(LoginActivity.class);
        pause();
        click(root(a), R.id.tv_Wechat);
        awaitToast("授权登录取消");
        assertEquals(users, store.users.size());
        assertFalse(a.getIswxchart());
    }

    /**
     * A user known only by an openid, holding a fresh token, binds a new number using the code
     * sent to it. The profile screen then opens, and the store finds that same user by the number.
     */
    @Test
    public void wechatAccountBindsAPhoneWithItsCode() {
        Store.User u = store.newUser("0");
        u.openid = "wx-openid-1";
        AccountUtils.setUserToken(store.issueToken(u));
        BindPhoneActivity a = open(BindPhoneActivity.class);
        type(root(a), R.id.et_phone, "13955556666");
        click(root(a), R.id.tv_code);
        awaitToast("验证码已发送");
        type(root(a), R.id.et_code, store.smsCode("13955556666"));
        click(root(a), R.id.tv_ok);
        awaitStarted(a, EditDataActivity.class);
        assertEquals(u, store.byMobile("13955556666"));
    }

    /**
     * Recording a click for this device's fingerprint with an invitation_code makes the launcher's
     * attribution deliver YQ10002 to the splash. The profile screen shows that code and locks the
     * field, and each missing field is refused with its own toast. Once the profile is complete,
     * its fields are saved to the user, user 10002 becomes the inviter and gains 50 points.
     */
    @Test
    public void installInvitationCodeGoesWithTheCompletedProfile() throws Exception {
        attribution.recordClick("luoxiaoluo-local", AppEnvironment.getInstance().getFingerprint(),
                Collections.singletonMap("invitation_code", "YQ10002"));
        startFromLauncher();
        await("install params", () -> "YQ10002".equals(SplashActivity.Companion.getInvite_code()));
        Store.User u = store.newUser("0");
        AccountUtils.setUserToken(store.issueToken(u));
        int points = store.byId("10002").integral;

        EditDataActivity a = open(EditDataActivity.class);
        assertEquals("YQ10002", text(a, R.id.et_code));
        assertFalse(a.findViewById(R.id.et_code).isEnabled());
        click(root(a), R.id.tv_submit);
        awaitToast("昵称不能为空");
        type(root(a), R.id.et_nickname, "新朋友");
        // Waits until the activity's four picker lists are filled before any picker is opened.
        await("pickers", () -> !a.getOptions1Province().isEmpty() && !a.getOptions1Province2().isEmpty()
                && !a.getOptions1ItemsH().isEmpty() && !a.getOptions1ItemsW().isEmpty());
        click(root(a), R.id.man);
        // Height and occupation are each submitted once while still unset; each submit expects its
        // own toast and no progress dialog, which shows nothing was sent. Every picker is
        // confirmed as it opens, giving the values asserted at the end.
        for (int id : new int[]{R.id.tv_tz, R.id.tv_old, R.id.tv_cs, R.id.tv_sg, R.id.tv_work}) {
            if (id == R.id.tv_sg || id == R.id.tv_work) {
                click(root(a), R.id.tv_submit);
                awaitToast(id == R.id.tv_sg ? "请选择身高" : "请选择职业");
                assertFalse("nothing sent", ShadowDialog.getShownDialogs().contains(a.getProgressDialog()));
            }
            click(root(a), id);
            find(dialog(), "确定").performClick();
        }
        click(root(a), R.id.tv_submit);
        awaitToast("请选择头像");
        click(root(a), R.id.img_head);
        Intent pick = awaitStarted(a, PictureSelectorActivity.class);
        // Hands the picture selector's result straight back to the activity instead of running the
        // selector.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(photo())));
        click(root(a), R.id.tv_submit);
        awaitStarted(a, MainActivity.class);
        assertEquals("10002", u.invitedBy);
        assertEquals("1", u.sex);
        assertEquals("新朋友", u.nickName);
        assertEquals("20", u.age);
        assertEquals("160cm", u.height);
        assertEquals("60kg", u.weight);
        assertEquals("北京", u.homeTown);
        assertEquals("产品经理", u.work);
        assertEquals("the inviter's reward", points + 50, store.byId("10002").integral);
        assertTrue(AccountUtils.isLogin());
    }

    /**
     * With no chat client installed, a toast asks for one to be installed. The test then registers
     * the package, an activity and a VIEW filter for its scheme, so the second tap's intent
     * resolves, and waits for a started intent carrying the expected chat URI.
     */
    @Test
    public void customerServiceOpensQqChat() throws Exception {
        PreferenceUtils.putBoolean("isFirst", true);
        LoginActivity a = open(LoginActivity.class);
        pause();
        click(root(a), R.id.tv_chat);
        awaitToast("请先安装QQ客户端");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(context.getPackageManager()).installPackage(qq);
        ComponentName chat = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("mqqwpa");
        // Implicit activity intents carry the DEFAULT category, so the filter needs it for the
        // intent to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(chat, filter);
        pause();
        click(root(a), R.id.tv_chat);
        await("QQ chat", () -> {
            Intent i = shadowOf(a).getNextStartedActivity();
            return i != null && Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=800012345").equals(i.getData());
        });
    }

    /**
     * Logging out asks for confirmation, restarts login with CLEAR_TASK, revokes the token on the
     * server and leaves an empty stored token. After signing in again, cancelling the account
     * removes the user both by id and by mobile.
     */
    @Test
    public void loggingOutThenCancellingTheAccountReturnToLogin() {
        signIn("10008");
        String token = AccountUtils.getUserToken();
        SettingActivity a = open(SettingActivity.class, new Intent().putExtra("sex", "1"));
        click(root(a), R.id.tv_quit);
        assertTrue(shows(dialog(), "退出账号！"));
        click(dialog(), R.id.tv_yes);
        Intent login = awaitStarted(a, LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(store.byToken(token));
        assertFalse(AccountUtils.isLogin());
        assertEquals("", AccountUtils.getUserToken());

        signIn("10008");
        SettingActivity b = open(SettingActivity.class, new Intent().putExtra("sex", "1"));
        click(root(b), R.id.tv_cancellation);
        click(dialog(), R.id.tv_yes);
        awaitStarted(b, LoginActivity.class);
        assertNull(store.byId("10008"));
        assertNull(store.byMobile("13800000008"));
        assertFalse(AccountUtils.isLogin());
    }

    /**
     * A mismatched confirmation is refused with a toast; a matching one closes the screen and
     * saves the new password on the user's record.
     */
    @Test
    public void changedPasswordIsKeptByTheServer() {
        Store.User u = signIn("10009");
        SettingActivity s = open(SettingActivity.class, new Intent().putExtra("sex", "1"));
        click(root(s), R.id.tv_reset_pwd);
        ModifyPwdActivity a = open(ModifyPwdActivity.class, awaitStarted(s, ModifyPwdActivity.class));
        type(root(a), R.id.et_password, "abcdef");
        type(root(a), R.id.et_re_password, "abcdeg");
        click(root(a), R.id.tv_ok);
        awaitToast("两次输入的密码不一致");
        type(root(a), R.id.et_re_password, "abcdef");
        click(root(a), R.id.tv_ok);
        awaitToast("修改成功");
        assertTrue(a.isFinishing());
        assertEquals("abcdef", u.password);
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes a few bytes to a temporary .jpg and returns a LocalMedia for it, marked compressed
     * with that same file as its compressed path.
     */
    private static LocalMedia photo() throws Exception {
        File f = File.createTempFile("head", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia m = new LocalMedia(f.getPath(), "image/jpeg");
        m.setCompressed(true);
        m.setCompressPath(f.getPath());
        return m;
    }
}
