/*
 * Drives MyPhotoalbumPresenter with a recording view as user 10009. Two urls are added and then
 * read back as exactly two photos. A batch of 30 more is refused through the error toast rather
 * than a view call.
 */
package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;

import com.dorromex.luoxiaoluo.bean.MyPhotoBean;
import com.dorromex.luoxiaoluo.mvp.contract.MyPhotoalbumContract;
import com.dorromex.luoxiaoluo.mvp.presenter.MyPhotoalbumPresenter;

import org.junit.Test;

import java.util.List;

/** The album's photo cap through its presenter against the backend replacement. */
public class MeJobsTest extends JobTest {

    @Test
    public void albumPhotosAreAddedUpToTheCap() {
        signIn("10009");
        MyPhotoalbumPresenter p = attach(new MyPhotoalbumPresenter(context), MyPhotoalbumContract.View.class);
        // Urls go as one comma-separated string, with type "0".
        p.create_album("http://oss-bucket.example/a.jpg,http://oss-bucket.example/b.jpg", "0");
        assertEquals("上传成功", awaitView("creatAlbum"));
        p.getData(1);
        List<MyPhotoBean> photos = awaitView("setData");
        assertEquals(2, photos.size());
        // "x" followed by 29 ",x" makes 30 entries on top of the 2 already stored.
        StringBuilder many = new StringBuilder("x");
        for (int i = 0; i < 29; i++) many.append(",x");
        p.create_album(many.toString(), "0");
        awaitToast("相册最多30张照片");
    }
}
