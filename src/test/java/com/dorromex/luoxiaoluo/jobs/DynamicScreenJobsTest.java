package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ui.activity.OtherInfoActivity;
import com.dorromex.luoxiaoluo.ui.activity.PlayVideoActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import backend.Store;

/** Jobs J26, J28, J29, J66, J69 on their screens: the feed, posting, burn-after-reading, the marquee. */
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
        d.time = System.currentTimeMillis();
        store.dynamics.put(d.id, d);
        return d;
    }

    /** Scrolls rv until a row shows text (later pages load on the way) and returns that row. */
    private View scrollTo(RecyclerView rv, String text) {
        int[] at = {0};
        await("a row showing " + text, () -> {
            rv.scrollToPosition(Math.min(at[0]++, rv.getAdapter().getItemCount() - 1));
            return shows(rv, text);
        });
        return row(rv, text);
    }

    private RecyclerView dynamicTab(MainActivity a) {
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dynamic);
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.rv);
    }

    @Test
    public void feedPagesThroughDynamicsOpensAuthorsAndPlaysAVideo() {
        signIn("10007");
        post("10002", "1", "海边的视频", "http://media.oss.example/uploads/v1.mp4");
        MainActivity a = open(MainActivity.class);
        RecyclerView rv = dynamicTab(a);
        await("feed", () -> shows(rv, "海边的视频"));
        click(row(rv, "海边的视频"), R.id.rl_video);
        Intent play = awaitStarted(a, PlayVideoActivity.class);
        assertEquals("http://media.oss.example/uploads/v1.mp4", play.getStringExtra("path"));
        open(PlayVideoActivity.class, play);
        click(row(rv, "海边的视频"), R.id.iv_head);
        Intent other = awaitStarted(a, OtherInfoActivity.class);
        assertEquals("10002", other.getStringExtra("userId"));
        click(scrollTo(rv, "老王"), R.id.iv_head);
        await("card of the same-sex author", () -> shows(dialog(), "老王"));
        assertEquals(12, rv.getAdapter().getItemCount());
    }
}
