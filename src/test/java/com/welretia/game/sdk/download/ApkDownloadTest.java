/*
 * Starts an HTTPS server whose /game.apk handler sends the first 5000 of 10000 patterned bytes and
 * then blocks on the rest latch, so a test can watch the half-way state or cut the connection
 * there. askDownload replays the popup path: JumpToURL.toUrl on the apk link, a granted answer to
 * permission request 1, and the DownloadService start command that follows. The service is built
 * once per test and reused, so a second call reaches the running service. status and length are
 * volatile because the handler reads them on a pool thread while a test switches to a 404 or a
 * chunked reply between calls.
 */
package com.welretia.game.sdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.welretia.Host;
import com.welretia.TestServer;
import com.welretia.game.sdk.Function.popup.PopupActivity;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.tuttidata.api.TuttiData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A popup's apk link, the storage permission answer (request code 1), DownloadService's https
 * download from a server on 127.0.0.1 (self-signed for ip 127.0.0.1, trusted through the JVM's trust
 * store settings), and the install through TDFileProvider. Conscrypt is off: it keeps the first default
 * trust store it reads for the whole JVM, where the JVM's own TLS reads the settings at each SSLContext.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApkDownloadTest {
    /**
     * A PKCS12 resource next to this class; it is the server's key store and, through the system
     * properties, the client's trust store.
     */
    private static final String STORE = "https-127.0.0.1.p12";
    /**
     * The toast text shown for a failed download, compared verbatim.
     */
    private static final String FAILED = "下载失败，网络异常";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * 10000 bytes, which the handler sends in two halves of 5000.
     */
    private final byte[] apk = new byte[10000];
    /**
     * Holds back the second half of the body until counted down; stopServers counts it down too,
     * so no handler stays blocked.
     */
    private final CountDownLatch rest = new CountDownLatch(1);
    private final AtomicInteger apkRequests = new AtomicInteger();
    /**
     * 200 serves the body; any other value is sent as that status with no body.
     */
    private volatile int status = 200;
    /**
     * A positive value is sent as the Content-Length; 0 makes HttpServer use chunked encoding.
     */
    private volatile long length = apk.length;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private HttpsServer server;
    private TestServer reports;
    private ServiceController<DownloadService> service;
    /**
     * Raised by one for each start command, as the service gets a new startId for each start.
     */
    private int startId;

    @Before
    public void startServers() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // i * 31 cast to a byte gives a repeating pattern that is not all zeros; for example
            // index 1 holds 31 and index 9 holds 279 - 256 = 23.
            apk[i] = (byte) (i * 31);
        }
        char[] pass = "testpass".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream(STORE)) {
            keys.load(in, pass);
        }
        // SunJSSE is named so the server runs on the JVM's own TLS, not on Conscrypt.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        // The server needs only its key; trust managers and randomness take the defaults.
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/game.apk", exchange -> {
            apkRequests.incrementAndGet();
            if (status != 200) {
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
                return;
            }
            // The headers go out with length as Content-Length, then the first 5000 bytes are
            // flushed before the handler waits on rest for the remaining 5000.
            exchange.sendResponseHeaders(200, length);
            OutputStream out = exchange.getResponseBody();
            out.write(apk, 0, 5000);
            out.flush();
            try {
                rest.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(apk, 5000, apk.length - 5000);
            out.close();
        });
        server.setExecutor(pool); // not the dispatcher: stop(0) must close a connection whose handler waits
        server.start();
        // The client's default SSLContext trusts what the JVM's trust store settings name.
        System.setProperty("javax.net.ssl.trustStore", Paths.get(getClass().getResource(STORE).toURI()).toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "testpass");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // Every report gets a code 0 answer, and TuttiData's reportUrl static is pointed here, so
        // report bodies can be read from the request log.
        reports = new TestServer().answer("/report", 200, "{\"code\":0,\"message\":\"ok\"}");
        Host.setStatic(TuttiData.class, "reportUrl", reports.url("/report"));
        // Each test has its own data folder; the provider keeps the first one's roots.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void stopServers() {
        // Counted down first, so a handler still blocked on rest can return before the server
        // stops.
        rest.countDown();
        server.stop(0);
        pool.shutdownNow();
        reports.close();
        // Clearing the trust store settings keeps this test's store from reaching SSLContexts made
        // later in the JVM.
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /** A popup's jump to the apk link, the granted permission, and the start of the service. */
    private void askDownload() {
        // As EidosLoader starts it; "eidosAll2" has no close timer.
        Intent intent = new Intent(app, PopupActivity.class).putExtra("type", "eidosAll2").putExtra("IsGif", "no");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).create().start().resume().get();
        // The link uses the port the server chose; eidos2 and pos7 reappear in the download report
        // checked later.
        JumpToURL.getInstance().toUrl(popup, "eidos2", "pos7", "https://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "");
        ShadowActivity.PermissionsRequest request = shadowOf(popup).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // The permission request shows up as a started activity with this action; reading it here
        // also takes it off that queue.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(popup).getNextStartedActivity().getAction());
        // The test answers the request as the system dialog would, and the grant starts the
        // service.
        popup.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(popup).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // The service is created only once per test; later calls send another start command to the
        // same instance.
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, started).create();
        }
        // startId grows by one per call: 1 for the first download, 2 for the repeat.
        service.withIntent(started).startCommand(0, ++startId);
    }

    private boolean progressShown(int percent) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            // A notification matches only when both the progress extra and the text agree, for
            // example 50 and the text 下载50%.
            if (n.extras.getInt(Notification.EXTRA_PROGRESS) == percent
                    && ("下载" + percent + "%").equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void apkLinkDownloadsOnceReportsAndInstallsThroughTheFileProvider() throws Exception {
        askDownload();
        // 50 percent is reached when the first half arrives: the handler blocks after 5000 of
        // 10000 bytes.
        Host.runUntil(() -> progressShown(50), 30);
        // While the download runs, the ApkInfo preference holds its URL.
        assertEquals(JumpToURL.getInstance().getURL(), FileUtil.getPreferences(app, "ApkInfo", "url"));

        askDownload(); // the same url while "ApkInfo" holds it
        // The second half is released only after the repeat start, and apkRequests stays at 1, so
        // the repeat did not fetch the file again.
        rest.countDown();
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30);

        // The install intent views the apk through a content URI from the app's own FileProvider
        // authority and grants read access to it.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(app.getPackageName() + ".welretia.fileprovider", install.getData().getAuthority());
        // Reading the URI back through the content resolver shows that all 10000 bytes reached the
        // file.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
        assertEquals(1, apkRequests.get());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        // Once the download completes, the ApkInfo url is reset to empty, so the same link can be
        // fetched again.
        assertEquals("", FileUtil.getPreferences(app, "ApkInfo", "url"));
        String event = "{\"adPosId\":\"pos7\",\"adType\":\"eidos2\",\"adEventType\":\"download\",\"number\":1}";
        // The report comes apart from the install, so the test waits for a request body that
        // contains this event.
        Host.runUntil(() -> reports.requests("/report").stream().anyMatch(r -> r.body.contains(event)), 30);
    }

    @Test
    public void failedDownloadsDeleteThePartialFileClearApkInfoAndToast() throws Exception {
        // A 404 with no body makes the first attempt fail at once.
        status = 404;
        askDownload();
        // The failure text is the latest of the two toasts shown by then.
        Host.runUntil(() -> ShadowToast.shownToastCount() == 2, 30);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals("", FileUtil.getPreferences(app, "ApkInfo", "url"));

        // Cleared, the same url downloads again; the server goes down halfway through the body.
        status = 200;
        length = 0; // chunked
        askDownload();
        // Waits until exactly the first half, 5000 bytes, is on disk while the handler blocks on
        // rest.
        Host.runUntil(() -> service.get().apkFile != null && service.get().apkFile.length() == 5000, 30);
        // stop(0) drops the open connection while its handler still waits, which the pool executor
        // set in startServers allows.
        server.stop(0);
        // Two more toasts follow, the latest again the failure text.
        Host.runUntil(() -> ShadowToast.shownToastCount() == 4, 30);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        assertEquals(2, apkRequests.get());
        // The partial file is deleted, no install starts and the progress notification is removed
        // in the end.
        assertFalse(service.get().apkFile.exists());
        assertEquals("", FileUtil.getPreferences(app, "ApkInfo", "url"));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        Host.runUntil(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 0, 30);
    }

    @Test
    public void onApi24TheInstallGoesThroughTheFileProviderToo() throws Exception {
        // SDK_INT is forced to 24 for this test; rest is released first, so the download runs
        // straight through.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        rest.countDown();
        askDownload();
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30);
        // On API 24 the install data is a content URI as well.
        assertEquals("content", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }
}
