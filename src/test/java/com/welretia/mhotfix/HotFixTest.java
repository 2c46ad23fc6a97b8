/*
 * Runs the hot fix's start under Robolectric against a local TestServer that plays the recover
 * server. App overwrites RecoverManager's static recoverUrl while the application is created, so
 * the start's request goes to "/start", which answers "{}". The @Before method waits for the log
 * line that reply produces. Each test then uses recoverAnswers to give a new path a reply and
 * point recoverUrl at it, and calls HotFixManager.getInstance().create. Requests are told apart by
 * path, and results are read from the server's recorded requests, the WelretiaFix log, started
 * activities and shown dialogs.
 */
package com.welretia.mhotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.welretia.DeviceApplication;
import com.welretia.Host;
import com.welretia.TestServer;
import com.welretia.game_sdk.channel.Ed.EdActivity;
import com.welretia.recover.RecoverCallback;
import com.welretia.recover.RecoverManager;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The hot fix as the app starts it, with the recover server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HotFixTest.App.class)
public class HotFixTest {
    /**
     * Static, so it already exists when Robolectric creates App, whose pointServers reads it. One
     * server serves the whole class and its recorded requests accumulate, which is why tests use
     * their own paths or compare against before.
     */
    static final TestServer server = startServer();

    /** The app's start, with the recover server pointed at the test server first. */
    public static class App extends DeviceApplication {
        @Override
        protected void pointServers() throws ReflectiveOperationException {
            // super runs first, so this url replaces whatever super set for recoverUrl.
            super.pointServers();
            Host.setStatic(RecoverManager.class, "recoverUrl", server.url("/start"));
        }
    }

    /**
     * A static field initializer cannot throw checked exceptions, so any failure to start the
     * server is rethrown as an AssertionError.
     */
    private static TestServer startServer() {
        try {
            return new TestServer().answer("/start", 200, "{}");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Application app;
    /**
     * Count of recorded requests once the start is handled; aReplyWithoutKeysDoesNothing compares
     * against it to show that no further request followed.
     */
    private int before;

    /** The start's request has been answered and its reply handled. */
    @Before
    public void started() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every test begins only after the start's reply has been logged, so a test's own requests
        // never race the start's request.
        Host.runUntil(() -> logged("不需要修复或返回的参数有误"), 20);
        before = server.requests.size();
    }

    private static boolean logged(String start) {
        // A prefix match, so the check holds whatever text the message carries after the given
        // start.
        return ShadowLog.getLogsForTag("WelretiaFix").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    /** Runs the main looper for this much real time. */
    private static void runFor(long millis) throws InterruptedException {
        // Wall-clock deadline: the looper keeps running until real time passes it, so delayed work
        // has the chance to fire.
        long end = System.currentTimeMillis() + millis;
        Host.runUntil(() -> System.currentTimeMillis() > end, 20);
    }

    /**
     * The reply is registered before recoverUrl changes, so the first request to the new url
     * already finds it.
     */
    private void recoverAnswers(String path, String reply) throws Exception {
        server.answer(path, 200, reply);
        Host.setStatic(RecoverManager.class, "recoverUrl", server.url(path));
    }

    private static String md5(byte[] bytes) throws Exception {
        // BigInteger(1, ...) reads the digest as a positive number, and %032x pads it with zeros,
        // so a digest whose first byte is 0x0a still gives 32 characters starting with "0a".
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private void sign(byte[] certificate) {
        // Replaces the signatures Robolectric reports for the app's own package, so code that
        // queries them sees this certificate.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(certificate)};
    }

    @Test
    public void aReplyWithoutKeysDoesNothing() throws Exception {
        assertEquals("POST", server.requests("/start").get(0).method);
        // No request in the next second beyond the start's request, so an empty reply starts no
        // download or retry.
        runFor(1000);
        assertEquals(before, server.requests.size());
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(HotFixManager.patcher.hasPendingFixes(app));
    }

    @Test
    public void serverAndAuthErrorsReachTheCallbackAsLoginFail() throws Exception {
        // Each status must reach onFailure as "login Fail" after exactly one request, so neither
        // is sent a second time. The "apk" key in the body must not turn the reply into onSuccess.
        for (int status : new int[]{500, 401}) { // Volley asks the retry policy about a 401
            server.answer("/fail" + status, status, "{\"apk\":{}}");
            Host.setStatic(RecoverManager.class, "recoverUrl", server.url("/fail" + status));
            List<String> outcomes = new ArrayList<>();
            RecoverManager.getInstance().requestRecover(app, new RecoverCallback() {
                @Override
                public void onSuccess(JSONObject reply) {
                    outcomes.add("success " + reply);
                }

                @Override
                public void onFailure(String message) {
                    outcomes.add(message);
                }
            });
            // The callback arrives asynchronously, so the looper is run until something has been
            // recorded.
            Host.runUntil(() -> !outcomes.isEmpty(), 20);
            assertEquals(List.of("login Fail"), outcomes);
            assertEquals(1, server.requests("/fail" + status).size());
        }
    }

    @Test
    public void patchesAreDownloadedCheckedMarkedAndAppliedOnRestart() throws Exception {
        byte[] version = "version patch".getBytes();
        // answer returns the server, so both patch paths are registered in one chain.
        server.answer("/v1/all.patch", 200, version).answer("/v1/one.patch", 200, "channel patch");
        // The channel patch's md5 is the version patch's: it is wrong.
        recoverAnswers("/patches", new JSONObject()
                .put("version", new JSONObject().put("file", server.url("/v1/all.patch")).put("md5", md5(version)))
                .put("channel", new JSONObject().put("file", server.url("/v1/one.patch")).put("md5", md5(version)))
                .toString());
        HotFixManager.getInstance().create(app);
        // The restart shows as a started activity, which the code starts once the patch work is
        // done.
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 30);

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(EdActivity.class.getName(), restart.getComponent().getClassName());
        File dir = new File(app.getFilesDir(), "hotfix");
        // The version patch matches its md5 and is kept under files/hotfix under its url's file
        // name. The channel patch fails the check and is not kept.
        assertTrue(new File(dir, "all.patch").isFile());
        assertFalse(new File(dir, "one.patch").exists());
        // Nothing is left pending once the restart has applied the patch.
        assertFalse(HotFixManager.patcher.hasPendingFixes(app));

        // The next request reports the applied version patch, and the app's facts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4";
        recoverAnswers("/next", "{}");
        HotFixManager.getInstance().create(app);
        Host.runUntil(() -> server.requests("/next").size() == 1, 20);
        JSONObject sent = new JSONObject(server.requests("/next").get(0).body);
        // Only the eight named keys are copied before comparing, and the count check below proves
        // that nothing else is sent. version_times is 1 for the applied version patch, and
        // channel_times is 0 because the channel patch was rejected.
        assertEquals(new JSONObject("{action:get_recover,app_udid:'10001',package:'com.welretia.sdk',"
                + "channel:'1',version:'2.4',deviceid:'" + DeviceApplication.DEVICE_ID + "',channel_times:0,version_times:1}").toString(),
                new JSONObject(sent, new String[]{"action", "app_udid", "package", "channel", "version",
                        "deviceid", "channel_times", "version_times"}).toString());
        assertEquals(8, sent.length());
    }

    @Test
    public void aPendingPatchAtStartIsAppliedBeforeTheRequest() throws Exception {
        // Marks a channel fix as pending before the start. The request then reports channel_times
        // 1 and version_times 0, so the pending fix was counted before the request was built.
        ChannelInfo.setFixFlag(app, "Fix_Single");
        recoverAnswers("/pending", "{}");
        HotFixManager.getInstance().create(app);
        Host.runUntil(() -> server.requests("/pending").size() == 1, 20);
        JSONObject sent = new JSONObject(server.requests("/pending").get(0).body);
        assertEquals(1, sent.getInt("channel_times"));
        assertEquals(0, sent.getInt("version_times"));
    }

    @Test
    public void apkReplyOnAReSignedAppWarnsOnceAnActivityExists() throws Exception {
        // Any three bytes differ from the official certificate, so the app looks re-signed.
        sign(new byte[]{1, 2, 3});
        // The activity is created and destroyed, so no activity is alive when the reply arrives.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        recoverAnswers("/apk", "{\"apk\":{\"file\":\"" + server.url("/official.apk") + "\"}}");
        HotFixManager.getInstance().create(app);
        Host.runUntil(() -> logged("检测到签名被修改"), 20);
        // The mismatch has been logged, but a further second passes with no dialog while no
        // activity exists.
        runFor(1000);
        assertNull(ShadowDialog.getLatestDialog());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20);
        runFor(1000);
        // After a new activity is created, exactly one dialog is shown, even after another second
        // of running.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The positive button opens the reply's apk url as ACTION_VIEW from that activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.url("/official.apk"), open.getDataString());
    }

    @Test
    public void apkReplyOnTheOfficiallySignedAppShowsNoDialogAndFetchesTheVersionPatch() throws Exception {
        // official.der is read from the classpath next to this class and becomes the app's
        // signature, so no mismatch should be found.
        try (InputStream in = getClass().getResourceAsStream("official.der")) {
            sign(in.readAllBytes());
        }
        // This activity stays alive, so the missing dialog is not caused by having no activity.
        Robolectric.buildActivity(Activity.class).setup();
        server.answer("/v2/all.patch", 200, "patch");
        recoverAnswers("/apk2", new JSONObject().put("apk", new JSONObject().put("file", server.url("/official.apk")))
                .put("version", new JSONObject().put("file", server.url("/v2/all.patch")).put("md5", md5("patch".getBytes()))).toString());
        HotFixManager.getInstance().create(app);
        Host.runUntil(() -> logged("需要更新apk"), 20);
        runFor(1000);
        // The apk reply is logged as needing an update but brings no signature warning. The
        // version patch in the same reply is still fetched.
        assertFalse(logged("检测到签名被修改"));
        assertNull(ShadowDialog.getLatestDialog());
        Host.runUntil(() -> server.requests("/v2/all.patch").size() == 1, 20);
    }
}
