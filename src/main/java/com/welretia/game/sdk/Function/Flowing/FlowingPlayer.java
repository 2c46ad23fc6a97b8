/*
 * Loads a video ad through CacheManager and plays the cached file in a full-screen VideoView added
 * over the activity. The tag picks who hears the events: "Eidos2" goes to MediaViewer's listener,
 * "Eidos3" to PreviewManager's, and any other tag to ResourceDisplayManager's. playVideo reads
 * CacheManager's cachedPath. It also sets SdkSettings.currentKey, which jump later reads when the
 * video is clicked. State is shared through static fields: EventTracker's cache and lookup flags
 * and JumpToURL.allowClick.
 */
package com.welretia.game.sdk.Function.Flowing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.welretia.game.sdk.EventTracker;
import com.welretia.game.sdk.Function.CacheManager;
import com.welretia.game.sdk.Function.LoadCallback;
import com.welretia.game.sdk.Function.popup.DisplayCallback;
import com.welretia.game.sdk.SdkSettings;
import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.display.ResourceDisplayManager;
import com.welretia.game.sdk.media.MediaViewer;
import com.welretia.game.sdk.preview.PreviewManager;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads a video ad into the cache and plays it full screen over the activity for a given time. The tag
 * ("Eidos1", "Eidos2", "Eidos3") names whose listeners hear its events.
 */
public class FlowingPlayer {
    private final Activity activity;
    /**
     * Bound to the main looper, so the timed stop and removal of the view run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FlowingPlayer(Activity activity) {
        this.activity = activity;
    }

    public void loadVideo(String url, String tag) {
        loadVideoWithCallback(url, tag, null);
    }

    /**
     * Load events go to the tag's flow listener and to the callback, when given.
     */
    public void loadVideoWithCallback(String url, String tag, LoadCallback callback) {
        // The flag is set before the load starts. For a tag other than "Eidos2" or "Eidos3",
        // neither flag changes.
        if (tag.equals("Eidos2")) {
            EventTracker.cacheEidos2 = true;
        } else if (tag.equals("Eidos3")) {
            EventTracker.cacheEidos3 = true;
        }
        // add drops nulls, so a missing tag listener or a null callback just leaves fewer targets.
        // Each event goes to the tag's listener first and then to the callback.
        final List<LoadCallback> targets = new ArrayList<>();
        add(targets, tag.equals("Eidos2") ? MediaViewer.getInstance().getListener()
                : tag.equals("Eidos3") ? PreviewManager.getInstance().getListener()
                : ResourceDisplayManager.getInstance().getFlowListener());
        add(targets, callback);
        // The anonymous listener only relays the four load events. Its flow and display methods
        // keep their empty defaults.
        CacheManager.getInstance().loadWithFlowing(activity, url, new FlowListener() {
            @Override
            public void onLoadStart() {
                for (LoadCallback target : targets) {
                    target.onLoadStart();
                }
            }

            @Override
            public void onLoadFinish() {
                for (LoadCallback target : targets) {
                    target.onLoadFinish();
                }
            }

            @Override
            public void onLoadSuccess() {
                for (LoadCallback target : targets) {
                    target.onLoadSuccess();
                }
            }

            @Override
            public void onLoadFailed(String error) {
                for (LoadCallback target : targets) {
                    target.onLoadFailed(error);
                }
            }
        });
    }

    /**
     * Plays the cached video for the given seconds, then reports its finish and close.
     */
    public void playVideo(boolean loop, int seconds, final String tag) {
        // For example, "Eidos2" gives "tutti_eidos2", while "Eidos1" or any unknown tag gives
        // EIDOS1_KEY.
        SdkSettings.currentKey = tag.equals("Eidos2") ? "tutti_eidos2" : tag.equals("Eidos3") ? "tutti_eidos3" : SdkSettings.EIDOS1_KEY;
        // For an Eidos1 video, both ResourceDisplayManager listeners get each display event, the
        // callback before the flow listener.
        final List<DisplayCallback> listeners = new ArrayList<>();
        if (tag.equals("Eidos2")) {
            add(listeners, MediaViewer.getInstance().getListener());
        } else if (tag.equals("Eidos3")) {
            add(listeners, PreviewManager.getInstance().getListener());
        } else {
            add(listeners, ResourceDisplayManager.getInstance().getCallback());
            add(listeners, ResourceDisplayManager.getInstance().getFlowListener());
        }
        String path = CacheManager.getInstance().cachedPath;
        // A null path or a deleted file fails the show before any view is added. Each listener
        // gets onShowFailed, for example "video not cached: null".
        if (path == null || !new File(path).exists()) {
            for (DisplayCallback listener : listeners) {
                listener.onShowFailed("video not cached: " + path);
            }
            return;
        }
        final VideoView videoView = new VideoView(activity);
        videoView.setVideoPath(path);
        // Looping is applied once the player is prepared. With loop false, a video shorter than
        // the given seconds stops on its end, but the view stays until the timer removes it.
        videoView.setOnPreparedListener(mp -> mp.setLooping(loop));
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap on this ad jumps. The flag is cleared before jump, so later
                // taps do nothing until another ad sets it again.
                if (JumpToURL.allowClick) {
                    JumpToURL.allowClick = false;
                    for (DisplayCallback listener : listeners) {
                        listener.onClickLoading();
                    }
                    jump();
                }
            }
        });
        activity.addContentView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.start();
        // The one-click guard is set again for this ad only after the view is shown and playing.
        JumpToURL.allowClick = true;
        for (DisplayCallback listener : listeners) {
            listener.onShowSuccess();
        }
        // The delay is computed as a long: 15 seconds gives 15000 ms. When it fires, each listener
        // gets onShowFinish followed by onClose(true).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.stopPlayback();
                ((ViewGroup) videoView.getParent()).removeView(videoView);
                for (DisplayCallback listener : listeners) {
                    listener.onShowFinish();
                    listener.onClose(true);
                }
            }
        }, seconds * 1000L);
    }

    // The jump of a click, as PopupActivity makes it.
    private void jump() {
        String key = SdkSettings.currentKey;
        // The lookup path wins when useAvailableInfo is set: useSecondInfo picks index 1,
        // otherwise index 0. Without the lookup flag, an Eidos1 key uses SdkSettings.currentIndex.
        // The available list must hold that index.
        if (EventTracker.useAvailableInfo || key.equals(SdkSettings.EIDOS1_KEY)) {
            int index = EventTracker.useAvailableInfo ? (EventTracker.useSecondInfo ? 1 : 0) : SdkSettings.currentIndex;
            AvailableInfo info = EventTracker.getInstance().getAvailableList().get(index);
            // The params JSON is passed as text and parsed again by the three-argument toUrl.
            JumpToURL.getInstance().toUrl(activity, info.getTarget(), info.getParams().toString());
        } else {
            // Eidos2 and Eidos3 ads jump with the id, link and package name saved in the
            // preference files "Tutti_id", "Tutti_link" and "Tutti_packageName" under the current
            // key. A missing value comes back as "".
            JumpToURL.getInstance().toUrl(activity, key.equals("tutti_eidos3") ? "eidos3" : "eidos2",
                    FileUtil.getPreferences(activity, "Tutti_id", key),
                    FileUtil.getPreferences(activity, "Tutti_link", key),
                    FileUtil.getPreferences(activity, "Tutti_packageName", key));
        }
    }

    private static <T> void add(List<T> list, T item) {
        if (item != null) {
            list.add(item);
        }
    }
}
