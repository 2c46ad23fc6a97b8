/*
 * Singleton counterpart of MediaViewer for video only. load checks the activity and URL, then
 * creates a FlowingPlayer and loads the video under the "Eidos3" tag, and display plays it.
 * setListener stores a listener that getListener hands back; nothing else in this class reads it.
 */
package com.welretia.game.sdk.preview;

import android.app.Activity;
import android.util.Log;

import com.welretia.game.sdk.Function.Flowing.FlowListener;
import com.welretia.game.sdk.Function.Flowing.FlowingPlayer;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;


public class PreviewManager {

    private static class Holder {
        static PreviewManager INSTANCE = new PreviewManager();
    }

    private Activity activity;
    private FlowingPlayer flowingPlayer;
    private FlowListener listener;

    private PreviewManager() {

    }

    public static PreviewManager getInstance() {
        return Holder.INSTANCE;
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
            TuttiLogger.d("TuttiEidos3", "activity为空，请填写正确activity");
        } else {
            if (!StringUtil.isEmpty(url)) {
                this.activity = activity;
                // A new player replaces any earlier one, so display plays the latest loaded URL.
                // With a bad activity or an empty URL the previous player is kept.
                flowingPlayer = new FlowingPlayer(this.activity);
                flowingPlayer.loadVideo(url, "Eidos3");
            } else {
                Log.e("Welretia_a", "错误码：400");
                TuttiLogger.d("TuttiEidos3", "url为空，请正确获取url");

            }
        }
    }

    /***
     * 方法名：display()
     * 功能描述:展示资源广告
     */
    public final void display() {
        // This guard only catches display being called before any successful load.
        if (flowingPlayer == null) {
            Log.e("Welretia_a", "错误码：200");
            TuttiLogger.d("TuttiEidos3", "展示资源出错,请重新加载资源");
            return;
        }
        flowingPlayer.playVideo(false, 30, "Eidos3");

    }


    /***
     * 方法名：getListener
     * 功能描述:Eidos3 提供监听层
     */
    public final FlowListener getListener() {
        return listener;
    }
}
