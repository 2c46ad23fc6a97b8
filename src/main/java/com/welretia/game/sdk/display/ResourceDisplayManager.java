/*
 * Loads and shows one remote image, GIF or video at a time through a single shared manager. A load
 * call validates the URL and activity, builds a fresh image loader and video player for that
 * activity, classifies the URL by its extension, and hands it to the matching loader, reporting
 * success or failure either to the flow listener or to a caller's LoadCallback. The show methods
 * then classify the stored URL again and call showGif, showImage or playVideo, so a successful
 * load must come first for the displayers to exist. The URL, displayers, flow listener and display
 * callback are all instance state shared across these calls.
 */
package com.welretia.game.sdk.display;

import android.app.Activity;
import android.util.Log;

import com.welretia.game.sdk.Function.Flowing.FlowListener;
import com.welretia.game.sdk.Function.LoadCallback;
import com.welretia.game.sdk.Function.popup.DisplayCallback;
import com.welretia.game.sdk.Function.popup.EidosLoader;
import com.welretia.game.sdk.Function.Flowing.FlowingPlayer;
import com.welretia.game.sdk.constants.AvailableInfo;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;

/**
 * 资源展示管理器
 *
 */
public final class ResourceDisplayManager {

    // 供单例持有类创建实例
    ResourceDisplayManager() {
    }

    /**
     * Returns the instance kept in ResourceDisplayManagerHolder, so every caller shares the same
     * fields.
     */
    public static ResourceDisplayManager getInstance() {
        return ResourceDisplayManagerHolder.INSTANCE;
    }

    Activity activity; //传入的context
    private DisplayCallback callback;
    private FlowListener flowListener;
    private EidosLoader imageDisplayer; //静态资源播放器
    private FlowingPlayer videoDisplayer;//视频资源播放器
    AvailableInfo availableInfo;
    /**
     * Last URL seen by initialize or resolveType; showCurrent and showWithCallback classify this
     * value rather than taking a URL.
     */
    private String resourceUrl;

    /**
     * 从URL识别资源类型
     * 通过后缀名来判断
     */
    private String resolveType(String src) {
        // The literal string "null" is the fallback, which every switch below sends to its default
        // logging branch.
        String resourceType = "null";
        // Side effect: classifying any URL also replaces the stored resourceUrl.
        resourceUrl = src;
        try {
            int i = resourceUrl.lastIndexOf(".");
            // Takes exactly three characters after the last dot, so "a.png?x=1" gives "png" and
            // maps to eidosI, "a.jpeg" gives "jpe" and stays "null", and a URL with no dot reads
            // its first three characters. A null URL or fewer than three characters after the dot
            // throws, which the catch below turns into "null".
            String end = resourceUrl.substring(i + 1, i + 4);
            switch (end) {
                case "png":
                case "jpg":
                    resourceType = "eidosI";
                    break;
                case "mp4":
                    resourceType = "eidos4";
                    break;
                case "gif":
                    resourceType = "gif";
                    break;
                default:
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return resourceType;
    }

    /**
     * 校验数据
     *
     * @param src      链接
     * @param activity 上下文
     */
    private void initialize(String src, Activity activity) {
        // Activity is checked first (code 401), then the URL (code 400); on either failure this
        // only logs and returns, leaving the previous activity and displayers in place.
        if (StringUtil.isEmpty(activity)) {
            Log.e("Welretia_a", "错误码：401");
            TuttiLogger.d("TuttiEidos1", "activity为空，请填写正确activity");
        } else {
            if (StringUtil.isEmpty(src)) {
                Log.e("Welretia_a", "错误码：400");
                TuttiLogger.d("TuttiEidos1", "url为空，请正确获取url");
            } else {
                this.activity = activity;
                resourceUrl = src;
                // Each successful call builds new displayers bound to the given activity,
                // replacing those from any earlier load.
                imageDisplayer = new EidosLoader(activity);
                videoDisplayer = new FlowingPlayer(activity);
            }
        }
    }

    /**
     * 流程配置
     *
     * @param flowListener 流程监听
     */
    public final void setFlowListener(FlowListener flowListener) {
        this.flowListener = flowListener;
    }

    /**
     * 加载资源
     *
     * @param resourceUrl 资源链接
     * @param activity    activity
     */
    public final void loadResource(String resourceUrl, Activity activity) {
        initialize(resourceUrl, activity);
        switch (resolveType(resourceUrl)) {
            case "eidosI":
            case "gif":
                // The anonymous callback reads flowListener when it fires, not now, so a listener
                // set after this call is the one notified.
                imageDisplayer.loadImageWithCallback(resourceUrl, flowListener, new LoadCallback() {
                    @Override
                    public void onLoadSuccess() {
                        Log.v("Welretia_a", "加载Apptutti_1资源：" + resourceUrl + "成功");
                        TuttiLogger.d("TuttiEidos1", "加载Apptutti_1资源成功，调用flowListener.flowStart()");
                        flowListener.onFlowStart();
                    }

                    @Override
                    public void onLoadFailed(String error) {
                        Log.v("Welretia_a", "加载Apptutti_1资源：" + resourceUrl + "失败");
                        TuttiLogger.e("TuttiEidos1", "加载Apptutti_1资源失败，调用flowListener.flowFail()");
                        flowListener.onFlowFail();
                    }
                });
                break;
            case "eidos4":
                // Video loads do not receive the flow listener; the callback below forwards
                // success and failure to it instead.
                videoDisplayer.loadVideoWithCallback(resourceUrl, "Eidos1", new LoadCallback() {
                    @Override
                    public void onLoadSuccess() {
                        Log.v("Welretia_a", "加载Apptutti_4资源：" + resourceUrl + "成功");
                        TuttiLogger.d("TuttiEidos1", "加载Apptutti_4资源成功，调用flowListener.flowStart()");
                        getFlowListener().onFlowStart();
                    }

                    @Override
                    public void onLoadFailed(String error) {
                        Log.v("Welretia_a", "加载Apptutti_4资源：" + resourceUrl + "失败");
                        TuttiLogger.e("TuttiEidos1", "加载Apptutti_4资源失败，调用flowListener.flowFail()");
                        getFlowListener().onFlowFail();
                    }
                });
                break;
            default:
                Log.e("Welretia_a", "错误码：201");
                TuttiLogger.d("TuttiEidos1", "该资源无法识别，请确认是图片，gif或视频资源");
                break;
        }
    }

    /**
     * 加载资源
     *
     * @param resourceUrl 资源链接
     * @param activity    activity
     * @param callback    加载成功与失败回调
     */
    public final void loadResourceWithListener(String resourceUrl, Activity activity, LoadCallback callback) {
        initialize(resourceUrl, activity);
        switch (resolveType(resourceUrl)) {
            case "eidosI":
            case "gif":
                // The image loader still receives the flow listener here, while the caller's
                // callback gets the load result.
                imageDisplayer.loadImageWithCallback(resourceUrl, flowListener, callback);
                break;
            case "eidos4":
                videoDisplayer.loadVideoWithCallback(resourceUrl, "Eidos1", callback);
                break;
            default:
                Log.e("Welretia_a", "错误码：201");
                TuttiLogger.d("TuttiEidos1", "该资源无法识别，请确认是图片，gif或视频资源");
                break;
        }
    }

    /**
     * 展示资源
     *
     * @param resourceUrl 资源链接
     */
    public final void showResource(String resourceUrl) {
        // Clearing the stored callback means getCallback returns null for this display.
        callback = null;
        // No initialize call here, so a prior successful loadResource is needed for the displayers
        // to exist; an unrecognized URL logs code 201 here and code 200 in the second switch.
        switch (resolveType(resourceUrl)) {
            case "eidosI":
            case "gif":
                imageDisplayer.loadImage(resourceUrl, getInstance().flowListener);
                break;
            case "eidos4":
                videoDisplayer.loadVideo(resourceUrl, "Eidos1");
                break;
            default:
                Log.e("Welretia_a", "错误码：201");
                TuttiLogger.d("TuttiEidos1", "该资源无法识别，请确认是图片，gif或视频资源");
                break;
        }
        switch (resolveType(resourceUrl)) {
            case "gif":
                imageDisplayer.showGif("eidos1");
                break;
            case "eidosI":
                imageDisplayer.showImage("eidos1");
                break;
            case "eidos4":
                videoDisplayer.playVideo(false, 5, "Eidos1");
                break;
            default:
                Log.e("Welretia_a", "错误码：200");
                TuttiLogger.d("TuttiEidos1", "展示资源出错,请重新加载资源");
                break;
        }
    }

    /**
     * 展示已加载的资源
     */
    public final void showCurrent() {
        switch (resolveType(resourceUrl)) {
            case "gif":
                imageDisplayer.showGif("eidos1");
                break;
            case "eidosI":
                imageDisplayer.showImage("eidos1");
                break;
            case "eidos4":
                videoDisplayer.playVideo(false, 5, "Eidos1");
                break;
            default:
                Log.e("Welretia_a", "错误码：200");
                TuttiLogger.d("TuttiEidos1", "展示资源出错,请重新加载资源");
                break;
        }
    }

    /**
     * 设置展示回调并展示已加载的资源
     *
     * @param displayCallback 展示监听回调
     */
    public final void showWithCallback(DisplayCallback displayCallback) {
        callback = displayCallback;
        switch (resolveType(resourceUrl)) {
            case "gif":
                imageDisplayer.showGif("eidos1");
                break;
            case "eidosI":
                imageDisplayer.showImage("eidos1");
                break;
            case "eidos4":
                videoDisplayer.playVideo(false, 5, "Eidos1");
                break;
            default:
                Log.e("Welretia_a", "错误码：200");
                TuttiLogger.d("TuttiEidos1", "展示资源出错,请重新加载资源");
                break;
        }
    }

    /**
     * Returns what showWithCallback stored, or null before that or after showResource.
     */
    public final DisplayCallback getCallback() {
        return callback;
    }

    public final FlowListener getFlowListener() {
        return flowListener;
    }

}
