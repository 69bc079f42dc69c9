/*
 * Runs the ShareInstall SDK against a local AttributionServer, whose URL goes into the system
 * property named by NetManager.SERVER_PROPERTY. Link clicks are recorded on the server by device
 * fingerprint, and the tests check which invitation parameters an install gets back through the
 * getInstallParams callback. A third test removes the manifest meta-data and checks the init
 * error. tearDown stops the server and clears the property, so no test inherits the previous
 * test's endpoint.
 */
package com.sh.sdk.shareinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;

import com.sh.sdk.shareinstall.business.util.AppEnvironment;
import com.sh.sdk.shareinstall.entry.ShareInstallInitializer;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.sh.sdk.shareinstall.support.net.NetManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import attribution.AttributionServer;

// a plain Application: the test starts the SDK itself, against its own server
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ShareInstallTest {

    /**
     * Set by each test that starts a server, and stopped in tearDown.
     */
    private AttributionServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(NetManager.SERVER_PROPERTY);
    }

    @Test
    public void installGetsTheInvitationOfTheLinkThatLedToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take any free port; the second argument is the app key it serves,
        // and the second test shows that a different key gets nothing.
        server = AttributionServer.start(0, "luoxiaoluo-local");
        System.setProperty(NetManager.SERVER_PROPERTY, server.url());
        // AppEnvironment is initialised first, so getFingerprint can give this device's
        // fingerprint for the click recorded below.
        AppEnvironment.getInstance().init(app);
        // This click comes from a different fingerprint with code OTHER; the install must match
        // this device's click, K7Q2, instead.
        server.recordClick("luoxiaoluo-local", "another|device|1x1",
                Collections.singletonMap("invitation_code", "OTHER"));
        server.recordClick("luoxiaoluo-local", AppEnvironment.getInstance().getFingerprint(),
                Collections.singletonMap("invitation_code", "K7Q2"));

        ShareInstall.getInstance().init(app);
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        ShareInstall.getInstance().getInstallParams(answers::add);
        // Waits up to 30 seconds; a null here would make the JSON parse fail.
        String info = answers.poll(30, TimeUnit.SECONDS);
        assertEquals("K7Q2", new JSONObject(info).getString("invitation_code"));

        // asked once per install: a later call gives the same parameters without a new request
        ShareInstall.getInstance().getInstallParams(answers::add);
        assertEquals(info, answers.poll(30, TimeUnit.SECONDS));
        // Exactly one install on the server shows that the second call was answered without a new
        // request, and that request carried the app key.
        assertEquals(1, server.installs().size());
        assertEquals("luoxiaoluo-local", server.installs().get(0).get("appkey"));
    }

    @Test
    public void unknownAppKeyGivesNoParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = AttributionServer.start(0, "some-other-app");
        System.setProperty(NetManager.SERVER_PROPERTY, server.url());
        ShareInstall.getInstance().init(app);
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        ShareInstall.getInstance().getInstallParams(answers::add);
        // With an app key the server does not know, the callback receives an empty string and no
        // install is recorded.
        assertEquals("", answers.poll(30, TimeUnit.SECONDS));
        assertTrue(server.installs().isEmpty());
    }

    @Test
    public void missingManifestKeyStopsInit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        // Setting metaData to null removes the AppKey entry from the manifest, so init finds no
        // key.
        org.robolectric.Shadows.shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        // A one-element array lets the anonymous listener store its result where the test can read
        // it afterwards.
        final String[] error = new String[1];
        ShareInstallInitializer.getInstance().init(app, null, new SDKInitListener() {
            @Override
            public void onSuccess() {
                error[0] = "success";
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });
        // error[0] is read as soon as init returns, so the listener must already have been called;
        // the message asks for the ShareInstall AppKey to be configured in AndroidManifest.xml.
        assertEquals("请在AndroidManifest.xml中配置ShareInstall提供的AppKey", error[0]);
    }
}
