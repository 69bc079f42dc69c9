/*
 * Runs the chat and voice-call screens against a BackendServer, with the signed-in user registered
 * and logged in to EMClient before each test. Setup stores the man's token and sex in
 * PreferenceUtils, resets EMRemote, and then initialises DemoHelper and logs in. waitFor polls a
 * condition and idles the main looper between checks; it returns quietly on timeout, so the
 * assertion after it reports the failure. The tests read both the Store balances and EMRemote's
 * record of sent messages.
 */
package com.dorromex.luoxiaoluo.ui.easeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorromex.luoxiaoluo.R;
import com.dorromex.luoxiaoluo.ease.DemoHelper;
import com.dorromex.luoxiaoluo.utils.PreferenceUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMRemote;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/**
 * Chat and call jobs from their screens, a man (sex 1) with a woman, against the backend
 * replacement. The screens are looked up by name: while they are still out of the build
 * (build/excluded.txt) these tests are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAndCallTest {
    private BackendServer server;
    private Store.User man;
    private Store.User woman;

    @Before
    public void logInAsAMan() {
        server = BackendServer.start();
        System.setProperty("okgo.server", server.url());
        // newUser takes the sex code: "1" for the man and "2" for the woman.
        man = server.store().newUser("1");
        woman = server.store().newUser("2");
        // The token and sex are in preferences before any screen is built, so the screens act as
        // the man.
        PreferenceUtils.INSTANCE.putString("token", server.store().issueToken(man));
        PreferenceUtils.INSTANCE.putInt("sex", 1);
        // Reset before init and login, so each test starts from EMRemote's initial state.
        EMRemote.reset();
        DemoHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // The callbacks are empty; the login's effect is seen through the later screen and call
        // state.
        EMClient.getInstance().login(man.emUser, man.emPassword, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        // Idling lets the login's posted callbacks finish before a test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("okgo.server");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 600 checks 50 ms apart, which is about 30 s.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void sendInChat(String text) {
        // The chat's userId extra is the woman's EM user name, which sent messages are later
        // checked against.
        Activity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", woman.emUser)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        // There is no idle after the click; each caller waits with waitFor for the outcome it
        // expects.
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void aTextGoesOutOnlyAfterTheServerChargedIt() throws InterruptedException {
        // With 10 coins, sending one text costs 2, which leaves 8. The message is sent only once
        // the server has charged for it.
        man.diamonds = 10;
        sendInChat("你好");
        waitFor(() -> !EMRemote.sentMessages().isEmpty());

        List<EMMessage> sent = EMRemote.sentMessages();
        assertEquals(1, sent.size());
        assertEquals("你好", ((EMTextMessageBody) sent.get(0).getBody()).getMessage());
        assertEquals(woman.emUser, sent.get(0).getTo());
        assertEquals(8, man.diamonds);
        // The sent message is also kept in the local conversation with the woman.
        assertTrue(EMClient.getInstance().chatManager().getConversation(woman.emUser).getAllMessages().contains(sent.get(0)));
    }

    @Test
    public void withoutCoinsTheTextStaysAndTopUpIsOffered() throws InterruptedException {
        // With 0 coins the charge fails: a top-up dialog shows, nothing is sent and the balance
        // stays 0.
        man.diamonds = 0;
        sendInChat("你好");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("充值后即可通话", ((TextView) dialog.findViewById(R.id.tv_2)).getText().toString());
        assertTrue(EMRemote.sentMessages().isEmpty());
        assertEquals(0, man.diamonds);
    }

    @Test
    public void anAnsweredVoiceCallEndsWithItsRecordInTheChat() throws InterruptedException {
        // isComingCall false makes this an outgoing call to the woman.
        Activity call = Robolectric.buildActivity(VoiceCallActivity.class, new Intent()
                .putExtra("username", woman.emUser).putExtra("isComingCall", false)).setup().get();
        // The test waits for the CONNECTED state first; answer() must then report true for the
        // in-call text to appear.
        waitFor(() -> EMClient.getInstance().callManager().getCallState() == CallState.CONNECTED);
        assertTrue(EMRemote.answer());
        waitFor(() -> ((TextView) call.findViewById(R.id.tv_call_state)).getText().toString().equals("通话中..."));

        call.findViewById(R.id.btn_hangup_call).performClick();
        // Hanging up writes the call record into the conversation, so waiting for the conversation
        // to exist waits for that record.
        waitFor(() -> EMClient.getInstance().chatManager().getConversation(woman.emUser) != null);

        assertEquals(CallState.IDLE, EMClient.getInstance().callManager().getCallState());
        List<EMMessage> records = EMClient.getInstance().chatManager().getConversation(woman.emUser).getAllMessages();
        // Exactly one message is kept: a text marked with is_voice_call whose body begins with the
        // call duration label.
        assertEquals(1, records.size());
        assertTrue(records.get(0).getBooleanAttribute("is_voice_call", false));
        assertTrue(((EMTextMessageBody) records.get(0).getBody()).getMessage().startsWith("通话时长"));
    }
}
