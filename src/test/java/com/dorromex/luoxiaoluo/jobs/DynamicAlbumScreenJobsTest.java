/*
 * Drives the owner's "my dynamics", album and single-photo screens as a signed-in user and checks
 * both the screens and the backend store they write to. Each test seeds or trims fixture data in
 * `store` before opening a screen. It then acts through views and dialogs, waits with `await`
 * until the screen or the store reflects the answer, and asserts on both. Counts used here assume
 * the fixture gives user 10001 one seeded dynamic and three album photos.
 */
package com.dorromex.luoxiaoluo.jobs;

import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.photo;
import static com.dorromex.luoxiaoluo.jobs.MeScreenJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.MyDynamicActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyPhotoTypeActivity;
import com.dorromex.luoxiaoluo.ui.activity.MyPhotoalbumActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

/** Jobs on their screens: my dynamics (likes, delete), my album and its photos. */
public class DynamicAlbumScreenJobsTest extends ScreenJobTest {

    /**
     * Returns the first dynamic of owner that the store's map yields. Failing with an
     * `AssertionError` instead of returning null makes a missing fixture fail the test at once.
     */
    private Store.Dynamic dynamicOf(String owner) {
        for (Store.Dynamic d : store.dynamics.values()) if (d.owner.equals(owner)) return d;
        throw new AssertionError("no dynamic of " + owner);
    }

    /**
     * Collects the owner's photos in the store map's iteration order. The result is empty when the
     * owner has none.
     */
    private List<Store.Photo> photosOf(String owner) {
        List<Store.Photo> l = new ArrayList<>();
        for (Store.Photo p : store.photos.values()) if (p.owner.equals(owner)) l.add(p);
        return l;
    }

    /**
     * Reads a row's like label as plain text so tests can compare it with the expected count
     * string.
     */
    private static String love(View row) {
        return ((TextView) row.findViewById(R.id.tv_love)).getText().toString();
    }

    @Test
    public void myDynamicsListMineWithTheirLikesAndOneIsDeleted() {
        signIn("10001");
        Store.Dynamic first = dynamicOf("10001");
        // A second dynamic of 10001, so deleting it can be checked against the seeded one that
        // must stay.
        Store.Dynamic second = new Store.Dynamic();
        second.id = store.nextId();
        second.owner = "10001";
        second.type = "0";
        second.content = "新买的裙子";
        second.location = "";
        second.time = System.currentTimeMillis();
        store.dynamics.put(second.id, second);
        MyDynamicActivity a = open(MyDynamicActivity.class);
        await("my dynamics", () -> shows(root(a), "新买的裙子"));
        assertEquals("0人点赞", love(row(root(a), "新买的裙子")));
        // That content belongs to user 10007 (it is what 10007's own list shows in
        // DynamicScreenJobsTest), so its absence shows the list holds only the signed-in user's
        // dynamics.
        assertFalse(shows(root(a), "周末去爬山了"));
        click(row(root(a), "新买的裙子"), R.id.tv_love);
        await("liked", () -> "1人点赞".equals(love(row(root(a), "新买的裙子"))));
        // Liking one's own dynamic is recorded in the store, not just on the label.
        assertTrue(second.likes.contains("10001"));
        click(row(root(a), "新买的裙子"), R.id.tv_del);
        assertTrue(shows(dialog(), "是否删除动态？"));
        click(dialog(), R.id.tv_yes);
        awaitToast("删除成功");
        assertFalse(store.dynamics.containsKey(second.id));
        // Waiting on both conditions shows the list reloaded after the delete rather than only
        // hiding the row.
        await("the other one stays", () -> !shows(root(a), "新买的裙子") && shows(root(a), "今天天气真好，出来走走"));
        assertTrue(store.dynamics.containsKey(first.id));
    }

    @Test
    public void pickedPhotosAreUploadedIntoMyAlbum() throws Exception {
        signIn("10001");
        // Adds 23 photos (i = 3..25) to the three seeded ones, so 10001 owns 26. Id and url share
        // one fresh value.
        for (int i = 3; i < 26; i++) {
            Store.Photo p = new Store.Photo();
            p.id = p.url = store.nextId();
            p.owner = "10001";
            store.photos.put(p.id, p);
        }
        MyPhotoalbumActivity a = open(MyPhotoalbumActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        // 26 photos plus one trailing add tile gives 27 adapter items.
        await("all 26 photos and the add tile", () -> rv.getAdapter().getItemCount() == 27);
        // The add tile at position 26 may not be laid out yet, so the list is scrolled and the
        // test waits for its view holder before clicking it.
        rv.scrollToPosition(26);
        await("add tile", () -> rv.findViewHolderForAdapterPosition(26) != null);
        click(rv.findViewHolderForAdapterPosition(26).itemView, R.id.tv_add);
        Intent pick = awaitStarted(a, PictureSelectorActivity.class);
        // With 26 photos stored, the picker must limit the selection to 4.
        assertEquals(4, PictureSelectionConfig.getInstance().maxSelectNum);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(Arrays.asList(photo(), photo())));
        // Two picked photos take the album to 28 photos, and the add tile makes 29 items.
        await("two more photos", () -> rv.getAdapter().getItemCount() == 29);
        List<Store.Photo> mine = photosOf("10001");
        assertEquals(28, mine.size());
        // The last of the owner's photos is taken to be one of the uploads. Its url must sit under
        // the user's folder, and its type must be "0".
        assertTrue(mine.get(27).url, mine.get(27).url.startsWith("http://oss-bucket.example/miyue/10001/"));
        assertEquals("0", mine.get(27).type);
    }

    @Test
    public void aPhotoTurnsBurnAfterReadingAndIsDeleted() {
        signIn("10001");
        Store.Photo first = photosOf("10001").get(0);
        // Four cells are the three seeded photos plus the add tile. The title counts from the
        // first photo, giving "1/3".
        MyPhotoTypeActivity a = openFirstPhoto(4);
        assertEquals("1/3", text(a, R.id.tv_title));
        click(root(a), R.id.tv_edit_type);
        // Choosing `rl` in the type dialog sets the photo's type to "1" on the server.
        click(dialog(), R.id.rl);
        await("burn after reading", () -> "1".equals(first.type));
        click(root(a), R.id.tv_del);
        assertTrue(shows(dialog(), "是否删除相册内容？"));
        click(dialog(), R.id.tv_yes);
        await("deleted", () -> !store.photos.containsKey(first.id));
        // After the delete the viewer stays open and its counter drops to 2 photos.
        await("two left", () -> "1/2".equals(text(a, R.id.tv_title)));
    }

    @Test
    public void theOnlyPhotoIsDeletedAndNothingIsLeftToEdit() {
        signIn("10001");
        List<Store.Photo> mine = photosOf("10001");
        // Leaves 10001 a single photo, so the album shows it plus the add tile (2 cells).
        store.photos.remove(mine.get(1).id);
        store.photos.remove(mine.get(2).id);
        MyPhotoTypeActivity a = openFirstPhoto(2);
        assertEquals("1/1", text(a, R.id.tv_title));
        click(root(a), R.id.tv_del);
        click(dialog(), R.id.tv_yes);
        // With nothing left, the counter reads "0/0" and both edit actions are disabled.
        await("none left", () -> "0/0".equals(text(a, R.id.tv_title)));
        assertTrue(photosOf("10001").isEmpty());
        assertFalse(a.findViewById(R.id.tv_del).isEnabled());
        assertFalse(a.findViewById(R.id.tv_edit_type).isEnabled());
    }

    /** Opens my album and, once it shows that many cells, its first photo. */
    private MyPhotoTypeActivity openFirstPhoto(int cells) {
        MyPhotoalbumActivity album = open(MyPhotoalbumActivity.class);
        ViewGroup rv = album.findViewById(R.id.rv);
        await("album", () -> rv.getChildCount() == cells);
        click(rv.getChildAt(0), R.id.iv_1);
        // The intent the album started is reused to open the viewer, so the viewer gets exactly
        // the extras the album put in it.
        return open(MyPhotoTypeActivity.class, awaitStarted(album, MyPhotoTypeActivity.class));
    }
}
