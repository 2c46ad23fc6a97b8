/*
 * Drives the shared ResourceDisplayManager, MediaViewer and PreviewManager instances against a
 * TestServer that serves a generated PNG, a generated GIF and plain text as an mp4. Each test
 * loads a URL, waits for a listener event, then shows the ad and checks either the PopupActivity
 * intent and its type and IsGif extras, or a VideoView added to the game's content view. Two
 * Events recorders keep the manager-wide flow listener apart from the per-call listener, so the
 * order heard on each can be asserted. Timed closes are checked by idling the main looper just
 * before and just after the limit.
 */
package com.welretia.game.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.welretia.Host;
import com.welretia.TestServer;
import com.welretia.game.sdk.Function.CacheManager;
import com.welretia.game.sdk.Function.Flowing.FlowListener;
import com.welretia.game.sdk.Function.popup.PopupActivity;
import com.welretia.game.sdk.display.ResourceDisplayManager;
import com.welretia.game.sdk.media.MediaViewer;
import com.welretia.game.sdk.preview.PreviewManager;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** The in-game ads (Eidos1, 2, 3), their media cache and the popup, with media from a local server. */
@RunWith(RobolectricTestRunner.class)
public class InGameAdsTest {
    /** Records the events a listener hears. */
    static class Events implements FlowListener {
        /**
         * Copy-on-write, so a test can read the list while callbacks still add to it.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        public void onLoadSuccess() { seen.add("loaded"); }
        public void onLoadFailed(String e) { seen.add("loadFailed"); }
        public void onShowSuccess() { seen.add("show"); }
        public void onClickLoading() { seen.add("click"); }
        public void onShowFinish() { seen.add("finish"); }
        public void onShowFailed(String c) { seen.add("showFailed"); }
        /**
         * The flag stays in the text, so close:true and close:false differ in the asserted lists.
         */
        public void onClose(Boolean s) { seen.add("close:" + s); }
        public void onFlowStart() { seen.add("flowStart"); }
        public void onFlowFail() { seen.add("flowFail"); }
    }

    static final String EIDOS2 = "tutti_eidos2";
    /**
     * flow is the manager-wide listener set in setUp; events is the listener passed to a single
     * load or show call.
     */
    final Events flow = new Events();
    final Events events = new Events();
    final ResourceDisplayManager ads = ResourceDisplayManager.getInstance();
    TestServer server;
    Activity game;

    @Before
    public void setUp() throws Exception {
        // The png and gif are real ImageIO encodings, so the popup's image view can decode them;
        // the mp4 answer is plain text, as the video test checks only the cached path and the
        // timing.
        server = new TestServer().answer("/ad.png", 200, image("png")).answer("/ad.gif", 200, image("gif"))
                .answer("/ad.mp4", 200, "any video bytes");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        ads.setFlowListener(flow);
    }

    @After
    public void tearDown() { server.close(); }

    static byte[] image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4 by 4 RGB image in the named ImageIO format, such as png or gif. A test compares a
        // cached file's length with image("png").length, which relies on the same bytes coming out
        // on each call.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs what was posted within it, so timers
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The popup that the game started, with window focus. */
    PopupActivity popup(String type, String isGif) {
        // Takes the intent off the game's started-activity queue, so each call consumes one start.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(isGif, intent.getStringExtra("IsGif"));
        // setup and then windowFocusChanged(true) bring the popup to a resumed, focused state
        // before the test looks for its window.
        return Robolectric.buildActivity(PopupActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    static void click(int id) {
        // Clicks a view in the most recent PopupWindow the application made, which is the popup
        // just shown.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /** An Eidos2 gif popup, shown, whose click reads the given saved link and package. */
    PopupActivity gifPopup(String link, String packageName) throws Exception {
        CacheManager.saveId(game, EIDOS2, "pos7");
        CacheManager.saveLink(game, EIDOS2, link);
        CacheManager.savePackageName(game, EIDOS2, packageName);
        MediaViewer media = MediaViewer.getInstance();
        media.setListener(events);
        media.load(server.url("/ad.gif"), game);
        // display runs only after the load has reported loaded to the per-call listener.
        Host.runUntil(() -> events.seen.contains("loaded"), 20);
        media.display();
        return popup("eidosAll2", "yes");
    }

    @Test
    public void imageLoadsShowsAndClosesByItsButton() throws Exception {
        ads.loadResource(server.url("/ad.png"), game);
        // The flow listener hears loaded and then flowStart, so waiting for flowStart means both
        // have arrived.
        Host.runUntil(() -> flow.seen.contains("flowStart"), 20);
        ads.showWithCallback(events);
        PopupActivity popup = popup("eidos1", "no");
        // The per-call listener starts at show, because the load events went only to the flow
        // listener.
        assertEquals(List.of("show"), events.seen);
        ImageView image = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv);
        // The test waits for the image view to get a drawable before it closes the popup.
        Host.runUntil(() -> image.getDrawable() != null, 2);
        click(R.id.close);
        assertEquals(List.of("show", "close:true"), events.seen);
        // The flow listener hears the whole sequence; the per-call listener hears it only from
        // show on.
        assertEquals(List.of("loaded", "flowStart", "show", "close:true"), flow.seen);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void cachedImageIsReusedAndShownUntilTheTimeout() throws Exception {
        ads.loadResource(server.url("/ad.png"), game);
        Host.runUntil(() -> flow.seen.contains("flowStart"), 20);
        // A second load of the same URL answers loaded at once from the cache: no wait comes
        // before the assertion, and the server still has one request.
        ads.loadResourceWithListener(server.url("/ad.png"), game, events);
        assertEquals(List.of("loaded"), events.seen);
        assertEquals(1, server.requests("/ad.png").size());
        ads.showCurrent();
        PopupActivity popup = popup("eidos1", "no");
        // The eidos1 popup closes itself between 4800 and 5100 ms after showing: still open at
        // 4800, finishing after 300 more.
        idle(4800);
        assertFalse(popup.isFinishing());
        idle(300);
        assertTrue(popup.isFinishing());
        // The timed close reports close:true to the flow listener as its last event.
        assertEquals("close:true", flow.seen.get(flow.seen.size() - 1));
    }

    @Test
    public void cachedFileOfAnotherSizeIsFetchedAgain() throws Exception {
        ads.loadResourceWithListener(server.url("/ad.png"), game, events);
        Host.runUntil(() -> events.seen.contains("loaded"), 20);
        String path = CacheManager.getInstance().cachedPath;
        // Appending one byte makes the cached file one byte longer than the download, and the next
        // load must fetch the file again.
        try (FileOutputStream out = new FileOutputStream(path, true)) {
            out.write(1);
        }
        ads.loadResourceWithListener(server.url("/ad.png"), game, events);
        // A second event means the second load has finished: by then the server has two requests
        // and the file has the png's length again.
        Host.runUntil(() -> events.seen.size() == 2, 20);
        assertEquals(2, server.requests("/ad.png").size());
        assertEquals(image("png").length, new File(path).length());
    }

    @Test
    public void failedDownloadReportsFlowFail() throws Exception {
        // /missing.png has no answer registered, so TestServer replies 404 with no body.
        ads.loadResource(server.url("/missing.png"), game);
        Host.runUntil(() -> flow.seen.contains("flowFail"), 20);
        assertEquals(List.of("loadFailed", "flowFail"), flow.seen);
    }

    @Test
    public void unknownSuffixAndEmptyUrlStartNothing() {
        ads.loadResource(server.url("/ad.txt"), game);
        ads.loadResource("", game);
        List<String> errors = ShadowLog.getLogsForTag("Welretia_a").stream().map(log -> log.msg).toList();
        // The two calls together log these three codes in this order; they are compared as logged
        // text.
        assertEquals(List.of("错误码：201", "错误码：400", "错误码：201"), errors);
        // Neither call reaches the server or tells the flow listener anything.
        assertTrue(server.requests.isEmpty());
        assertTrue(flow.seen.isEmpty());
    }

    @Test
    public void videoPlaysTheCachedFileForFiveSeconds() throws Exception {
        ads.loadResource(server.url("/ad.mp4"), game);
        Host.runUntil(() -> flow.seen.contains("flowStart"), 20);
        ads.showWithCallback(events);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The video is shown in place, as the last child added to the game's content view, and no
        // popup activity is started.
        VideoView video = (VideoView) content.getChildAt(content.getChildCount() - 1);
        // The VideoView plays the downloaded file at cachedPath, not the URL.
        assertEquals(CacheManager.getInstance().cachedPath, shadowOf(video).getVideoPath());
        // Playback is cut at 5000 ms: at 4900 only show has been heard; 100 ms later finish and
        // close:true follow and the view is removed.
        idle(4900);
        assertEquals(List.of("show"), events.seen);
        idle(100);
        assertEquals(List.of("show", "finish", "close:true"), events.seen);
        assertNull(video.getParent());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void mediaGifPopupStaysOpenAndItsCacheRecordCanBeCleared() throws Exception {
        PopupActivity popup = gifPopup("https://example.com/game", "");
        // For the EIDOS2 key the cache record holds the source URL, not a local file path.
        assertEquals(server.url("/ad.gif"), CacheManager.getCachedPath(game, EIDOS2));
        assertFalse(CacheManager.isCacheEmpty(game, EIDOS2));
        // Unlike eidos1, the eidosAll2 popup has no timed close, so it is still open after 10
        // seconds of looper time.
        idle(10000);
        assertFalse(popup.isFinishing());
        click(R.id.close);
        assertEquals(List.of("loaded", "show", "close:true"), events.seen);
        CacheManager.clearCache(game, EIDOS2);
        assertTrue(CacheManager.isCacheEmpty(game, EIDOS2));
        assertNull(CacheManager.getCachedPath(game, EIDOS2));
    }

    @Test
    public void previewPlaysThirtySeconds() throws Exception {
        PreviewManager preview = PreviewManager.getInstance();
        preview.setListener(events);
        // If this early display played anything, the event lists asserted below would carry an
        // extra show.
        preview.display(); // nothing loaded yet: nothing plays
        preview.load(server.url("/ad.mp4"), game);
        Host.runUntil(() -> events.seen.contains("loaded"), 20);
        // The preview records its URL under the tutti_eidos3 key.
        assertEquals(server.url("/ad.mp4"), CacheManager.getCachedPath(game, "tutti_eidos3"));
        preview.display();
        // The preview's limit is 30000 ms: at 29900 only loaded and show, at 30000 finish and then
        // close:true.
        idle(29900);
        assertEquals(List.of("loaded", "show"), events.seen);
        idle(100);
        assertEquals(List.of("loaded", "show", "finish", "close:true"), events.seen);
    }

    @Test
    public void clickOpensTheSavedLinkOnce() throws Exception {
        PopupActivity popup = gifPopup("https://example.com/game", "");
        // Two clicks give one ACTION_VIEW intent: the next read of the queue is null and the
        // listener hears click once.
        click(R.id.iv);
        click(R.id.iv);
        Intent view = shadowOf(popup).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/game", view.getDataString());
        // The click also hands the saved position, pos7, to JumpToURL.
        assertEquals("pos7", JumpToURL.getInstance().getAdPosId());
        assertNull(shadowOf(popup).getNextStartedActivity());
        assertEquals(List.of("loaded", "show", "click"), events.seen);
    }

    @Test
    public void clickStartsTheInstalledApp() throws Exception {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.other.game";
        app.activityInfo.name = "com.other.game.Main";
        // Registers a launcher activity for com.other.game, so the package manager can resolve the
        // package saved for the ad.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game"), app);
        PopupActivity popup = gifPopup("https://example.com/game", "com.other.game");
        click(R.id.iv);
        // With a resolvable package saved, the click starts that app's activity.
        assertEquals("com.other.game", shadowOf(popup).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void clickOnAnApkAsksForStorage() throws Exception {
        PopupActivity popup = gifPopup("https://example.com/game.apk", "");
        // A link ending in .apk leads to a storage permission request with code 1, and JumpToURL
        // keeps the link for use after the answer.
        click(R.id.iv);
        ShadowActivity.PermissionsRequest request = shadowOf(popup).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals("https://example.com/game.apk", JumpToURL.getInstance().getURL());
    }
}
