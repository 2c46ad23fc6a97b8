/*
 * Process-wide singleton that loads and shows an ad resource chosen by the URL's extension. Png
 * and jpg go to EidosLoader as images, gif goes to EidosLoader as a gif, and mp4 goes to
 * FlowingPlayer as video. load must come first: it stores the activity and URL and creates a fresh
 * loader and player. display then re-derives the type from the stored URL and calls the matching
 * show method. Problems are logged with numeric error codes rather than thrown.
 */
package com.welretia.game.sdk.media;

import android.app.Activity;
import android.util.Log;

import com.welretia.game.sdk.EventTracker;
import com.welretia.game.sdk.Function.Flowing.FlowListener;
import com.welretia.game.sdk.Function.Flowing.FlowingPlayer;
import com.welretia.game.sdk.Function.popup.EidosLoader;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;

public class MediaViewer {
    /**
     * Holder delays creating the instance until getInstance first runs, relying on class
     * initialisation for thread safety.
     */
    private static class Holder {
        static MediaViewer INSTANCE = new MediaViewer();
    }

    private String url;
    private Activity activity;
    private EidosLoader resourceLoader;
    private FlowingPlayer flowingPlayer;
    private FlowListener listener;

    private MediaViewer() {
    }

    public static MediaViewer getInstance() {
        return Holder.INSTANCE;
    }

    // 根据URL扩展名判断资源类型，无法识别时返回"null"
    private String getResourceType(String url) {
        // Reads the three characters after the last dot. "ad/a.png" gives "png" and so "eidosI",
        // and "v.mp4?t=1" gives "mp4". "a.jpeg" gives "jpe" and so "null". A null URL, or fewer
        // than three characters after the dot, throws inside the try and also yields "null". The
        // URL is stored as a side effect.
        String type = "null";
        try {
            this.url = url;
            int start = this.url.lastIndexOf(".");
            int end = start + 4;
            String typeStr = this.url.substring(start + 1, end);
            switch (typeStr) {
                case "gif":
                    type = "gif";
                    break;
                case "png":
                case "jpg":
                    type = "eidosI";
                    break;
                case "mp4":
                    type = "eidos4";
                    break;
            }
        } catch (Throwable e) {
            TuttiLogger.d("TuttiEidos2", e + "");
            e.printStackTrace();
        }
        return type;
    }


    /***
     * 方法名：setListener
     * 功能描述:资源加载监听
     * 输入参数:
     * FlowListener listener
     */
    public final void setListener(FlowListener listener) {
        this.listener = listener;
    }

    /***
     * 方法名：load
     * 功能描述:资源加载方法
     * 输入参数:
     * String url,Activity activity
     * @param url      资源URL
     * @param activity 上下文对象，限制activity类型
     */
    public final void load(String url, Activity activity) {
        if (StringUtil.isEmpty(activity)) {
            Log.e("Welretia_a", "错误码：401");
            TuttiLogger.d("TuttiEidos2", "activity为空，请填写正确activity");
        } else {
            if (!StringUtil.isEmpty(url)) {
                this.activity = activity;
                this.url = url;
                // Each load replaces the loader and player, so display acts on the latest
                // successful load only.
                resourceLoader = new EidosLoader(this.activity);
                flowingPlayer = new FlowingPlayer(this.activity);
                switch (getResourceType(url)) {
                    case "eidosI":
                    case "gif":
                        // Only images and gifs set this flag; video leaves it untouched.
                        EventTracker.cacheEidos2 = true;
                        // Holder.INSTANCE is this object, so this passes the listener given to
                        // setListener.
                        resourceLoader.loadImage(url, Holder.INSTANCE.listener);
                        break;
                    case "eidos4":
                        flowingPlayer.loadVideo(url, "Eidos2");
                        break;
                    default:
                        Log.e("Welretia_a", "错误码：201");
                        TuttiLogger.d("TuttiEidos2", "该资源无法识别，请确认是图片，gif或视频资源");
                        break;
                }
            } else {
                Log.e("Welretia_a", "错误码：400");
                TuttiLogger.d("TuttiEidos2", "url为空，请正确获取url");
            }
        }
    }

    /***
     * 方法名：display()
     * 功能描述:展示资源广告
     */
    public final void display() {
        // Before any load the URL is null, the type comes back "null", and error 200 is logged.
        switch (getResourceType(url)) {
            case "eidosI":
                resourceLoader.showImage("eidosAll2");
                break;
            case "gif":
                resourceLoader.showGif("eidosAll2");
                break;
            case "eidos4":
                flowingPlayer.playVideo(false, 5, "Eidos2");
                break;
            default:
                Log.e("Welretia_a", "错误码：200");
                TuttiLogger.d("TuttiEidos2", "展示资源出错,请重新加载资源");
                break;
        }
    }

    /***
     * 方法名：getListener()
     * 功能描述:Eidos2提供监听层
     */
    public final FlowListener getListener() {
        return listener;
    }
}
