/*
 * A loopback HTTP server stands in for the model server. It records each request URI and answers
 * every path under /models/ with fixed bytes, except a path ending in /gone_model, which gets a
 * 404. The manager reaches it through a system property set before CVCenter is initialised with an
 * app id. Loads finish on other threads, so each test reads the callback's outcome from a queue
 * with a timeout, as one string.
 */
package com.talvetra.resdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.talvetra.cvcenter.CVCenter;
import com.talvetra.cvcenter.constances.DetectorConstance;
import com.talvetra.resdownloader.manager.ModelResourceManager;
import com.talvetra.resdownloader.utils.SDKConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The model sync: each item goes from the download handler to the config handler; CVCenter's detectors use it. */
@RunWith(RobolectricTestRunner.class)
public class ModelResourceSyncTest {

    /**
     * Body served for every known model; an installed file must hold exactly these bytes.
     */
    private static final byte[] MODEL = "model-bytes".getBytes();
    private HttpServer http;
    /**
     * Capacity 4: add throws if a test produces more outcomes than that.
     */
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress for the
        // property; backlog 0 takes the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/models/", ex -> {
            requests.add(ex.getRequestURI().toString());
            boolean known = !ex.getRequestURI().getPath().endsWith("/gone_model");
            // A length of -1 tells the JDK server there is no body, so the 404 carries none.
            ex.sendResponseHeaders(known ? 200 : 404, known ? MODEL.length : -1);
            try (OutputStream os = ex.getResponseBody()) {
                if (known) {
                    os.write(MODEL);
                }
            }
        });
        http.start();
        // Cleared again in tearDown, so nothing later reaches the stopped server.
        System.setProperty(ModelResourceManager.SERVER_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
        // The app id given here comes back as the appid query parameter in the detector test.
        CVCenter.getInstance().init(RuntimeEnvironment.getApplication(), new SDKConfig() {
            @Override
            public String getAppId() {
                return "app-1";
            }
        });
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        http.stop(0);
        System.clearProperty(ModelResourceManager.SERVER_PROPERTY);
    }

    /**
     * Each callback becomes one string on results: "ok", or the errno followed by the reason.
     */
    private ModelLoadCallback recorder() {
        return new ResourceCallbackAdapter() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onFailed(int errno, String failReason) {
                results.add(errno + " " + failReason);
            }
        };
    }

    @Test
    public void downloadedModelIsInstalledWhereItIsLookedUp() throws Exception {
        // Checked before loading so the non-null result below comes from this download.
        assertNull(ModelResourceManager.getInstance().getResource("face_model"));
        ModelResourceManager.getInstance().loadSource(recorder(), "face_model");
        assertEquals("ok", results.poll(30, TimeUnit.SECONDS));
        assertNotNull(ModelResourceManager.getInstance().getResource("face_model"));
        // The file the manager returns is compared byte for byte with what the server sent.
        assertArrayEquals(MODEL, Files.readAllBytes(ModelResourceManager.getInstance().getResource("face_model").toPath()));
    }

    @Test
    public void missingModelStopsTheChainWithThePatchError() throws Exception {
        ModelResourceManager.getInstance().loadSource(recorder(), "gone_model");
        String result = results.poll(30, TimeUnit.SECONDS);
        // startsWith lets the reason carry more text after the errno-4 prefix.
        assertTrue(result, result.startsWith("4 download patch file error"));
        assertNull(ModelResourceManager.getInstance().getResource("gone_model"));
    }

    @Test
    public void faceDetectorFetchesItsModelsForTheAppThenFailsInTheNativeLoad() throws Exception {
        CVCenter.getInstance().prepareDetector(recorder(), DetectorConstance.DETECTOR_TYPE_FACE);
        // Error 13 arrives after the downloads, so the two requests below are already queued and
        // poll needs no wait.
        assertEquals("13 detector type 1 did not load its models", results.poll(10, TimeUnit.SECONDS));
        // The fa model is asked for before the small_fd model, each with the app id as query.
        assertEquals("/models/mmcv_android_fa_model?appid=app-1", requests.poll());
        assertEquals("/models/mmcv_android_small_fd_model?appid=app-1", requests.poll());
    }
}
