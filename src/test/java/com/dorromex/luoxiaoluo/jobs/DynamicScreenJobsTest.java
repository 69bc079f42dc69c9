/*
 * Exercises the dynamics feed inside MainActivity, the two posting screens, the burn-after-reading
 * viewer and Main's broadcast marquee, all against the backend store. Tests add dynamics with
 * `post`, which stamps them with the current time so they sort newest. They reach the feed through
 * `dynamicTab` and page through it with `scrollTo`. A posting screen is started from a list, fed
 * picker results with `receiveResult`, and submitted. The test then checks the store's newest
 * dynamic and hands RESULT_OK back to the starting screen so its list refreshes. `drawn` reads the
 * marquee by recording the text the view paints onto a canvas.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.photo;
import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.ImageSeeActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyDynamicActivity;
import com.dorromex.luoxiaoluo.ui.activity.PlayVideoActivity;
import com.dorromex.luoxiaoluo.ui.activity.PublicDynamicActivity;
import com.dorromex.luoxiaoluo.ui.activity.ReleaseNewsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import backend.Store;
import objectstore.LocalObjectStore;

/** Jobs on their screens: the feed, posting, viewing a burn-after-reading photo, Main's marquee and loops. */
public class DynamicScreenJobsTest extends ScreenJobTest {

    /** A new dynamic of owner, the newest of all. */
    private Store.Dynamic post(String owner, String type, String content, String url) {
        Store.Dynamic d = new Store.Dynamic();
        d.id = store.nextId();
        d.owner = owner;
        d.type = type;
        d.content = content;
        d.location = "";
        d.urls.add(url);
        // Stamping the current time makes this the dynamic that `newest` returns and that the feed
        // lists first.
        d.time = System.currentTimeMillis();
        store.dynamics.put(d.id, d);
        return d;
    }

    /** Scrolls rv until a row shows text (later pages load on the way) and returns that row. */
    private View scrollTo(RecyclerView rv, String text) {
        // A one-element array serves as a counter the lambda can change. Each poll scrolls one
        // position further.
        int[] at = {0};
        await("a row showing " + text, () -> {
            // The position is capped at the last current item. When a later page loads, the count
            // grows and the scroll can go on. For example, with 10 items the 12th poll still
            // scrolls to 9 until more arrive.
            rv.scrollToPosition(Math.min(at[0]++, rv.getAdapter().getItemCount() - 1));
            return shows(rv, text);
        });
        return row(rv, text);
    }

    private RecyclerView dynamicTab(MainActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dynamic);
        // Idling the main looper lets the tab switch commit its fragment, so the container holds
        // the dynamic fragment's view.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rv);
    }

    @Test
    public void feedPagesThroughDynamicsOpensAuthorsAndPlaysAVideo() {
        signIn("10007");
        // A type "1" dynamic with an mp4 url, which the feed renders as a video row.
        post("10002", "1", "海边的视频", "http://media.oss.example/uploads/v1.mp4");
        MainActivity a = open(MainActivity.class);
        RecyclerView rv = dynamicTab(a);
        await("feed", () -> shows(rv, "海边的视频"));
        // The video area starts PlayVideoActivity with the url as the "path" extra, and the player
        // must load that same url.
        click(row(rv, "海边的视频"), R.id.rl_video);
        Intent play = awaitStarted(a, PlayVideoActivity.class);
        assertEquals("http://media.oss.example/uploads/v1.mp4", play.getStringExtra("path"));
        Jzvd player = open(PlayVideoActivity.class, play).findViewById(R.id.jz_video);
        assertEquals("http://media.oss.example/uploads/v1.mp4", player.jzDataSource.getCurrentUrl());
        // Tapping the avatar of an author of the other sex opens their profile with their id.
        click(row(rv, "海边的视频"), R.id.iv_head);
        Intent other = awaitStarted(a, OtherInfoActivity.class);
        assertEquals("10002", other.getStringExtra("userId"));
        // Tapping the avatar of a same-sex author shows a card dialog instead of a profile.
        click(scrollTo(rv, "老王"), R.id.iv_head);
        await("card of the same-sex author", () -> shows(dialog(), "老王"));
        // After scrolling pulled in later pages, the adapter's data holds 11 dynamics.
        assertEquals(11, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());
    }

    @Test
    public void feedShowsTheVipBadgeOnlyOnVipAuthorsPosts() {
        signIn("10001");
        // One post by 10002 and one by 10007. The test name and the asserts show that only 10007
        // carries the VIP badge.
        post("10002", "0", "晴天的新动态", "uploads/dynamic/10002_3.jpg");
        post("10007", "0", "阿杰的新动态", "uploads/dynamic/10007_2.jpg");
        RecyclerView rv = dynamicTab(open(MainActivity.class));
        await("feed", () -> shows(rv, "晴天的新动态"));
        assertEquals(View.GONE, row(rv, "晴天的新动态").findViewById(R.id.iv_v).getVisibility());
        assertEquals(View.VISIBLE, scrollTo(rv, "阿杰的新动态").findViewById(R.id.iv_v).getVisibility());
    }

    private Store.Dynamic newest() {
        Store.Dynamic n = null;
        // With `>=`, a tie in time goes to the dynamic met later in iteration. The result is null
        // only when the store has no dynamics.
        for (Store.Dynamic d : store.dynamics.values()) if (n == null || d.time >= n.time) n = d;
        return n;
    }

    @Test
    public void postWithTwoPicturesAndLocationTopsTheFeed() throws Exception {
        signIn("10001");
        MainActivity main = open(MainActivity.class);
        RecyclerView feed = dynamicTab(main);
        await("feed", () -> shows(feed, "今天天气真好，出来走走"));
        // The send button sits on the feed fragment's layout, two parents above the list.
        click((View) feed.getParent().getParent(), R.id.tv_send);
        Intent start = awaitStarted(main, ReleaseNewsActivity.class);
        ReleaseNewsActivity a = open(ReleaseNewsActivity.class, start);
        click(root(a), R.id.tv_fb);
        // Submitting with no content is refused with a toast, and nothing is posted.
        awaitToast("请输入动态内容");
        RecyclerView grid = a.findViewById(R.id.rv);
        // The grid's first cell is the add tile, which opens the picker.
        grid.getChildAt(0).performClick();
        Intent pick = awaitStarted(a, PictureSelectorActivity.class);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Arrays.asList(photo(), photo())));
        // Two pictures plus the add tile that follows them make three cells.
        await("two pictures and the add tile", () -> grid.getChildCount() == 3);
        type(root(a), R.id.content, "新的一天");
        ((CompoundButton) a.findViewById(R.id.check_box)).setChecked(true);
        click(root(a), R.id.tv_fb);
        awaitToast("发布成功");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        Store.Dynamic d = newest();
        assertEquals("新的一天", d.content);
        assertEquals("10001", d.owner);
        assertEquals("0", d.type);
        assertEquals(2, d.urls.size());
        for (String url : d.urls) {
            assertTrue(url, url.startsWith("http://media.oss.example/uploads/"));
            // The object store file is looked up by the url path without its leading slash. For
            // example, "/uploads/a.jpg" becomes "uploads/a.jpg".
            assertTrue(LocalObjectStore.file(context, Uri.parse(url).getPath().substring(1)).isFile());
        }
        // With the location box checked and no fix set in this test, the stored location is "///".
        // The unchecked post in the next test stores "".
        assertEquals("///", d.location);
        // Handing RESULT_OK back to MainActivity makes the feed reload, so the new post shows.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, null);
        await("the post on top of the feed", () -> shows(feed, "新的一天"));
    }

    @Test
    public void postWithAVideoFromMyDynamics() throws Exception {
        signIn("10007");
        MyDynamicActivity mine = open(MyDynamicActivity.class);
        await("my dynamics", () -> shows(root(mine), "周末去爬山了"));
        click(root(mine), R.id.tv_send);
        Intent start = awaitStarted(mine, ReleaseNewsActivity.class);
        ReleaseNewsActivity a = open(ReleaseNewsActivity.class, start);
        RecyclerView grid = a.findViewById(R.id.rv);
        grid.getChildAt(0).performClick();
        Intent pick = awaitStarted(a, PictureSelectorActivity.class);
        File video = File.createTempFile("clip", ".mp4");
        // A single video is returned from the picker as a LocalMedia with an mp4 mime type.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(new LocalMedia(video.getPath(), "video/mp4"))));
        // After a video is picked, the grid holds only that video cell, with no add tile.
        await("the video alone", () -> grid.getChildCount() == 1 && grid.getChildAt(0).findViewById(R.id.video).isShown());
        type(root(a), R.id.content, "看我的视频");
        click(root(a), R.id.tv_fb);
        awaitToast("发布成功");
        Store.Dynamic d = newest();
        assertEquals("1", d.type);
        assertEquals(1, d.urls.size());
        // The url ends in a run of digits whose last digit is 0, followed by ".mp4".
        assertTrue(d.urls.get(0), d.urls.get(0).matches("http://media\\.oss\\.example/uploads/\\d+0\\.mp4"));
        assertEquals("", d.location);
        shadowOf(mine).receiveResult(start, Activity.RESULT_OK, null);
        await("the video in my dynamics", () -> shows(root(mine), "看我的视频"));
        assertTrue(row(root(mine), "看我的视频").findViewById(R.id.rl_video).isShown());
    }

    @Test
    public void longPressOnPostSendsOnePictureWithText() throws Exception {
        signIn("10001");
        MainActivity main = open(MainActivity.class);
        RecyclerView feed = dynamicTab(main);
        await("feed", () -> shows(feed, "今天天气真好，出来走走"));
        ((View) feed.getParent().getParent()).findViewById(R.id.tv_send).performLongClick();
        // A long press on the send button opens the one-picture posting screen instead of the
        // multi-picture one.
        Intent start = awaitStarted(main, PublicDynamicActivity.class);
        PublicDynamicActivity a = open(PublicDynamicActivity.class, start);
        click(root(a), R.id.tv_send);
        awaitToast("请输入内容");
        type(root(a), R.id.et_content, "只发一张");
        // The counter shows the 4 typed characters out of a limit of 240.
        assertEquals("4/240", text(a, R.id.tv_count));
        click(root(a), R.id.tv_send);
        // Text alone is refused with a toast until a picture is chosen.
        awaitToast("请选择图片");
        click(root(a), R.id.iv);
        Intent pick = awaitStarted(a, PictureSelectorActivity.class);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(photo())));
        click(root(a), R.id.tv_send);
        awaitToast("发布成功");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Store.Dynamic d = newest();
        assertEquals("只发一张", d.content);
        assertEquals(1, d.urls.size());
        String url = d.urls.get(0);
        // This screen uploads under the signed-in user's folder on a different host than the
        // multi-picture screen.
        assertTrue(url, url.matches("http://oss-bucket\\.example/miyue/10001/\\d+\\.jpg"));
        assertTrue(LocalObjectStore.file(context, Uri.parse(url).getPath().substring(1)).isFile());
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, null);
        await("the post on top of the feed", () -> shows(feed, "只发一张"));
    }

    @Test
    public void burnAfterReadingPhotoIsViewedOnceFromTheAlbumLabel() {
        Store.User me = signIn("10009");
        // Viewer 10009 opens the profile of 10001 with sex "2".
        OtherInfoActivity p = open(OtherInfoActivity.class, new Intent().putExtra("userId", "10001").putExtra("sex", "2"));
        await("album", () -> shows(root(p), "阅读即焚照片"));
        click(row(root(p), "阅读即焚照片"), R.id.tv_c);
        Intent see = awaitStarted(p, ImageSeeActivity.class);
        // The "record_id" extra names the store photo, which must be of type "1".
        Store.Photo burn = store.photos.get(see.getStringExtra("record_id"));
        assertEquals("1", burn.type);
        ImageSeeActivity a = open(ImageSeeActivity.class, see);
        await("unburned", () -> "按住照片查看".equals(text(a, R.id.info2)));
        assertEquals("阅后即焚", text(a, R.id.info1));
        View photo = a.findViewById(R.id.iamge);
        // Holding the photo records the view on the server. After two seconds of looper time, the
        // viewer switches to its burned state and offers the VIP extension.
        photo.performLongClick();
        await("viewed", () -> burn.viewedBy.contains(me.id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await("burned", () -> "照片已焚毁".equals(text(a, R.id.info1)));
        assertEquals("会员可延长查看时间长达6秒", text(a, R.id.info2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.vip).getVisibility());
        // With the record cleared, a second hold must not reach the server. Waiting until no
        // request is in flight keeps a late request from landing after the emptiness check.
        burn.viewedBy.clear();
        photo.performLongClick();
        awaitNoRequestInFlight();
        assertTrue(burn.viewedBy.isEmpty());
    }

    /** The text the view draws now. */
    private static String drawn(View v) {
        StringBuilder text = new StringBuilder();
        // `createBitmap` needs positive sizes, so a view that is not laid out still gets a 1x1
        // bitmap to draw into.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence t, int start, int end, float x, float y, Paint p) {
                // Each override appends the range of text being drawn, in draw order. For
                // CharSequence the end is exclusive; for char[] a count is given.
                text.append(t, start, end);
            }

            @Override
            public void drawText(String t, float x, float y, Paint p) {
                text.append(t);
            }

            @Override
            public void drawText(char[] t, int index, int count, float x, float y, Paint p) {
                text.append(t, index, count);
            }

            @Override
            public void drawTextRun(CharSequence t, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint p) {
                text.append(t, start, end);
            }

            @Override
            public void drawTextRun(char[] t, int index, int count, int cs, int cc, float x, float y, boolean rtl, Paint p) {
                text.append(t, index, count);
            }
        });
        return text.toString();
    }

    @Test
    public void mainShowsTheMarqueeAndReportsOnlineTimeAndLocation() {
        Store.User me = signIn("10007");
        // Zeroing lastActive means any later positive value proves Main reported online time.
        me.lastActive = 0;
        store.marquee.add("<b>大卫</b> 开通了会员");
        // Granting the permission and setting a last known GPS fix gives Main a location to report
        // as latitude and longitude strings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity a = open(MainActivity.class);
        View marquee = a.findViewById(R.id.danmaku_container_broadcast);
        // Three seconds of looper time let Main's first timers run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await("online time", () -> me.lastActive > 0);
        await("location", () -> "31.2304".equals(me.lat) && "121.4737".equals(me.lng));
        // The stored entry has HTML tags, and the drawn text must hold its content without them.
        await("the newest broadcast", () -> drawn(marquee).contains("大卫 开通了会员"));
        await("the one before it", () -> {
            // Each poll advances 250 ms of looper time, so the marquee moves on to the earlier
            // fixture entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return drawn(marquee).contains("阿杰 送给 小雨 一束玫瑰");
        });
        // With no broadcasts stored, 15 seconds of looper time let a later poll find none, and the
        // marquee hides.
        store.marquee.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await("no marquee", () -> marquee.getVisibility() == View.GONE);
    }
}
