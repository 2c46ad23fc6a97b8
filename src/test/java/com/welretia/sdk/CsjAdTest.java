/*
 * Drives CSJAd through IAds on a Robolectric activity, idling the main looper by hand so that ad
 * callbacks run at known points. setUp clears AdSDK's static instance and cached ads and points
 * TuttiData's reportUrl at this test's own TestServer, which tearDown closes. assertSent checks
 * each show or click twice: as a TalkingDataGA log line and as JSON posted to "/report". One test
 * swaps the settings through Host.useSettings to reach the native interstitial dialog and a top
 * banner.
 */
package com.welretia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.welretia.Host;
import com.welretia.TestServer;
import com.welretia.sdk.channel.csj.ad.AdSDK;
import com.welretia.sdk.channel.csj.ad.CSJAd;
import com.welretia.tuttidata.api.TuttiData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The CSJ ad channel as a game calls it, with the shipped settings and the CSJ stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CsjAdTest {
    /**
     * JUnit builds a new instance for every test, so every test gets its own server.
     */
    private final TestServer server;
    private Activity activity;

    public CsjAdTest() throws Exception {
        server = new TestServer();
    }

    @Before
    public void setUp() throws Exception {
        // AdSDK is a process singleton: each test starts as a fresh process would.
        for (String field : new String[]{"instance", "mTTRewardVideoAd", "mTTFullAd", "mTTNativeAd"}) {
            // The cached ads are cleared along with the instance, so an ad that one test loaded
            // cannot be shown by the next.
            Host.setStatic(AdSDK.class, field, null);
        }
        Host.setStatic(TuttiData.class, "reportUrl", server.url("/report"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void rewardedVideoCompletesReportsAndLoadsTheNext() throws Exception {
        IAds ads = new CSJAd(activity);
        idle();
        // The first TTAdSdk log carries the app id and name from the shipped settings, so
        // initialisation used them.
        assertTrue(ShadowLog.getLogsForTag("TTAdSdk").get(0).msg.contains("appId=5001121, appName=Welretia_Game"));
        AtomicInteger completed = new AtomicInteger();
        // Idling after construction let the video load, so this call completes at once and the
        // count becomes 1.
        ads.rewardedVideoAd(completed::incrementAndGet);
        idle();
        assertEquals(1, completed.get());
        assertSent("激励-展示");
        assertSent("激励-完整播放");
        // The second show also completes, so a new video was loaded after the first finished.
        ads.rewardedVideoAd(completed::incrementAndGet);
        idle();
        assertEquals(2, completed.get());
    }

    @Test
    public void rewardedVideoNotYetLoadedShowsTheToastAndLoads() throws Exception {
        IAds ads = new CSJAd(activity);
        AtomicInteger completed = new AtomicInteger();
        ads.rewardedVideoAd(completed::incrementAndGet);
        // The toast appears before any idling. Idling afterwards loads a video but does not play
        // it, so the count stays 0.
        assertEquals("正在加载广告请稍后播放", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(0, completed.get());
    }

    @Test
    public void fullScreenInterstitialShowsOnceWithin30Seconds() throws Exception {
        IAds ads = new CSJAd(activity);
        idle();
        ads.interstitialAd();
        idle();
        assertSent("插屏-展示");
        ads.interstitialAd();
        idle();
        // A second call right after the first adds no show log, so the count stays at 1.
        assertEquals(1, shows("插屏-展示"));
        // Advancing the looper's clock 30 seconds lets the third call show again, so the limit is
        // counted in looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        ads.interstitialAd();
        idle();
        assertEquals(2, shows("插屏-展示"));
        // With the shipped settings the interstitial never uses the native dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialCalledBeforeItsVideoLoadedShowsItOnTheNextCall() throws Exception {
        IAds ads = new CSJAd(activity);
        // A first call before any idling only starts the load; the next call shows the loaded ad.
        ads.interstitialAd();
        idle();
        assertEquals(0, shows("插屏-展示"));
        ads.interstitialAd();
        idle();
        assertEquals(1, shows("插屏-展示"));
    }

    @Test
    public void bannerIsAddedAtTheBottomAndReportsShowAndClick() throws Exception {
        IAds ads = new CSJAd(activity);
        idle();
        ads.bannerAd();
        idle();
        View banner = lastContentChild();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertSent("横幅-展示");
        // The click is reported synchronously, with no idle in between.
        banner.performClick();
        assertSent("横幅-点击");
        ads.bannerAd();
        idle();
        // A second bannerAd call detaches the previous banner view.
        assertNull(banner.getParent()); // the next banner takes its place
    }

    @Test
    public void onlyTheInterstitialIdShowsTheNativeDialogAndBannerOnTop() throws Exception {
        // Only these four keys are set, and CSJ_AD_BANNER_BOTTOM=false places the banner at the
        // top.
        Host.useSettings("CSJ_AD_APPID=5001\nCSJ_AD_INTERATION=9451\nCSJ_AD_BANNER=9452\nCSJ_AD_BANNER_BOTTOM=false\n");
        IAds ads = new CSJAd(activity);
        idle();
        ads.interstitialAd();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertSent("插屏-展示");
        // Clicking the image reports a click, and the close icon dismisses the dialog.
        dialog.findViewById(R.id.native_insert_ad_img).performClick();
        assertSent("插屏-点击");
        dialog.findViewById(R.id.native_insert_close_icon_img).performClick();
        assertFalse(dialog.isShowing());

        ads.bannerAd();
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) lastContentChild().getLayoutParams()).gravity);
    }

    private View lastContentChild() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The view added most recently to the content frame is its last child, which is the banner
        // here.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private static void idle() {
        // Runs only the tasks due now, without advancing the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long shows(String name) {
        // The trailing space after the name keeps one event name from counting the log lines of
        // another that begins with it.
        return ShadowLog.getLogsForTag("TalkingDataGA").stream()
                .filter(log -> log.msg.startsWith("onEvent " + name + " ")).count();
    }

    /** The event went to TalkingData and, as JSON, to the TuttiData server, with the channel 穿山甲. */
    private void assertSent(String name) throws Exception {
        assertTrue(ShadowLog.getLogsForTag("TalkingDataGA").stream()
                .anyMatch(log -> log.msg.equals("onEvent " + name + " {广告渠道=穿山甲}")));
        String json = "{\"eventName\":\"" + name + "\",\"params\":{\"广告渠道\":\"穿山甲\"}}";
        // Posting is asynchronous, so the check waits until some report body contains this
        // fragment. Other fields may surround it in the body.
        Host.runUntil(() -> server.requests("/report").stream().anyMatch(r -> r.body.contains(json)), 20);
    }
}
