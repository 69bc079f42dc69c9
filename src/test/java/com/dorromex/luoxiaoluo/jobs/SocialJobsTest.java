package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorromex.luoxiaoluo.bean.ComplaintBean;
import com.dorromex.luoxiaoluo.bean.DynamicBean;
import com.dorromex.luoxiaoluo.bean.PhotoAblunBean;
import com.dorromex.luoxiaoluo.bean.UserInfo2Bean;
import com.dorromex.luoxiaoluo.mvp.contract.OtherInfoContract;
import com.dorromex.luoxiaoluo.mvp.contract.PhotoAlbumContract;
import com.dorromex.luoxiaoluo.mvp.contract.UserDynamicContract;
import com.dorromex.luoxiaoluo.mvp.presenter.OtherInfoPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.PhotoAlbumPresenter;
import com.dorromex.luoxiaoluo.mvp.presenter.UserDynamicPresenter;

import org.junit.Test;

import java.util.List;

import backend.Store;

/** Discovery and social jobs (J11-J25) through their presenters against the backend replacement. */
public class SocialJobsTest extends JobTest {

    @Test
    public void profileFollowsBlacklistsAndIsVisited() {
        Store.User me = signIn("10009");
        Store.User her = store.byId("10003");
        OtherInfoPresenter p = attach(new OtherInfoPresenter(context), OtherInfoContract.View.class);
        p.getData("10003");
        UserInfo2Bean info = awaitView("setData");
        assertEquals("安安", info.getNick_name());
        assertEquals(0, info.getIs_follow());
        assertTrue(store.visits.containsKey("10009>10003"));
        p.follow("10003", "0");
        assertEquals("关注成功", awaitView("follow"));
        p.black("10003", "0");
        assertEquals("拉黑成功", awaitView("black"));
        p.getData("10003");
        info = awaitView("setData");
        assertEquals(1, info.getIs_follow());
        assertEquals(1, info.getIs_black());
        p.black("10003", "1");
        assertEquals("取消拉黑成功", awaitView("black"));
        assertFalse(store.blocks(me, her));
    }

    @Test
    public void reportPicksAReasonFromTheServersList() {
        signIn("10009");
        OtherInfoPresenter p = attach(new OtherInfoPresenter(context), OtherInfoContract.View.class);
        p.get_complaint_type_list();
        List<ComplaintBean> reasons = awaitView("get_complaint");
        p.complaint("10005", reasons.get(1).getName());
        assertEquals("举报成功", awaitView("complaint"));
        assertEquals("10005", store.reports.get(0).get("member_id"));
        assertEquals(reasons.get(1).getName(), store.reports.get(0).get("content"));
    }

    @Test
    public void albumMarksBurnAfterReadingPhotos() {
        signIn("10009");
        PhotoAlbumPresenter p = attach(new PhotoAlbumPresenter(context), PhotoAlbumContract.View.class);
        p.getData("10001");
        PhotoAblunBean album = awaitView("setData");
        assertEquals(3, album.getList().size());
        PhotoAblunBean.ListBean burn = album.getList().get(2);
        assertEquals("1", burn.getType());
        assertEquals("0", burn.getIs_unlock());
        store.photos.get(burn.getId()).viewedBy.add("10009");
        p.getData("10001");
        assertEquals("1", ((PhotoAblunBean) awaitView("setData")).getList().get(2).getIs_unlock());
    }

    @Test
    public void userDynamicsAreListedAndLiked() {
        signIn("10009");
        UserDynamicPresenter p = attach(new UserDynamicPresenter(context), UserDynamicContract.View.class);
        p.getData("10002", 1);
        List<DynamicBean> list = awaitView("setData");
        assertEquals(1, list.size());
        assertEquals("0", list.get(0).getZan_num());
        p.addDynamicLike(list.get(0).getId());
        assertEquals("点赞成功", awaitView("addDynamicLike"));
        p.addDynamicLike(list.get(0).getId());
        awaitToast("已经点过赞了");
        assertTrue(store.dynamics.get(list.get(0).getId()).likes.contains("10009"));
    }
}
