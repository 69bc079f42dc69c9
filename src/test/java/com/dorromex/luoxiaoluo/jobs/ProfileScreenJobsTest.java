/*
 * Drives the profile-area screens end to end and checks both what each screen shows and what
 * reaches the Store records that signIn returns. Each test signs in as a seeded user and opens a
 * screen with an explicit Intent. Child screens such as the picture picker, the nickname editor
 * and the liveness screen are found with awaitStarted. Their results are handed back through
 * receiveResult, using the started Intent and a built or captured result Intent. Wheel dialogs are
 * driven by pick, which collects the dialog's NumberPickers in tree order and turns them so that
 * their change listeners fire. Every test in the class runs with the h2000dp qualifier.
 */
package com.dorromex.luoxiaoluo.jobs;

import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.photo;
import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.AuthenticationOneActivity;
import com.dorromex.luoxiaoluo.ui.activity.AuthenticationShzActivity;
import com.dorromex.luoxiaoluo.ui.activity.AuthenticationThreeActivity;
import com.dorromex.luoxiaoluo.ui.activity.AuthenticationTwoActivity;
import com.dorromex.luoxiaoluo.ui.activity.AutographActivity;
import com.dorromex.luoxiaoluo.ui.activity.CallPriceActivity;
import com.dorromex.luoxiaoluo.ui.activity.Certification2Activity;
import com.dorromex.luoxiaoluo.ui.activity.CertificationActivity;
import com.dorromex.luoxiaoluo.ui.activity.MemberExclusiveActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyJieSuoListActivity;
import com.dorromex.luoxiaoluo.ui.activity.NewbieGuideActivity;
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.VisitorsActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.shumai.liveness.LivenessMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** Jobs on their screens: profile, visitors, unlocks, certification, prices, guide, Main's prompts. */
@Config(qualifiers = "h2000dp")
public class ProfileScreenJobsTest extends ScreenJobTest {

    // ---- profile ----

    @Test
    public void profileIsSavedWithNewAvatarNicknameAndPickedValues() throws Exception {
        // The returned record is the live Store entry, so the final assertions see exactly what
        // the save sent to the backend.
        Store.User me = signIn("10001");
        MyInfoActivity a = open(MyInfoActivity.class);
        // Polls until the seeded nickname shows and all four option lists are non-empty, so the
        // wheel picks further down start from loaded data.
        await("my data and lists", () -> "小雨".equals(text(a, R.id.et_nickname)) && !a.getOptions1Province().isEmpty()
                && !a.getOptions1Province2().isEmpty() && !a.getOptions1ItemsH().isEmpty() && !a.getOptions1ItemsW().isEmpty());
        assertEquals("22岁", text(a, R.id.tv_old));
        // The first tap on the avatar opens a choice dialog, and cancelling it must close the
        // dialog without starting the picker.
        click(root(a), R.id.img_head);
        click(dialog(), R.id.tv_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The second tap takes the dialog's other choice, which starts PictureSelectorActivity;
        // one photo is then returned in the picker's own result format.
        click(root(a), R.id.img_head);
        click(dialog(), R.id.tv_detail);
        shadowOf(a).receiveResult(awaitStarted(a, PictureSelectorActivity.class), Activity.RESULT_OK, picked(1));

        click(root(a), R.id.et_nickname);
        // Tapping the nickname starts AutographActivity for a result, and the editor is built from
        // a copy of that very Intent so it sees the same extras.
        Intent edit = awaitStarted(a, AutographActivity.class);
        AutographActivity e = open(AutographActivity.class, new Intent(edit));
        // A nickname made only of a space is refused with the empty-nickname toast, so the value
        // is checked after trimming.
        type(root(e), R.id.edit, " ");
        click(root(e), R.id.save);
        awaitToast("昵称不能为空");
        type(root(e), R.id.edit, "小雨点");
        click(root(e), R.id.save);
        // The editor's result Intent is fed back under request code 11, and only then does the
        // nickname field show the new text.
        shadowOf(a).receiveResult(edit, 11, shadowOf(e).getResultIntent());
        assertEquals("小雨点", text(a, R.id.et_nickname));

        // The arguments are wheel positions, not values. Position 7 on the age wheel ends up as
        // age "25" in the Store, against the seeded "22岁" shown above. The other picks feed the
        // height, weight, work and hometown that are asserted after the save.
        pick(a, R.id.tv_old, 7);
        pick(a, R.id.tv_jaoyou, 10);
        pick(a, R.id.tv_xingzuo, 5);
        // With two positions, the first wheel is turned before the second, because turning the
        // first notifies its listener, which can reset the wheel that follows it.
        pick(a, R.id.tv_marriage, 1, 0);
        pick(a, R.id.tv_wz, 2, 2);
        // Saving shows the success toast and finishes the screen. The Store record is read only
        // after the toast, by which point the request has been answered.
        click(root(a), R.id.tv_send);
        awaitToast("保存成功");
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList("小雨点", "25", "170cm", "50kg", "教师", "临沂"),
                Arrays.asList(me.nickName, me.age, me.height, me.weight, me.work, me.homeTown));
        // Because a new avatar was uploaded, the stored photo becomes a URL under the user's own
        // media path rather than the seeded URL.
        assertTrue(me.photo, me.photo.startsWith("http://media.example/miyue/10001/"));
    }

    /**
     * Saving untouched must not replace the avatar or clear any field the screen only loaded.
     */
    @Test
    public void profileSavedWithoutANewAvatarKeepsTheStoredOne() {
        Store.User me = signIn("10002");
        MyInfoActivity a = open(MyInfoActivity.class);
        await("my data", () -> "晴天".equals(text(a, R.id.et_nickname)));
        click(root(a), R.id.tv_send);
        awaitToast("保存成功");
        // With no new pick, the seeded avatar URL is kept exactly.
        assertEquals("https://app.example/uploads/avatar/10002.jpg", me.photo);
        assertEquals(Arrays.asList("24", "165cm", "北京"), Arrays.asList(me.age, me.height, me.homeTown));
    }

    // ---- visitors, unlocks ----

    @Test
    public void visitorsListBothWaysAndNonVipManSeesTheTeaser() {
        // 10008 has no VIP in this scenario, which is why the teaser is asserted below.
        signIn("10008");
        long t = System.currentTimeMillis();
        // Visit keys read "viewer>viewed" with a timestamp: four users viewed 10008, and 10008
        // viewed 10005 once.
        for (String w : new String[]{"10001", "10002", "10003", "10004"}) store.visits.put(w + ">10008", t);
        store.visits.put("10008>10005", t);
        // The type "0" extra opens the pager on the who-viewed-me page, and the sex "1" extra
        // selects the man's view of the list.
        VisitorsActivity a = open(VisitorsActivity.class, new Intent().putExtra("type", "0").putExtra("sex", "1"));
        // The teaser counts all four visits from the map above, even though only some rows are
        // asserted by name.
        await("who viewed me", () -> shows(root(a), "Luna") && shows(root(a), "晴天") && shows(root(a), "过去有4人来看过你"));
        // The teaser's button leads to the member-exclusive screen.
        click(root(a), R.id.tv_kait);
        awaitStarted(a, MemberExclusiveActivity.class);
        // row climbs from the text to the RecyclerView child, so the click lands on the row that
        // opens that user's profile with their id.
        row(root(a), "晴天").performClick();
        assertEquals("10002", awaitStarted(a, OtherInfoActivity.class).getStringExtra("userId"));
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        await("whom I viewed", () -> shows(root(a), "糖糖"));
    }

    @Test
    public void unlockListsShowWhomIUnlockedAndWhoUnlockedMe() {
        // Unlock keys use the same "from>to" form: 10007 unlocked 10001 and 10002.
        store.unlocks.put("10007>10001", 1L);
        store.unlocks.put("10007>10002", 2L);
        signIn("10007");
        // The sex "1" extra puts the screen in the mode listing the women whom the signed-in man
        // unlocked, as the header text confirms.
        MyJieSuoListActivity a = open(MyJieSuoListActivity.class, new Intent().putExtra("sex", "1"));
        assertEquals("已解锁女生", text(a, R.id.tv_search));
        await("unlocked women", () -> shows(root(a), "小雨") && shows(root(a), "晴天"));
        row(root(a), "晴天").performClick();
        Intent other = awaitStarted(a, OtherInfoActivity.class);
        // A row opens the profile with that user's id and the sex "2" extra.
        assertEquals(Arrays.asList("10002", "2"), Arrays.asList(other.getStringExtra("userId"), other.getStringExtra("sex")));
        // Signing in again as 10001 and passing sex "2" switches to the reverse list, where 10007
        // appears as the one who unlocked her.
        signIn("10001");
        MyJieSuoListActivity b = open(MyJieSuoListActivity.class, new Intent().putExtra("sex", "2"));
        assertEquals("谁解锁了我", text(b, R.id.tv_search));
        await("who unlocked me", () -> shows(root(b), "阿杰"));
    }

    // ---- certification ----

    @Test
    public void realPersonStepOneVerifiesThePhotoAndLivenessStandInFails() throws Exception {
        // Identity "0" is the not-certified state, in which the certification screen shows its go
        // button.
        store.byId("10003").identity = "0";
        signIn("10003");
        // Camera and storage are granted before any screen opens, so the picker and liveness steps
        // run with these permissions already held.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CertificationActivity c = open(CertificationActivity.class);
        await("not certified", () -> c.findViewById(R.id.tv_go).isShown() && "安安".equals(text(c, R.id.tv_name)));
        click(root(c), R.id.tv_go);
        AuthenticationOneActivity one = open(AuthenticationOneActivity.class, awaitStarted(c, AuthenticationOneActivity.class));
        // Next without a photo is refused with a toast before anything is uploaded.
        click(root(one), R.id.next);
        awaitToast("照片不能为空");
        click(root(one), R.id.image);
        shadowOf(one).receiveResult(awaitStarted(one, PictureSelectorActivity.class), Activity.RESULT_OK, picked(1));
        // After one photo is returned, Next uploads it and passes the uploaded URL to step two as
        // image_url.
        click(root(one), R.id.next);
        Intent toTwo = awaitStarted(one, AuthenticationTwoActivity.class);
        assertTrue(toTwo.getStringExtra("image_url").startsWith("http://oss-bucket.example/uploads/"));
        AuthenticationTwoActivity two = open(AuthenticationTwoActivity.class, toTwo);
        click(root(two), R.id.rz);
        Intent live = awaitStarted(two, LivenessMainActivity.class);
        // The liveness screen is really built from the launched Intent, and whatever result code
        // and data it sets are forwarded unchanged; with that result, step two goes to the failure
        // screen.
        Activity l = Robolectric.buildActivity(LivenessMainActivity.class, live).setup().get();
        shadowOf(two).receiveResult(live, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        AuthenticationShzActivity r = open(AuthenticationShzActivity.class, awaitStarted(two, AuthenticationShzActivity.class));
        assertEquals("认证失败", text(r, R.id.rests));
        // A failed check leaves the identity at "0".
        assertEquals("0", store.byId("10003").identity);
    }

    @Test
    public void livenessCheckCancelledCanBeStartedAgain() throws Exception {
        signIn("10003");
        // Step two is opened directly with a ready image_url, skipping step one.
        AuthenticationTwoActivity a = open(AuthenticationTwoActivity.class, new Intent().putExtra("image_url", "http://oss-bucket.example/uploads/a.jpg"));
        click(root(a), R.id.rz);
        // A cancel returns no data at all, which the screen must tolerate.
        shadowOf(a).receiveResult(awaitStarted(a, LivenessMainActivity.class), Activity.RESULT_CANCELED, null);
        // A real 1.5 s pause comes before the second tap, which must start a fresh liveness
        // screen.
        Thread.sleep(1500);
        click(root(a), R.id.rz);
        awaitStarted(a, LivenessMainActivity.class);
    }

    @Test
    public void realPersonStepThreeNeedsWechatAndThreePhotosThenGoesToReview() throws Exception {
        Store.User me = signIn("10003");
        // The identity is set to not certified on the live record, so the screens start from the
        // uncertified state.
        me.identity = "0";
        // Step three receives the two earlier uploads as img_url_a and img_url_b.
        AuthenticationThreeActivity a = open(AuthenticationThreeActivity.class, new Intent()
                .putExtra("img_url_a", "http://oss-bucket.example/uploads/a.jpg").putExtra("img_url_b", "http://media.example/uploads/b.jpg"));
        type(root(a), R.id.input_wx, "wx_anan");
        // The checks run in order: the WeChat id alone is refused until a WeChat photo is given,
        // then the three life photos are required.
        click(root(a), R.id.commit);
        awaitToast("请先上传微信号照片");
        click(root(a), R.id.iv);
        shadowOf(a).receiveResult(awaitStarted(a, PictureSelectorActivity.class), Activity.RESULT_OK, picked(1));
        click(root(a), R.id.commit);
        awaitToast("请先上传3张生活照片");
        ((RecyclerView) a.findViewById(R.id.rv)).getChildAt(0).performClick();
        shadowOf(a).receiveResult(awaitStarted(a, PictureSelectorActivity.class), Activity.RESULT_OK, picked(3));
        click(root(a), R.id.commit);
        // Submitting starts the result screen with res "1", sets the identity to "3" (under
        // review) and stores the WeChat id as pending.
        Intent done = awaitStarted(a, AuthenticationShzActivity.class);
        assertEquals("1", done.getStringExtra("res"));
        assertEquals(Arrays.asList("3", "wx_anan"), Arrays.asList(me.identity, me.wechatPending));
        // A fresh certification screen reads the review state and hides the go button.
        CertificationActivity c = open(CertificationActivity.class);
        await("under review", () -> "审核中".equals(text(c, R.id.tv_renzheng)));
        assertFalse(c.findViewById(R.id.tv_go).isShown());
    }

    @Test
    public void idCardCertificationChecksEachFieldAndIsSubmitted() throws Exception {
        Store.User me = signIn("10004");
        me.identity = "0";
        CertificationActivity c = open(CertificationActivity.class);
        click(root(c), R.id.tv_idcard);
        Certification2Activity a = open(Certification2Activity.class, awaitStarted(c, Certification2Activity.class));
        // Fields are checked one at a time: first the name, then the id number's presence, then
        // the photos, and the id number's format last.
        type(root(a), R.id.et_true_name, "张露");
        click(root(a), R.id.tv_ok);
        awaitToast("请输入身份证号码");
        // This 14-character number is not empty, so the id check passes and the next check asks
        // for the selfie. Its format is rejected only after both photos are given.
        type(root(a), R.id.et_idcard, "11010119900101");
        click(root(a), R.id.tv_ok);
        awaitToast("比剪刀手的自拍照");
        click(root(a), R.id.iv_zp);
        shadowOf(a).receiveResult(awaitStarted(a, PictureSelectorActivity.class), Activity.RESULT_OK, picked(1));
        click(root(a), R.id.iv_head);
        shadowOf(a).receiveResult(awaitStarted(a, PictureSelectorActivity.class), Activity.RESULT_OK, picked(1));
        click(root(a), R.id.tv_ok);
        awaitToast("请输入正确的身份证号");
        // The 18-character number passes the format check, so the form is submitted, the screen
        // finishes and the identity becomes "3".
        type(root(a), R.id.et_idcard, "110101199001010028");
        click(root(a), R.id.tv_ok);
        awaitToast("提交成功，请等待审核");
        assertTrue(a.isFinishing());
        assertEquals("3", me.identity);
    }

    // ---- call prices ----

    @Test
    public void callPriceIsPickedOnlyFromTheLevelsReached() {
        // 10002 is seeded with a voice price of 10 per minute, and the level dialog lists the
        // levels with their prices.
        Store.User me = signIn("10002");
        CallPriceActivity a = open(CallPriceActivity.class);
        await("prices", () -> "10聊币/分钟".equals(text(a, R.id.tv_voice)));
        click(root(a), R.id.tv_voice);
        await("levels", () -> shows(dialog(), "Lv3"));
        // Lv3 is above this user's level, so tapping it keeps the dialog open and changes nothing.
        row(dialog(), "Lv3").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Lv2 is reached, so choosing it saves the price and closes the dialog.
        row(dialog(), "Lv2").performClick();
        awaitToast("设置成功");
        // One choice sets both the voice and the video price to 20.
        assertEquals(Arrays.asList("20", "20"), Arrays.asList(me.voicePrice, me.videoPrice));
        await("new voice price", () -> "20聊币/分钟".equals(text(a, R.id.tv_voice)));
    }

    // ---- newbie guide ----

    @Test
    public void newbieGuideUnfoldsAnArticle() {
        signIn("10007");
        NewbieGuideActivity a = open(NewbieGuideActivity.class);
        await("articles", () -> shows(root(a), "如何完善资料") && shows(root(a), "如何真人认证"));
        // An article's body starts hidden inside its row, and clicking the row unfolds it.
        assertFalse(row(root(a), "如何充值聊币").findViewById(R.id.tv_name_zi).isShown());
        row(root(a), "如何充值聊币").performClick();
        await("unfolded", () -> shows(root(a), "在「我的」页点击充值，选择金额后支付。"));
    }

    // ---- Main's prompts ----

    @Test
    public void newerVersionPromptOpensTheDownloadLink() {
        signIn("10001");
        // Raising the Store's app version makes Main offer the update when it opens.
        store.appVersion = "2";
        MainActivity a = open(MainActivity.class);
        await("update prompt", () -> shows(root(a), "发现新版本"));
        click(root(a), R.id.tv_update);
        // No await is needed, because click idles the main looper, so the browser Intent has
        // already been started.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.example/download/app.apk", view.getDataString());
        // While the update prompt shows, the agreement notice is not shown to this user.
        assertFalse(shows(dialog(), "隐私协议"));
    }

    @Test
    public void menAreShownTheAgreementNotice() {
        signIn("10007");
        MainActivity a = open(MainActivity.class);
        // 10007 is a man, and for him Main shows the agreement notice as a dialog, with no update
        // prompt because the app version is left unchanged.
        await("agreement notice", () -> shows(dialog(), "隐私协议"));
        click(dialog(), R.id.tv_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shows(root(a), "发现新版本"));
    }

    // ---- helpers ----

    private static Intent picked(int n) throws Exception {
        // Builds a picker result of n photos from MeScreenJobsTest.photo, in the format
        // PictureSelector itself writes.
        List<LocalMedia> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(photo());
        return PictureSelector.putIntentResult(l);
    }

    /** Opens the picker behind view id and submits the wheels set to at. */
    private void pick(Activity a, int id, int... at) {
        // The wheels are gathered from the dialog that the tap opened, and the confirm button is
        // found by its shown text.
        click(root(a), id);
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(dialog(), wheels);
        for (int i = 0; i < at.length; i++) turn(wheels.get(i), at[i]);
        find(dialog(), "确定").performClick();
    }

    /** Sets a wheel as a swipe would, telling its listener (the second wheel follows the first). */
    private static void turn(NumberPicker w, int value) {
        try {
            // setValueInternal is called with notify set to true, so the value-change listener
            // runs as it would on a swipe; the public setValue does not notify.
            Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            m.setAccessible(true);
            m.invoke(w, value, true);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes a test failure rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first in child order, so the wheels arrive in layout order and index 0 is the first
     * wheel.
     */
    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }
}
