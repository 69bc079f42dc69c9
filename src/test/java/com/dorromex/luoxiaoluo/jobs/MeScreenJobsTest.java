/*
 * Drives the Me tab and the screens it leads to against the backend store, as signed-in fixture
 * users. Each test adjusts `store` (follows, blacks, switches, viewed-by sets), opens a screen
 * with the intent extras it needs, acts on views and confirm dialogs, and checks both the screen
 * and the store. Follows and blocks are stored as "from>to" id pairs. `text` and `photo` are
 * package-visible static helpers, which the dynamics tests import statically.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.bean.FansBean;
import com.dorromex.luoxiaoluo.ui.activity.AutographActivity;
import com.dorromex.luoxiaoluo.ui.activity.BlackListActivity;
import com.dorromex.luoxiaoluo.ui.activity.ChangeLxfsActivity;
import com.dorromex.luoxiaoluo.ui.activity.ChangeLxfsShzActivity;
import com.dorromex.luoxiaoluo.ui.activity.ModeSettingActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyFansActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyFocusActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.SettingActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import backend.Store;

/** Jobs on their screens: the Me tab, fans and follows, contact, settings, blacklist. */
public class MeScreenJobsTest extends ScreenJobTest {

    @Test
    public void meTabShowsMySummaryAndOpensMyFans() {
        signIn("10001");
        MainActivity a = open(MainActivity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        // The summary shows the id with an "8" in front of the account id, and the follow and fan
        // counts come from the fixture.
        await("my summary", () -> shows(root(a), "ID:810001"));
        assertEquals("小雨", text(a, R.id.tv_name));
        assertEquals("1", text(a, R.id.tv_gz));
        assertEquals("2", text(a, R.id.tv_fs));
        assertEquals("22岁", text(a, R.id.tv_age));
        assertEquals("通话价格", text(a, R.id.tv_exclusive));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_lxfs).getVisibility());
        click(root(a), R.id.tv_fans);
        awaitStarted(a, MyFansActivity.class);
    }

    @Test
    public void fansAreFollowedBackAndUnfollowed() {
        Store.User me = signIn("10001");
        Store.User fan = store.byId("10008");
        MyFansActivity a = open(MyFansActivity.class);
        await("fans", () -> shows(root(a), "大卫") && shows(root(a), "阿杰"));
        // 10008 follows 10001. Tapping `iv_focus` follows back, and the row then shows `rl_focus`,
        // which unfollows.
        click(row(root(a), "大卫"), R.id.iv_focus);
        awaitToast("关注成功");
        assertTrue(store.follows(me, fan));
        await("mutual", () -> row(root(a), "大卫").findViewById(R.id.rl_focus).isShown());
        click(row(root(a), "大卫"), R.id.rl_focus);
        awaitToast("取消关注成功");
        assertFalse(store.follows(me, fan));
    }

    @Test
    public void fansListLoadsTheNextPageWithoutRepeats() {
        signIn("10001");
        // Ten new followers of 10001 join the two fixture fans, making 12 in all.
        for (int i = 1; i <= 10; i++) {
            Store.User u = store.newUser("1");
            u.nickName = "粉丝" + i;
            // A follow is stored as "follower>followee".
            store.follows.add(u.id + ">10001");
        }
        MyFansActivity a = open(MyFansActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        await("page 1", () -> shows(root(a), "粉丝10"));
        // Scrolling to the last item asks for the next page until the adapter holds at least 12
        // fans.
        await("page 2", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() >= 12;
        });
        Set<String> fans = new HashSet<>();
        // `Set.add` returns false on a repeated member id, so the assert fails and names the
        // duplicated fan's nickname. A size of exactly 12 also rules out extra rows.
        for (Object f : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) assertTrue(((FansBean) f).getNick_name(), fans.add(((FansBean) f).getMember_id()));
        assertEquals(12, fans.size());
    }

    @Test
    public void unfollowingAfterConfirmEmptiesMyFollowList() {
        Store.User me = signIn("10007");
        MyFocusActivity a = open(MyFocusActivity.class);
        await("follows", () -> shows(root(a), "小雨"));
        // Unfollowing from this list asks for confirmation first.
        click(row(root(a), "小雨"), R.id.iv_focus);
        assertTrue(shows(dialog(), "是否取消关注？"));
        click(dialog(), R.id.tv_yes);
        awaitToast("取消关注成功");
        assertFalse(store.follows(me, store.byId("10001")));
        // 10007 followed only 10001, so the list ends with its empty placeholder.
        await("empty list", () -> shows(root(a), "暂无关注"));
    }

    @Test
    public void blacklistedUserIsRemovedAfterConfirm() {
        Store.User me = signIn("10009");
        // 10009 blocks 10002, in the same "from>to" form as follows.
        store.blacks.add("10009>10002");
        // Sex "1" is passed in the intent.
        SettingActivity s = open(SettingActivity.class, new Intent().putExtra("sex", "1"));
        click(root(s), R.id.tv_blacklist);
        BlackListActivity a = open(BlackListActivity.class, awaitStarted(s, BlackListActivity.class));
        await("blacklist", () -> shows(root(a), "晴天"));
        click(row(root(a), "晴天"), R.id.tv_remove);
        assertTrue(shows(dialog(), "是否移除？"));
        click(dialog(), R.id.tv_yes);
        awaitToast("取消拉黑成功");
        assertFalse(store.blocks(me, store.byId("10002")));
        await("row gone", () -> !shows(root(a), "晴天"));
    }

    @Test
    public void contactWechatChangeNeedsIdAndPhotoThenGoesToReview() throws Exception {
        Store.User me = signIn("10001");
        ChangeLxfsActivity a = open(ChangeLxfsActivity.class, new Intent().putExtra("wechat", me.wechat));
        assertEquals("当前微信：wx_10001", text(a, R.id.wx));
        click(root(a), R.id.commit);
        // An empty id and then a missing photo are each refused with a toast, before anything is
        // sent.
        awaitToast("请输入先微信号");
        type(root(a), R.id.input_wx, "wx_new_id");
        click(root(a), R.id.commit);
        awaitToast("请先上传微信号照片");
        click(root(a), R.id.iv);
        Intent pick = awaitStarted(a, PictureSelectorActivity.class);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(photo())));
        click(root(a), R.id.commit);
        // A successful submit moves on to the `ChangeLxfsShzActivity` screen with "res" = "1".
        Intent next = awaitStarted(a, ChangeLxfsShzActivity.class);
        assertEquals("1", next.getStringExtra("res"));
        // The new id is stored as pending, and the photo's uploaded url under the user's folder is
        // stored as `wechatCode`.
        assertEquals("wx_new_id", me.wechatPending);
        assertTrue(me.wechatCode, me.wechatCode.startsWith("http://media-bucket.example/miyue/10001/"));
    }

    @Test
    public void doNotDisturbSwitchesReachTheServer() {
        Store.User me = signIn("10001");
        // For these switches "1" means on and "2" means off. Voice starts on, so `switch2` opens
        // checked and `switch1` (video) unchecked.
        me.isVoice = "1";
        ModeSettingActivity a = open(ModeSettingActivity.class);
        await("settings", () -> ((CompoundButton) a.findViewById(R.id.switch2)).isChecked());
        assertFalse(((CompoundButton) a.findViewById(R.id.switch1)).isChecked());
        click(root(a), R.id.ll_video);
        await("video do-not-disturb on", () -> "1".equals(me.isVideo));
        click(root(a), R.id.ll_voice);
        // Each row's click sends only its own switch: turning voice off leaves video on.
        await("voice do-not-disturb off", () -> "2".equals(me.isVoice));
        assertEquals("1", me.isVideo);
        assertFalse(((CompoundButton) a.findViewById(R.id.switch2)).isChecked());
    }

    @Test
    public void restoreClearsWhoHasSeenMyBurnPhotosAndRandomMatchSwitches() {
        Store.User me = signIn("10001");
        Store.Photo burn = null;
        // Keeps the last burn photo of 10001 found, which the fixture provides.
        for (Store.Photo p : store.photos.values()) if (p.owner.equals(me.id) && p.type.equals("1")) burn = p;
        burn.viewedBy.add("10007");
        SettingActivity a = open(SettingActivity.class, new Intent().putExtra("sex", "2"));
        await("random match", () -> ((CompoundButton) a.findViewById(R.id.switch1)).isChecked());
        assertEquals("随机匹配次数：0", text(a, R.id.tv_count));
        click(root(a), R.id.tv_reply);
        // `burn` is reassigned in the loop and cannot be captured by the lambda, so an effectively
        // final copy is used.
        Store.Photo b = burn;
        await("restored", () -> b.viewedBy.isEmpty());
        ((CompoundButton) a.findViewById(R.id.switch1)).setChecked(false);
        // Unchecking random match stores "2" on the server.
        await("random match off", () -> "2".equals(me.isRandom));
    }

    @Test
    public void cacheIsClearedAfterConfirm() {
        signIn("10009");
        SettingActivity a = open(SettingActivity.class, new Intent().putExtra("sex", "1"));
        // With sex "1" in the intent, the `ll_suij` section is hidden. The sex "2" test above sees
        // its switch.
        assertEquals(View.GONE, a.findViewById(R.id.ll_suij).getVisibility());
        click(root(a), R.id.tv_cache);
        assertTrue(shows(dialog(), "是否清理缓存?"));
        click(dialog(), R.id.tv_yes);
        // No wait is needed, because the size label reads "0M" right after the confirm.
        assertEquals("0M", text(a, R.id.tv_cache));
    }

    /**
     * Returns a TextView's current text as a String.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes a four-byte temp file and wraps it as an image LocalMedia for picker results.
     */
    static LocalMedia photo() throws Exception {
        File f = File.createTempFile("shot", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        LocalMedia m = new LocalMedia(f.getPath(), "image/jpeg");
        // Marking it compressed with the same path means the original path and the compressed path
        // both point at this file.
        m.setCompressed(true);
        m.setCompressPath(f.getPath());
        return m;
    }
}
