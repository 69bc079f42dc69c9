/*
 * Tests three parts of the media log client. EncryptionManager's AES wrapping of request params
 * and responses is checked using its own key, read by reflection. BaseApiRequest is run against a
 * loopback HttpServer to see how an answer without an ec field is treated. MediaLogsTools is
 * checked for the interval sizes it writes into a pull-watch record after two samples.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;
import com.talvetra.medialog.adapter.BaseApiRequest;
import com.talvetra.medialog.adapter.JsonOfMediaCfgv1;
import com.talvetra.medialog.api.base.RequestResponse;
import com.talvetra.medialog.api.http.EncryptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
public class MediaLogRequestTest {

    @Test
    public void encryptedParamsAndAnswerRoundTrip() throws Exception {
        EncryptionManager manager = new EncryptionManager();
        // The AES key is a private field; reading it lets the test decrypt and encrypt with the
        // same key the manager uses.
        Field f = EncryptionManager.class.getDeclaredField("aesKey");
        f.setAccessible(true);
        SecretKey key = (SecretKey) f.get(manager);
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");

        String params = "{\"roomid\":\"r1\",\"uid\":\"42\"}";
        aes.init(Cipher.DECRYPT_MODE, key);
        // getMzip is checked by undoing it: Base64-decode, AES-decrypt, then Base64-decode again,
        // which must give back the JSON exactly.
        byte[] encoded = aes.doFinal(Base64.decode(manager.getMzip(params), Base64.DEFAULT));
        assertEquals(params, new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8));
        // the AES key travels RSA-encrypted for the 2048-bit public key
        assertEquals(256, Base64.decode(manager.getMsc(), Base64.DEFAULT).length);

        aes.init(Cipher.ENCRYPT_MODE, key);
        // A response is built the other way round, Base64 of the JSON and then AES, and
        // decryptResponseBody must return the plain JSON.
        byte[] answer = aes.doFinal(Base64.encode("{\"ec\":0}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        assertEquals("{\"ec\":0}", manager.decryptResponseBody(answer));
    }

    /**
     * A minimal subclass that lets the generic request run against a test URL; the two nulls are
     * passed on unchanged.
     */
    static class ConfigRequest extends BaseApiRequest<JsonOfMediaCfgv1> {
        ConfigRequest(String url) {
            super(url, null, null);
        }
    }

    @Test
    public void answerWithoutErrorCodeIsAServerDataError() throws Exception {
        // Bound to loopback on port 0, so a free port is chosen; the actual port is read back to
        // build the URLs.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // Only /ok answers with ec 0; every other path gets a body that has data but no ec.
            byte[] body = (ex.getRequestURI().getPath().equals("/ok") ? "{\"ec\":0,\"em\":\"\"}" : "{\"data\":{}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort();
            RequestResponse<JsonOfMediaCfgv1> ok = new ConfigRequest(base + "/ok").executeSync();
            assertTrue(ok.isSuccess());
            RequestResponse<JsonOfMediaCfgv1> bad = new ConfigRequest(base + "/bad").executeSync();
            assertFalse(bad.isSuccess());
            // An answer missing ec comes back as ec -3 with a server data error message.
            assertEquals(-3, bad.getEc());
            assertEquals("服务器数据异常", bad.getEm());
        } finally {
            // Runs in finally, so a failed assertion does not leave the server running.
            http.stop(0);
        }
    }

    @Test
    public void pullWatchReportsClampedIntervalSizes() {
        MediaLogsValOfPush push = new MediaLogsValOfPush();
        push.aReceiveSize = 100;
        push.vReceiveSize = 300;
        // The first call only sets the baseline of 100 audio and 300 video received.
        MediaLogsTools.fillV3PullWatch(push, new MediaLogsType.V3PullWatch());
        push.aReceiveSize = 50;
        push.vReceiveSize = 600;
        // Second sample: audio fell from 100 to 50, while video rose by 300.
        String record = MediaLogsTools.fillV3PullWatch(push, new MediaLogsType.V3PullWatch());
        // The record is wrapped in one character at each end, which is stripped before splitting
        // on commas.
        String[] columns = record.substring(1, record.length() - 1).split(",");
        assertEquals("300", columns[2]); // total: the audio drop counts as 0
        // Video interval: 600 - 300 = 300.
        assertEquals("300", columns[3]);
        // The audio interval of 50 - 100 is clamped to 0 instead of -50.
        assertEquals("0", columns[4]);
    }
}
