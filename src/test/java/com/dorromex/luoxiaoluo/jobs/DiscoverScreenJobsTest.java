/*
 * Drives the discovery screens under Robolectric: the home list tabs, the banner, the verification
 * gate, search, rankings and profiles. Each test first changes the backend Store, then opens the
 * screen and reads adapter data or views. The helpers reach fragment pages through
 * MyViewPagerAdapter, find a tab fragment on MainActivity, and read BaseQuickAdapter data, which
 * includes rows scrolled off. They also tap MagicIndicator titles found by walking the view tree.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.adapter.MyViewPagerAdapter;
import com.dorromex.luoxiaoluo.bean.HomeChildBean;
import com.dorromex.luoxiaoluo.ui.activity.CertificationActivity;
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.SearchActivity;
import com.dorromex.luoxiaoluo.ui.activity.WebActivity;
import com.dorromex.luoxiaoluo.ui.fragment.FindFragment;
import com.dorromex.luoxiaoluo.ui.fragment.HomeFragment;
import com.dorromex.luoxiaoluo.widget.MyClipPagerTitleView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.Store;

/** Jobs on their screens: the home list, banner and verify gate, search, rankings, profiles. */
public class DiscoverScreenJobsTest extends ScreenJobTest {

    /** The page at index of the pager in root, as its adapter holds it. */
    private static View page(View root, int index) {
        // Casts the pager's adapter to MyViewPagerAdapter and returns the view of the fragment at
        // index, which is null if that fragment has no view yet.
        return ((MyViewPagerAdapter) ((ViewPager) root.findViewById(R.id.viewpager)).getAdapter()).getFragment(index).getView();
    }

    private static View tabOf(MainActivity a, Class<? extends Fragment> c) {
        // Returns the view of the first fragment on the activity that is an instance of c, and
        // fails the test when none is.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        throw new AssertionError("no " + c.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a list holds (its adapter's data, visible or scrolled off). */
    private static List<?> rows(View page) {
        // Reads the adapter's data instead of child views, so rows that are off screen still
        // count.
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) page.findViewById(R.id.rv)).getAdapter()).getData();
    }

    /** Taps the tab title (a MagicIndicator title view) that draws text. */
    private static void tab(View root, String text) {
        // If no title view shows exactly text, the test fails. After the click, idling lets the
        // page switch run.
        View t = title(root, text);
        if (t == null) throw new AssertionError("no tab " + text);
        t.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first MyClipPagerTitleView whose text equals text, or
     * null.
     */
    private static View title(View v, String text) {
        if (v instanceof MyClipPagerTitleView && text.equals(((MyClipPagerTitleView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = title(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    private void search(Activity a, String keyword) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(keyword);
        // Fires the IME search action on the field, as pressing the keyboard's search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void homeTabsOrderTheWomenEachTheirWayAndOpenAProfile() {
        Store.User me = signIn("10009");
        // The location permission and a GPS fix at 35.1, 118.3 are set up, and the app is expected
        // to store 35.1 as this user's latitude.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.1);
        fix.setLongitude(118.3);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // User 10004 is moved to latitude 31.2, far from the fix, and the nearby list is expected
        // to end with Luna. User 10006 is made active in the future, and the new woman registers
        // later than everyone.
        store.byId("10004").lat = "31.2";
        store.byId("10006").lastActive = System.currentTimeMillis() + 60000;
        Store.User newcomer = store.newUser("2");
        newcomer.nickName = "新来的";
        newcomer.regTime += 1000;
        MainActivity a = open(MainActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.ll_shim).getVisibility());
        View home = tabOf(a, HomeFragment.class), nearby = page(home, 3);
        await("nearby list", () -> rows(nearby).size() > 1);
        assertEquals("35.1", me.lat);
        List<?> near = rows(nearby);
        assertEquals("Luna", ((HomeChildBean) near.get(near.size() - 1)).getNick_name());
        // Pairs of tab title and expected first nickname. Pages 0 to 2 follow this order, and the
        // nearby list is page 3.
        String[][] firsts = {{"热门", "小雨"}, {"活跃", "七七"}, {"新人", "新来的"}};
        View page = null;
        for (int i = 0; i < firsts.length; i++) {
            tab(home, firsts[i][0]);
            // p is a final copy for the lambda. page keeps the last, 新人, list for the profile
            // click.
            View p = page = page(home, i);
            await(firsts[i][0], () -> rows(p).size() > 1);
            assertEquals(firsts[i][1], ((HomeChildBean) rows(p).get(0)).getNick_name());
        }
        row(page, "新来的").performClick();
        Intent profile = awaitStarted(a, OtherInfoActivity.class);
        // The profile is opened with the newcomer's id and sex "2".
        assertEquals(newcomer.id, profile.getStringExtra("userId"));
        assertEquals("2", profile.getStringExtra("sex"));
    }

    @Test
    public void backFromAProfileTheHomeListHoldsEachWomanOnce() {
        signIn("10009");
        // Six extra women push the hot list past the first page of 10 rows. Scrolling to the end
        // loads the second page, which holds 佳人5.
        for (int i = 0; i < 6; i++) store.newUser("2").nickName = "佳人" + i;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        View home = tabOf(c.get(), HomeFragment.class), hot = page(home, 0);
        tab(home, "热门");
        RecyclerView rv = hot.findViewById(R.id.rv);
        await("page 1", () -> rows(hot).size() == 10);
        await("page 2", () -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return shows(rv, "佳人5");
        });
        row(rv, "佳人5").performClick();
        awaitStarted(c.get(), OtherInfoActivity.class);
        // Pause, stop, restart and resume play the return from the profile screen. After requests
        // finish, every row id must appear once, and a failure names the repeated nickname.
        c.pause().stop().restart().resume();
        awaitNoRequestInFlight();
        shadowOf(Looper.getMainLooper()).idle();
        Set<String> ids = new HashSet<>();
        for (Object r : rows(hot)) assertTrue(((HomeChildBean) r).getNick_name(), ids.add(((HomeChildBean) r).getId()));
    }

    @Test
    public void bannerOpensItsPageInTheWebScreen() {
        signIn("10009");
        MainActivity a = open(MainActivity.class);
        // The banner's first child is its ViewPager. Two child pages are awaited, and the second
        // one opens the 等级规则 page.
        ViewPager pages = (ViewPager) ((ViewGroup) a.findViewById(R.id.mCb)).getChildAt(0);
        await("banner", () -> pages.getAdapter() != null && pages.getChildCount() == 2);
        pages.getChildAt(1).performClick();
        Intent web = awaitStarted(a, WebActivity.class);
        assertEquals("等级规则", web.getStringExtra("title"));
        WebActivity w = open(WebActivity.class, web);
        // The web screen loads the article address.
        assertEquals("https://app.example/index.php/Api/Public/get_article_info",
                shadowOf((WebView) w.findViewById(R.id.mWebView)).getLastLoadedUrl());
    }

    @Test
    public void unverifiedWomanIsSentToVerifyUntilVerified() {
        Store.User me = signIn("10002");
        // With identity "0" the gate ll_shim shows, and its tv_ok opens certification. After
        // identity becomes "1", a pause and resume is enough to hide the gate.
        me.identity = "0";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        MainActivity a = c.get();
        await("gate", () -> a.findViewById(R.id.ll_shim).isShown());
        click(root(a), R.id.tv_ok);
        awaitStarted(a, CertificationActivity.class);
        me.identity = "1";
        c.pause().resume();
        await("gate lifted", () -> a.findViewById(R.id.ll_shim).getVisibility() == View.GONE);
    }

    @Test
    public void searchShowsNoMatchThenFollowsAndUnfollowsFromTheResult() {
        Store.User me = signIn("10009");
        MainActivity m = open(MainActivity.class);
        click(root(m), R.id.tv_search);
        SearchActivity a = open(SearchActivity.class, awaitStarted(m, SearchActivity.class));
        // A keyword with no match shows 暂无搜索结果.
        search(a, "没有这个人");
        await("empty", () -> shows(root(a), "暂无搜索结果"));
        search(a, "晴天");
        await("result", () -> shows(a.findViewById(R.id.rv), "晴天"));
        // The row's iv_focus toggles following 10002: the first tap follows, the second unfollows,
        // and the store is checked after each.
        click(row(a.findViewById(R.id.rv), "晴天"), R.id.iv_focus);
        awaitToast("关注成功");
        assertTrue(store.follows(me, store.byId("10002")));
        click(row(a.findViewById(R.id.rv), "晴天"), R.id.iv_focus);
        awaitToast("取消关注成功");
        assertFalse(store.follows(me, store.byId("10002")));
    }

    @Test
    public void rankingsOrderEachBoardByPeriod() {
        signIn("10009");
        // Luna (10004) gets 300 today. The 500 entry just added for 10005 is moved back three
        // days, so it counts only in the week. 10010 gets a 200 spend.
        store.entry(store.byId("10004"), "integral", "收到礼物", 300, true);
        store.entry(store.byId("10005"), "integral", "收到礼物", 500, true);
        store.ledger.get(store.ledger.size() - 1).time -= 3 * 86400000L;
        store.entry(store.byId("10010"), "spend", "送出礼物", 200, false);
        MainActivity a = open(MainActivity.class);
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_find);
        shadowOf(Looper.getMainLooper()).idle();
        View find = tabOf(a, FindFragment.class), charm = page(find, 0);
        await("today's charm", () -> shows(charm, "Luna"));
        assertEquals("Luna", text(charm, R.id.tv_name_1));
        assertEquals("300", text(charm, R.id.tv_rank_num_1));
        // The week board puts 糖糖, with 500, first and Luna second.
        click(charm, R.id.tv_z);
        await("this week's charm", () -> "糖糖".equals(text(charm, R.id.tv_name_1)));
        assertEquals("Luna", text(charm, R.id.tv_name_2));
        // The rich board is expected to show 老王 first and to hold at least one row.
        tab(find, "土豪榜");
        View rich = page(find, 1);
        await("rich", () -> "老王".equals(text(rich, R.id.tv_name_1)));
        assertTrue(rows(rich).size() > 0);
    }

    @Test
    public void womansProfileShowsHerAndFollowsHer() {
        Store.User me = signIn("10009");
        // Opening 10003's profile records the visit under "10009>10003" and starts the pager on
        // page 1. Follow then shows follow2.
        OtherInfoActivity a = open(OtherInfoActivity.class, new Intent().putExtra("userId", "10003").putExtra("sex", "2"));
        await("profile", () -> "安安".equals(text(root(a), R.id.name)));
        assertEquals("ID:" + store.byId("10003").nickId, text(root(a), R.id.ids));
        assertTrue(store.visits.containsKey("10009>10003"));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        click(root(a), R.id.follow);
        awaitToast("关注成功");
        assertTrue(store.follows(me, store.byId("10003")));
        assertTrue(a.findViewById(R.id.follow2).isShown());
    }

    @Test
    public void sameSexResultShowsTheReadOnlyCard() {
        signIn("10009");
        SearchActivity a = open(SearchActivity.class);
        search(a, "阿杰");
        await("result", () -> shows(a.findViewById(R.id.rv), "阿杰"));
        // Tapping this same-sex result opens a card dialog with a follow count of 1 and with ll_b
        // and iv_gz hidden.
        row(a.findViewById(R.id.rv), "阿杰").performClick();
        await("card", () -> shows(dialog(), "阿杰"));
        assertEquals("1", text(dialog(), R.id.tv_follow_num));
        assertFalse(dialog().findViewById(R.id.ll_b).isShown());
        assertFalse(dialog().findViewById(R.id.iv_gz).isShown());
    }
}
