package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorromex.luoxiaoluo.bean.FindChildBean;
import com.dorromex.luoxiaoluo.bean.HomeChildBean;
import com.dorromex.luoxiaoluo.bean.SearchBean;
import com.dorromex.luoxiaoluo.mvp.contract.FindChildContract;
import com.dorromex.luoxiaoluo.mvp.contract.HomeChildContract;
import com.dorromex.luoxiaoluo.mvp.contract.SearchContract;
import com.dorromex.luoxiaoluo.mvp.presenter.FindChildPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.HomeChildPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.SearchPresenter;

import org.junit.Test;

import java.util.List;

import backend.Store;

/** Discovery and social jobs (J11-J17) through their presenters against the backend replacement. */
public class SocialJobsTest extends JobTest {

    @Test
    public void homeListShowsAManTheWomenNewestFirstOnTheNewTab() {
        signIn("10009");
        Store.User newcomer = store.newUser("2");
        newcomer.nickName = "新来的";
        newcomer.regTime += 1000;
        HomeChildPresenter p = attach(new HomeChildPresenter(context), HomeChildContract.View.class);
        p.getData(1, 2, "118.3", "35.1");
        List<HomeChildBean> rows = awaitView("setData");
        assertEquals("新来的", rows.get(0).getNick_name());
        assertEquals(7, rows.size());
        for (HomeChildBean r : rows) assertEquals("2", r.getSex());
    }

    @Test
    public void searchFindsByNicknameAndFollowsFromTheResult() {
        Store.User me = signIn("10009");
        SearchPresenter p = attach(new SearchPresenter(context), SearchContract.View.class);
        p.getData("晴天", 1);
        List<SearchBean> rows = awaitView("setData");
        assertEquals(1, rows.size());
        assertEquals(0, rows.get(0).getIs_follow());
        p.follow(rows.get(0).getId(), "0");
        assertEquals("关注成功", awaitView("follow"));
        assertTrue(store.follows(me, store.byId("10002")));
    }

    @Test
    public void rankingPutsTheWomanWhoEarnedMostFirst() {
        store.entry(store.byId("10004"), "integral", "收到礼物", 500, true);
        FindChildPresenter p = attach(new FindChildPresenter(context), FindChildContract.View.class);
        p.getData(0, 0);
        List<FindChildBean> rows = awaitView("setData");
        assertEquals("10004", rows.get(0).getId());
        assertEquals(2, rows.get(0).getSex());
    }
}
