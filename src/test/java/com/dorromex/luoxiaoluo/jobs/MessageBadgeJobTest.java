package com.dorromex.luoxiaoluo.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorromex.luoxiaoluo.MainActivity;
import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ease.DemoHelper;
import com.dorromex.luoxiaoluo.ui.easeui.ChatActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMRemote;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.Store;

/** MainActivity's unread badge on the message tab (menu child 3): peers' messages raise it, reading a chat lowers it. */
public class MessageBadgeJobTest extends ScreenJobTest {

    @After
    public void forgetTheChats() {
        EMRemote.reset();
    }

    @Test
    public void unreadMessagesShowOnTheMessageTabUntilTheChatIsRead() {
        Store.User me = signIn("10001");
        EMRemote.reset();
        EMClient.getInstance().login(me.emUser, me.emPassword, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup menu = (ViewGroup) ((BottomNavigationView) main.get().findViewById(R.id.navigation)).getChildAt(0);
        TextView badge = menu.getChildAt(3).findViewById(R.id.tv_msg_count);
        assertEquals(View.GONE, badge.getVisibility());

        String ajie = store.byId("10007").emUser;
        EMRemote.receiveText(ajie, "你好");
        EMRemote.receiveText(ajie, "在吗");
        EMRemote.receiveText(store.byId("10008").emUser, "晚上好");
        await("badge 3", () -> badge.getVisibility() == View.VISIBLE && "3".contentEquals(badge.getText()));

        main.pause().stop();
        Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", ajie)).setup();
        main.restart().resume();
        await("badge 1", () -> "1".contentEquals(badge.getText()));
    }

    @Test
    public void destroyedMainStopsPollingTheBackend() {
        Store.User me = signIn("10001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.pause().stop().destroy();
        awaitNoRequestInFlight();
        me.lastActive = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        awaitNoRequestInFlight();
        assertEquals("no request with my token since", 0, me.lastActive);
    }

    @Test
    public void destroyedMainLeavesNoMessageListListener() throws ReflectiveOperationException {
        signIn("10001");
        Field f = DemoHelper.class.getDeclaredField("syncContactsListeners");
        f.setAccessible(true);
        List<?> listeners = (List<?>) f.get(DemoHelper.getInstance());
        int before = listeners.size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, listeners.size());
        main.pause().stop().destroy();
        assertEquals(before, listeners.size());
    }
}
