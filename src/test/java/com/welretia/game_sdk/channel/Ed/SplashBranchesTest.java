/*
 * Runs EdActivity, the launcher splash, through its branches with a TestServer standing in for the
 * ad lookup, the ad media and the report endpoint. setUp points the WelretiaOtherAds and TuttiData
 * URL statics at that server and resets EdActivity's static flags, so each test starts like a
 * fresh process. Each test sets the lookup answer, and some also the settings through
 * Host.useSettings, builds the splash and follows the started intents with nextStarted: the popup
 * or video ad, the link or download a click starts, then the main activity named by the
 * MainActivity string. Report bodies read back from the server show which events were sent.
 */
package com.welretia.game_sdk.channel.Ed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.VideoView;

import org.robolectric.RuntimeEnvironment;

import com.welretia.Host;
import com.welretia.TestServer;
import com.welretia.game.sdk.Function.CacheManager;
import com.welretia.game.sdk.Function.popup.PopupActivity;
import com.welretia.game.sdk.download.DownloadService;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.ResUtil;
import com.welretia.sdk.R;
import com.welretia.sdk.channel.csj.ad.CSJAd;
import com.welretia.sdk.channel.splash.SplashActivity;
import com.welretia.sdk.channel.splash.Utils;
import com.welretia.sdk.plugin.WelretiaOtherAds;
import com.welretia.tuttidata.api.TuttiData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Base64;

/**
 * The branches of the launcher splash, with the ad lookup, the media and the analytics on a test server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashBranchesTest {
    /**
     * Ad image bytes served at /ad.png; a test compares the cached file's length with this
     * array's.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        // Only /report is answered up front; each test adds /lookup and the media path it needs.
        server = new TestServer().answer("/report", 200, "{\"code\":0,\"message\":\"ok\"}");
        Host.setStatic(WelretiaOtherAds.class, "lookupUrl", server.url("/lookup"));
        Host.setStatic(TuttiData.class, "reportUrl", server.url("/report"));
        // A new process: the splash keeps its flags in statics.
        Host.setStatic(EdActivity.class, "Continue_flag", 0);
        Host.setStatic(EdActivity.class, "CSJ_skip_flag", false);
        Host.setStatic(EdActivity.class, "Mode_flag", false);
        Host.setStatic(EdActivity.class, "Loading_flag", false);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private String lookup(boolean continuous) {
        return lookup(continuous, "eidos1", "png", "https://game.example/page");
    }

    /**
     * Builds a lookup reply with one available ad whose ossUrl is /ad.<suffix> on this server, for
     * example /ad.mp4 for suffix mp4, whose link list holds the given link and whose package list
     * is empty; continuous picks between the on-change and continuity branches.
     */
    private String lookup(boolean continuous, String adType, String suffix, String link) {
        return "{\"status\":1,\"content\":{\"continuous\":" + continuous + ",\"availableAds\":[{\"adPosId\":\"pos-7\","
                + "\"adType\":\"" + adType + "\",\"orientation\":\"portrait\",\"fileSuffix\":\"" + suffix + "\",\"ossUrl\":\""
                + server.url("/ad." + suffix) + "\",\"link\":[\"" + link + "\"],\"packageName\":[]}]}}";
    }

    private Intent nextStarted() throws InterruptedException {
        // Waits for a start and then takes it, so successive calls consume the application's
        // started intents in order.
        Host.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 20);
        return shadowOf(app).getNextStartedActivity();
    }

    private String mainActivity() {
        return app.getString(R.string.MainActivity);
    }

    @Test
    public void onChangeShowsTheLookupAdReportsItsIdsAndClosesToTheMainActivity() throws Exception {
        server.answer("/lookup", 200, lookup(false)).answer("/ad.png", 200, PNG);
        Robolectric.buildActivity(EdActivity.class).setup();

        Intent popupIntent = nextStarted();
        assertEquals(PopupActivity.class.getName(), popupIntent.getComponent().getClassName());
        assertEquals("eidos1", popupIntent.getStringExtra("type"));
        // The popup starts only once the png is cached: the cached file already has the served
        // length.
        assertEquals(PNG.length, new File(CacheManager.getInstance().cachedPath).length());

        ActivityController<PopupActivity> popup = Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().windowFocusChanged(true);
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // Clicking the image opens the ad's link as the next started activity; closing then starts
        // the main activity.
        window.getContentView().findViewById(ResUtil.getId(app, "iv")).performClick();
        assertEquals("https://game.example/page", nextStarted().getDataString());
        window.getContentView().findViewById(ResUtil.getId(app, "close")).performClick();
        assertTrue(popup.get().isFinishing());
        assertEquals(mainActivity(), nextStarted().getComponent().getClassName());

        // Two reports are expected; each must name pos-7 in its first adEventInfoList entry and be
        // a display or a click.
        Host.runUntil(() -> server.requests("/report").size() == 2, 20);
        for (TestServer.Request report : server.requests("/report")) {
            JSONObject info = new JSONObject(report.body).getJSONArray("adEventInfoList").getJSONObject(0);
            assertEquals("pos-7", info.getString("adPosId"));
            assertTrue(info.getString("adEventType").matches("display|click"));
        }
    }

    @Test
    public void aClickOnTheVideoAdsApkLinkStartsTheDownloadOnceEdActivityHasThePermission() throws Exception {
        String apk = "https://game.example/game.apk";
        // An eidos4 ad with an mp4 suffix and an apk link: the splash plays the video in its own
        // content view.
        server.answer("/lookup", 200, lookup(false, "eidos4", "mp4", apk)).answer("/ad.mp4", 200, "any video bytes");
        EdActivity activity = Robolectric.buildActivity(EdActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The video is the last child added to the content view; waiting for its type means the
        // media was fetched and shown.
        Host.runUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof VideoView, 20);

        content.getChildAt(content.getChildCount() - 1).performClick();
        // A click on the apk link asks EdActivity itself for permission with request code 1.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Granting it starts DownloadService, with the link kept in JumpToURL.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(apk, JumpToURL.getInstance().getURL());
    }

    @Test
    public void onContinuityShowsTheNetworkSplashThenThePreloadedAdThenTheMainActivityEachTime() throws Exception {
        server.answer("/lookup", 200, lookup(true)).answer("/ad.png", 200, PNG);
        for (int round = 1; round <= 2; round++) { // the second splash runs in the same process
            Robolectric.buildActivity(EdActivity.class).setup();

            Intent popupIntent = nextStarted();
            // The png is fetched once across both rounds: the second splash reuses what the first
            // preloaded.
            assertEquals(1, server.requests("/ad.png").size());
            assertTrue(logged("WelretiaSDK", "onAdShow") && logged("WelretiaSDK", "onAdTimeOver"));
            assertEquals("eidos1", popupIntent.getStringExtra("type"));
            Robolectric.buildActivity(PopupActivity.class, popupIntent).setup().windowFocusChanged(true);
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ResUtil.getId(app, "close")).performClick();
            assertEquals(mainActivity(), nextStarted().getComponent().getClassName());
            // Display reports add up, one after round 1 and two after round 2; the count is copied
            // to a final local because the lambda cannot capture the loop variable round.
            long displays = round;
            Host.runUntil(() -> server.requests("/report").stream()
                    .filter(r -> r.body.contains("\"adEventType\":\"display\"")).count() == displays, 20);
        }
        server.answer("/lookup", 500, "{}"); // a later splash without ads shows none of the earlier ones
        Robolectric.buildActivity(EdActivity.class).setup();
        assertEquals(mainActivity(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void onFailedWithoutNetworkSplashIdsRetriesOnceThenOpensTheMainActivity() throws Exception {
        server.answer("/lookup", 500, "{}");
        // Channel 1 with no network splash ids in the settings and a failing lookup: the retry
        // message is logged exactly once before the main activity opens.
        Host.useSettings("WELRETIA_CHANNEL=1\n");
        Robolectric.buildActivity(EdActivity.class).setup();

        assertEquals(mainActivity(), nextStarted().getComponent().getClassName());
        assertEquals(1, ShadowLog.getLogsForTag("WelretiaSDK").stream().filter(log -> log.msg.equals("重新获取")).count());
        assertTrue(logged("WelretiaSDK", "经过三秒获取开屏参数获取不到 不展示"));
    }

    @Test
    public void gdtSplashReportsItsShowAndClickThenItsDismissOpensTheMainActivity() throws Exception {
        // An empty availableAds list leaves no lookup ad, so the splash configured by the GDT_*
        // settings runs instead.
        server.answer("/lookup", 200, "{\"status\":1,\"content\":{\"continuous\":false,\"availableAds\":[]}}");
        Host.useSettings("WELRETIA_CHANNEL=1\nGDT_APPID=1101\nGDT_AD_SPLASH=8863\n");
        EdActivity activity = Robolectric.buildActivity(EdActivity.class).setup().get();
        // onADExposure in the log marks that splash as shown; its view is then the last child of
        // the content view, which the test clicks.
        Host.runUntil(() -> logged("WelretiaSDK", "onADExposure"), 20);
        ViewGroup container = activity.findViewById(android.R.id.content);
        container.getChildAt(container.getChildCount() - 1).performClick();

        assertEquals(mainActivity(), nextStarted().getComponent().getClassName());
        // Two reports, one for each event name below, each with the channel parameter shown.
        Host.runUntil(() -> server.requests("/report").size() == 2, 20);
        for (String event : new String[]{"开屏-展示", "开屏-点击"}) {
            assertTrue(logged("TalkingDataGA", event));
            assertTrue(server.requests("/report").stream().anyMatch(report -> report.body.contains(
                    "\"eventName\":\"" + event + "\",\"params\":{\"广告渠道\":\"广点通\"}")));
        }
    }

    @Test
    public void channel999GoesToTheChannelSplashWhoseShowTheAdChannelReportsOnce() throws Exception {
        server.answer("/lookup", 500, "{}");
        // Channel 999 with CSJ_* ids sends the launcher on to SplashActivity instead of showing an
        // ad itself.
        Host.useSettings("WELRETIA_CHANNEL=999\nCSJ_AD_APPID=5001\nCSJ_AD_SPLASH=887\n");
        Robolectric.buildActivity(EdActivity.class).setup();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertEquals(mainActivity(), nextStarted().getComponent().getClassName());
        // SplashActivity leaves the show preference set when it opens the main activity.
        assertTrue(Utils.readPreferences("show"));

        // Building a CSJAd on an activity turns show back to false and sends one show report.
        new CSJAd(Robolectric.buildActivity(Activity.class).setup().get());
        Host.runUntil(() -> !Utils.readPreferences("show"), 20);
        Host.runUntil(() -> server.requests("/report").size() == 1, 20);
        assertTrue(server.requests("/report").get(0).body.contains("\"eventName\":\"开屏-展示\""));
        // Five more seconds of looper time bring no second report, so the show is reported once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, server.requests("/report").size());
    }

    /**
     * Matches a substring of any message under the tag.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
