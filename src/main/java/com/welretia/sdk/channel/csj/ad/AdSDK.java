/*
 * Wraps the TTAdSdk ad library in one shared object that loads and shows banner, interstitial
 * (full-screen video or native image) and rewarded video ads for a single Activity. initSDK must
 * run first. It reads the ad position ids from SDKParams, initialises the library, builds the
 * analytics parameter map and preloads the interstitial and the rewarded video. The show methods
 * then display a cached ad or start a new load. Load callbacks store ads in static fields, which
 * the show methods read and clear. Show and click callbacks send named events with eventParams to
 * WelretiaAnalytics, and a rewarded video reports completion to the listener passed to showVideo.
 */
package com.welretia.sdk.channel.csj.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welretia.sdk.IAdsListener;
import com.welretia.sdk.SDKParams;
import com.welretia.sdk.channel.splash.Utils;
import com.welretia.sdk.plugin.WelretiaAnalytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton that keeps the Activity, the config ids, the cached ads and the dialog views between
 * the load callbacks and the show calls.
 */
public class AdSDK {

    private static final String TAG = "WelretiaCSJad";

    /**
     * Created on the first getInstance() call and kept for the life of the process, since the
     * field is static.
     */
    private static AdSDK instance = null;

    /**
     * Created in initAD() only when appId is non-empty; while it is null, fetchAd() loads nothing
     * and showBanner() logs an error instead of requesting.
     */
    private static TTAdNative ttAdNative;
    /**
     * Set in fetchAd() only when the native image interstitial is chosen; the logo and image loads
     * in showTTNativeAd() and loadAdImage() go through it.
     */
    private RequestManager mRequestManager;

    /**
     * The Activity given to initSDK(); used to initialise the library, build dialogs, look up
     * resources and host the banner.
     */
    private Activity context;
    /**
     * The Activity's android.R.id.content view, looked up in fetchAd() only when a banner id is
     * configured; banner views are removed through it.
     */
    private ViewGroup viewGroup;

    /**
     * Banner ad currently in use; destroyed when a newer banner arrives.
     */
    private static TTNativeExpressAd mTTNativeExpressAd;
    /**
     * Cached native interstitial; showInterstitial() uses it once and then sets it to null.
     */
    private static TTNativeAd mTTNativeAd;
    /**
     * Last view passed to onRenderSuccess; it is removed on a new banner load, a load error or a
     * dislike choice.
     */
    private View BannerView;

    /**
     * Preloaded rewarded video; showVideo() plays it once and clears it.
     */
    private static TTRewardVideoAd mTTRewardVideoAd;
    /**
     * Preloaded full-screen video interstitial, cleared right after it is shown; a new one comes
     * only through loadInterstitial().
     */
    private static TTFullScreenVideoAd mTTFullAd;
    /**
     * The dialog and its views are built in showTTNativeAd() for the non-express native
     * interstitial, and then read by bindViewInteraction(), bindCloseAction() and loadAdImage().
     */
    private Dialog mAdDialog;
    private ImageView mCloseImageView;
    private TextView mDislikeView;
    private ImageView mAdImageView;
    private ViewGroup mRootView;
    
    /**
     * Filled by parseSDKParams(); each ad type is used only when its id is non-null, and most
     * checks also require a non-empty string.
     */
    private String appId;
    private String splashAdPosId;
    private String bannerId;
    private String fullscreenId;
    private String videoId;
    private String interstitialId;
    private String appName;

    /**
     * Banner placement built in fetchAd(): wrap-content size, centred horizontally at the top or
     * the bottom as bannerBottom says.
     */
    private FrameLayout.LayoutParams params;

    /**
     * Gate for the full-screen video interstitial: false from the moment one is shown until 30 s
     * after it closes.
     */
    private Boolean interstitialAllowed = true;
    /**
     * Set in fetchAd() and read in loadInterstitial(): true requests a full-screen video, false a
     * native image ad.
     */
    private Boolean useFullScreenVideo = true;
    /**
     * The default is replaced by the CSJ_AD_BANNER_BOTTOM value in parseSDKParams().
     */
    private boolean bannerBottom = true;
    /**
     * Passed to the library's debug option in initAD().
     */
    private boolean debug;
    /**
     * True while a rewarded video is ready. The load and cached callbacks set it; closing,
     * finishing, an error or a skip clears it. showVideo() requires it.
     */
    private boolean loaded = false;
    /**
     * Set by the native ad's express render callback; showTTNativeAd() and showInterstitial() use
     * it to choose between library display and the custom dialog.
     */
    private boolean isExpress = false;

    /**
     * Listener from the latest showVideo() call; onRewardVerify tells it the video is complete.
     */
    private IAdsListener iAdsListener;

    /**
     * Sent with every analytics event in this class; it holds only the ad-channel entry added by
     * initEventParams().
     */
    private Map<String, Object> eventParams;


    /**
     * Private so that instances come only from getInstance().
     */
    private AdSDK() {
    }

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static AdSDK getInstance() {
        if (instance == null) {
            instance = new AdSDK();
        }
        return instance;
    }

    /**
     *  初始化广告sdk
     *
     * @param activity Activity
     * @param params SDKParams 配置文件中读取到的广告sdk配置参数，如appid等等
     */
    public void initSDK(Activity activity, SDKParams params) {

        // The order matters. The parameters must be parsed before initAD() reads appId, and
        // eventParams is built before fetchAd() starts loads whose callbacks report with it. The
        // delayed splash report in initAD() reads eventParams only when it runs 3 s later, so it
        // sees the map built here.
        Log.d(TAG,"initSDK");
        // Stored before the other steps because initAD(), fetchAd() and every show method use it.
        context=activity;

        parseSDKParams(params);
        initAD();
        initEventParams();
        fetchAd();
    }

    /**
     * Copies the ad settings out of SDKParams by key. Nothing is validated here; later steps test
     * each id for null or empty.
     */
    private void parseSDKParams(SDKParams params) {
        appId = params.getString("CSJ_AD_APPID");
        bannerId = params.getString("CSJ_AD_BANNER");
        interstitialId = params.getString("CSJ_AD_INTERATION");
        fullscreenId =  params.getString("CSJ_AD_FULLSCREEN");
        videoId = params.getString("CSJ_AD_VIDEO");
        splashAdPosId = params.getString("CSJ_AD_SPLASH");
        appName = params.getString("CSJ_AD_APPNAME");
        debug =  params.getBoolean("CSJ_AD_DEBUG");
        bannerBottom = params.getBoolean("CSJ_AD_BANNER_BOTTOM");

        Log.d(TAG, "CSJ_AD_SPLASH="+splashAdPosId);
        Log.d(TAG,"CSJ_AD_APPID="+appId);
        Log.d(TAG,"CSJ_AD_BANNER="+bannerId);
        Log.d(TAG,"CSJ_AD_INTERATION="+interstitialId);
        Log.d(TAG,"CSJ_AD_FULLSCREEN="+fullscreenId);
        Log.d(TAG,"CSJ_AD_VIDEO="+videoId);
    }


    private void initAD() {
        Log.d(TAG,"initAD");

        // With no app id, the library is not initialised and ttAdNative stays null.
        if (null!=appId&&appId.length()>0){
            // A missing or empty app name falls back to a fixed default.
            if(null==appName||appName.length()<1){
                appName="WelreTia_Game";
            }
            Log.d(TAG,"appName="+appName);

            // 初始化活动中的AD
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(appId)
                    .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(appName)
                    .titleBarTheme(1)
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(debug) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .directDownloadNetworkType(4, 5, 3, 1) //允许直接下载的网络状态集合
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .build());

            // 创建广告加载对象
            ttAdNative = TTAdSdk.getAdManager().createAdNative(context);

            Log.d(TAG, "版本号=" + TTAdSdk.getAdManager().getSDKVersion());

            // Splash reporting is set up only when a splash position id is configured. new
            // Handler() binds to the calling thread's Looper, so initSDK needs a thread that has
            // one, such as the main thread.
            if (null!=splashAdPosId&&splashAdPosId.length()>0){
                // 延迟三秒上报开屏数据
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 开屏-show和click
                        Utils.initPreferences(context);
                        // 上报存储的开屏数据
                        if (Utils.readPreferences("show")) {
                            // Each stored flag is reported at most once, because it is written
                            // back as false right after its event is sent.
                            WelretiaAnalytics.getInstance().event("开屏-展示", eventParams);
                            Utils.writePreferences("show", false);
                        }
                        if (Utils.readPreferences("click")) {
                            WelretiaAnalytics.getInstance().event("开屏-点击", eventParams);
                            Utils.writePreferences("click", false);
                        }
                    }
                }, 3000);
            }
        }else {
            Log.e(TAG, "CSJ_APPID为空");
        }
    }

    /**
     * The map is created here and then shared by reference with every analytics call.
     */
    private void initEventParams() {
        eventParams = new HashMap<String, Object>();
        eventParams.put("广告渠道", "穿山甲");
    }

    /**
     * Starts the preloads. A full-screen id takes priority over an interstitial id. With both set,
     * only the video interstitial is used and Glide is never set up. With fullscreenId empty and
     * interstitialId set, the image path is taken. For banners this only prepares the layout; the
     * banner itself is loaded by showBanner().
     */
    private void fetchAd() {
        if (null!=ttAdNative){
            if(null!=fullscreenId&&fullscreenId.length()>0){
                useFullScreenVideo=true;
                loadInterstitial();
            }else if(null!=interstitialId&&interstitialId.length()>0){
                useFullScreenVideo=false;
                // Glide is bound to the Activity only here, because only the image interstitial
                // path needs it.
                mRequestManager = Glide.with(context);
                loadInterstitial();
            }
            // 预加载激励视频
            if(null!=videoId&&videoId.length()>0){
                // The rewarded video is preloaded so that the first showVideo() call can play
                // without waiting.
                loadVideo();
            }
            // 初始化banner布局参数
            if(null!=bannerId&&bannerId.length()>0){
                // banner水平居中，按配置放在底部或顶部
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // CSJ_AD_BANNER_BOTTOM decides whether the banner goes at the bottom or the top.
                if (bannerBottom){
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                }else{
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                }
                // Looked up once; later banner removals go through this view.
                viewGroup = context.findViewById(android.R.id.content);
            }
        }

    }


    /**
     * Each call requests one new banner; nothing is cached. The view appears only once rendering
     * succeeds in bindAdListener().
     */
    public void showBanner(){
        Log.d(TAG, "showBanner()");
        if (null!=ttAdNative&&bannerId!=null&&appId!=null){
            int width  = context.getWindowManager().getDefaultDisplay().getWidth();
            // A quarter of the screen width, cut to a whole number before it becomes a float: 1080
            // or 1082 px both give 270.0.
            float expressWidth = width/4;
            float expressHeight =0;

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(bannerId) //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量为1到3条
                    .setExpressViewAcceptedSize(expressWidth, expressHeight) //期望模板广告view的size,单位dp
                    .setImageAcceptedSize(640, 320)//期望图片的大小,单位像素
                    .build();

            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d(TAG,"Banner onError:" + code +",massage" + message);
                    viewGroup.removeView(BannerView);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result leaves the current banner in place.
                    if (ads == null || ads.size() == 0){
                        return;
                    }
                    // Only the first returned ad is used; the request asks for one. It takes the
                    // place of the banner shown before.
                    if (mTTNativeExpressAd != null) {
                        viewGroup.removeView(BannerView);
                        mTTNativeExpressAd.destroy();
                    }
                    mTTNativeExpressAd = ads.get(0);
                    // Listeners are bound before render() so that the render callbacks can add the
                    // view.
                    bindAdListener(context,mTTNativeExpressAd);
                    mTTNativeExpressAd.render();
                }
            });
        }else {
            Log.e(TAG, "CSJ初始化失败或Banner参数为空，无法播放");
        }
    }

    /**
     * Sends banner show and click events and places the rendered view in the given Activity.
     */
    private void bindAdListener(Activity activity, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG,"广告被点击");
                WelretiaAnalytics.getInstance().event("横幅-点击", eventParams);
            }
            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG,"广告展示");
                WelretiaAnalytics.getInstance().event("横幅-展示", eventParams);
            }
            @Override
            public void onRenderFail(View view, String msg, int code) {
            }
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                BannerView = view;

                //在渲染成功的回调时展示广告，提升体验
                if (BannerView.getParent() != null){
                    viewGroup.removeView(BannerView);
                }
                // Added with the centred top or bottom params built in fetchAd().
                activity.addContentView(BannerView,params);
            }
        });
        // Dislike handling is bound to the same ad so that a chosen reason removes the banner.
        bindDislike(ad); //处理广告的不喜欢
    }


    /**
     * Removes the banner when the user picks a dislike reason; cancel and refuse leave it on
     * screen.
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                viewGroup.removeView(BannerView);
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onRefuse() {
            }
        });
    }


    /**
     * Requests the next interstitial and keeps it in a static field for showInterstitial(). It is
     * called at start, after a full-screen video closes, and when showInterstitial() finds nothing
     * cached.
     */
    private void loadInterstitial() {
        Log.d(TAG, "loadInterstitial()");

        // useFullScreenVideo is fixed in fetchAd(); otherwise the native image path is taken.
        if (useFullScreenVideo){
            Log.d(TAG, "使用的是插屏视频");
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(fullscreenId) //广告位id
                    .setImageAcceptedSize(1080, 1920) //单位像素
                    .setExpressViewAcceptedSize(500,500) //期望模板广告view的size,单位dp
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();

            ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A failed load is only logged; the next attempt comes from showInterstitial()
                    // finding nothing cached.
                    Log.e(TAG, "全屏视频加载失败,code="+code+",massage="+message);
                }

                @Override
                public void onFullScreenVideoCached() {
                    Log.d(TAG,"全屏视频加载完成");
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Stored as soon as the ad data arrives; showInterstitial() does not wait for
                    // onFullScreenVideoCached.
                    mTTFullAd = ad;
                    mTTFullAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d(TAG, "全屏广告展示");
                            // Show and click are reported under the same event names as the native
                            // image interstitial in bindViewInteraction().
                            WelretiaAnalytics.getInstance().event("插屏-展示", eventParams);
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(TAG, "全屏广告点击");
                            WelretiaAnalytics.getInstance().event("插屏-点击", eventParams);
                        }
                        @Override
                        public void onAdClose() {
                            // The next full-screen ad is requested straight away, so it can be
                            // cached during the 30000 ms (30 s) wait. Only after that wait does
                            // interstitialAllowed let showInterstitial() show again.
                            Log.d(TAG, "全屏广告关闭，需间隔30秒后才能再次展示全屏广告");
                            loadInterstitial();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    interstitialAllowed = true;
                                }
                            }, 30000);
                        }
                        @Override
                        public void onSkippedVideo() {
                            Log.d(TAG, "全屏广告跳过");}

                        @Override
                        public void onVideoComplete() {
                            Log.d(TAG,"全屏广告完整播放");
                        }
                    });
                }
            });
        }else{
            Log.d(TAG, "使用的是插屏图片");

            // Native ad request for the image interstitial: one ad, with the native ad type set to
            // 2 as the library comment requires.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(interstitialId)
                    .setExpressViewAcceptedSize(350, 300) //期望模板广告view的size,单位dp
                    .supportRenderControl()
                    .setImageAcceptedSize(600, 257) //这个参数设置即可，不影响模板广告的大小
                    .setNativeAdType(2) //请求原生广告时候，请务必调用该方法，设置参数为TYPE_BANNER或TYPE_INTERACTION_AD
                    .setAdCount(1)
                    .build();
            //请求广告，对请求回调的广告作渲染处理
            ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.d(TAG,"插屏图片加载失败，"+ "code="+code+",message="+message);
                }

                @Override
                public void onNativeAdLoad(List<TTNativeAd> ads) {
                    // Only the first ad is kept; a null entry leaves the earlier cached ad in
                    // place.
                    if (ads.get(0) == null) {
                        return;
                    }
                    // Replaces any earlier cached native ad.
                    mTTNativeAd = ads.get(0);
                    mTTNativeAd.setExpressRenderListener(new TTNativeAd.ExpressRenderListener() {
                        @Override
                        public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                            Log.d(TAG, "插屏图片渲染成功，isExpress = " + isExpress);
                            // Qualified with AdSDK.this because the callback parameter has the
                            // same name and hides the field.
                            AdSDK.this.isExpress = isExpress;
                        }
                    });
                }
            });
        }

    }

    /**
     * Registers the ad's views with the native ad so that the library tracks display and clicks,
     * and forwards show and click to analytics. mDislikeView is handed over as the dislike
     * control.
     */
    private void bindViewInteraction() {
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mAdImageView);

        List<View> creativeViewList = new ArrayList<>();
        clickViewList.add(mAdImageView);

        mTTNativeAd.registerViewForInteraction(mRootView, clickViewList, creativeViewList,mDislikeView,  new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Events are sent only when the library passes a non-null ad.
                if (ad != null) {
                    WelretiaAnalytics.getInstance().event("插屏-点击", eventParams);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

                if (mTTNativeAd != null) {
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    WelretiaAnalytics.getInstance().event("插屏-展示", eventParams);
                }
            }
        });

    }

    /**
     * Shows a cached interstitial. A full-screen video is tried first, then the native ad. If
     * neither is cached, it starts a load and shows nothing on this call.
     */
    public void showInterstitial() {
        Log.d(TAG, "showInterstitial()");

        // Needs an app id and at least one interstitial id. Ids that are non-null but empty still
        // pass this check.
        if((interstitialId!=null||fullscreenId!=null)&&appId!=null){
            // interstitialAllowed is cleared only when a full-screen video shows. Image interstitials
            // are not rate limited here. For video it is set back to true 30 s after onAdClose.
            if (interstitialAllowed){
                if (mTTFullAd != null) {
                    // Cleared before showing, so a second call while the video plays is refused.
                    interstitialAllowed = false;
                    mTTFullAd.showFullScreenVideoAd(context);
                    // Dropped so that the same video is not shown twice; the next one comes from
                    // the reload in onAdClose.
                    mTTFullAd = null;
                } else if (mTTNativeAd!=null){
                    showTTNativeAd();
                    // An express ad is shown by the SDK; only the custom rendering has a dialog.
                    if (!isExpress) {
                        mAdDialog.show();
                    }
                    // Dropped after one use. No reload starts here, so the next call reaches the
                    // load branch below.
                    mTTNativeAd= null;

                }else{
                    Log.d(TAG, "插屏未缓存");
                    // The ad loaded here is shown only by a later call, once it has arrived.
                    loadInterstitial();
                }
            }else {
                Log.d(TAG, "距离上次展示间隔不足30秒，不展示");
            }
        }else {
            Log.d(TAG, "未发现interstitialId或fullscreenId不展示插屏广告");
        }
    }

    /**
     * Shows the native interstitial in one of two ways. If isExpress is set, the library shows it.
     * Otherwise a dialog is filled from layout resources looked up by name at run time.
     */
    private void showTTNativeAd() {
        if (isExpress){
            bindViewInteraction();
            mTTNativeAd.showInteractionExpressAd(context);
        }else {
            // The style, layout and view ids are resolved with getIdentifier, so the host app must
            // ship resources with these names; a name that is not found resolves to 0.
            mAdDialog = new Dialog(context, context.getResources().getIdentifier("native_insert_dialog", "style", context.getPackageName()));
            // Back and outside touches do not dismiss the dialog; the close icon bound in
            // bindCloseAction() does.
            mAdDialog.setCancelable(false);
            mAdDialog.setContentView(getResourceId("native_insert_ad_layout", "layout"));
            mRootView = mAdDialog.findViewById(context.getResources().getIdentifier("native_insert_ad_root", "id", context.getPackageName()));
            //广告图片/主图，单图广告
            mAdImageView = mAdDialog.findViewById(context.getResources().getIdentifier("native_insert_ad_img", "id", context.getPackageName()));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Null display metrics give a width of 0, and with it 0 as both limits.
            int parentWidth = dm != null ? dm.widthPixels : 0;
            // The image is at least a third of the screen width in each direction: 1080 px gives a
            // 360 px minimum and a 1080 px maximum width.
            int pieceWidth = parentWidth / 3;
            mAdImageView.setMaxWidth(parentWidth);
            mAdImageView.setMinimumWidth(pieceWidth);
            mAdImageView.setMinimumHeight(pieceWidth);
            //关闭按钮，点击可关闭视图
            mCloseImageView = mAdDialog.findViewById(context.getResources().getIdentifier("native_insert_close_icon_img", "id", context.getPackageName()));
            //不喜欢标签
            mDislikeView = mAdDialog.findViewById(context.getResources().getIdentifier("native_insert_dislike_text", "id", context.getPackageName()));
            //adLogo
            ImageView adLogo = mAdDialog.findViewById(context.getResources().getIdentifier("native_insert_ad_logo", "id", context.getPackageName()));
            // The ad logo bitmap is encoded as PNG at quality 100, and the bytes are loaded
            // through Glide into adLogo.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                //获取到广告的logo图标
                mTTNativeAd.getAdLogo().compress(Bitmap.CompressFormat.PNG, 100, baos);
                mRequestManager.load(baos.toByteArray()).asBitmap().into(adLogo);
            } catch (Exception e) {
            } finally {
                // The stream is closed in finally, so this happens whether or not encoding or
                // loading failed.
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The close action, the interaction registration and the image load all use the views
            // found above, so they run last.
            bindCloseAction();
            bindViewInteraction();
            loadAdImage();
        }

    }

    /**
     * The only dismissal bound here, because the dialog is not cancelable.
     */
    private void bindCloseAction() {
        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
            }
        });
    }

    /**
     * Loads the first valid image of the native ad into mAdImageView through Glide. An ad with no
     * images leaves the view as the layout defines it.
     */
    private void loadAdImage() {
        if (mTTNativeAd.getImageList() != null && !mTTNativeAd.getImageList().isEmpty()) {
            TTImage image = mTTNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                mRequestManager.load(image.getImageUrl()).into(mAdImageView);
            }
        }

        if (mTTNativeAd.getImageList() == null || mTTNativeAd.getImageList().isEmpty()) {
            return;
        }
        TTImage image = mTTNativeAd.getImageList().get(0);
        String uri = image.getImageUrl();
        // The SimpleTarget sets the drawable only while mAdImageView is non-null.
        mRequestManager.load(uri).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                if (mAdImageView != null) {
                    mAdImageView.setImageDrawable(resource);
                }
            }
        });
    }



    /**
     * Requests a rewarded video with a fixed reward of 1 "reward" for user id "player". It is
     * called at start, after a close, and when showVideo() finds none ready.
     */
    private void loadVideo() {
        Log.d(TAG, "loadVideo()");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(500,500)
                .setRewardName("reward") //奖励的名称
                .setRewardAmount(1) //奖励的数量
                .setUserID("player")//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "激励视频加载错误,code="+code+",massage="+message);
                // Cleared so that showVideo() starts a fresh load on its next call.
                loaded = false;
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Counted as ready as soon as the ad data loads; onRewardVideoCached sets the same
                // flag again.
                loaded = true;
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "激励广告展示");
                        WelretiaAnalytics.getInstance().event("激励-展示", eventParams);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "激励广告被点击");
                        WelretiaAnalytics.getInstance().event("激励-点击", eventParams);
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "激励广告被关闭");
                        // 关闭后重新预加载
                        loaded = false;
                        loadVideo();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "激励完整播放");
                        // Each end state clears loaded. Since showVideo() already nulled
                        // mTTRewardVideoAd, no further play is possible until the next load.
                        loaded = false;
                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "激励广告展示错误");
                        loaded = false;
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Log.d(TAG, "onRewardVerify, verify=" + rewardVerify + " amount1=" + rewardAmount + " name=" + rewardName + " amount2=" + errorCode + " name=" + errorMsg);
                        // The completion event and the listener call run whatever rewardVerify
                        // says; the flag is only logged. iAdsListener comes from the showVideo()
                        // call that started playback.
                        WelretiaAnalytics.getInstance().event("激励-完整播放", eventParams);
                        iAdsListener.onAdsComplete();
                        loaded = false;
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "激励广告被跳过");
                        loaded = false;
                    }
                });
            }
            @Override
            public void onRewardVideoCached () {
                Log.d(TAG, "缓存视频广告");
                loaded = true;
            }
        });

    }


    /**
     * Plays the preloaded rewarded video if one is ready. Otherwise it shows a toast and starts a
     * load, so the caller has to try again later. The listener is saved before the check, so it
     * replaces the earlier one even when nothing plays.
     */
    public void showVideo(IAdsListener listener) {
        Log.d(TAG, "showVideo()");

        iAdsListener = listener;
        if ((videoId!=null)&&appId!=null){
            // Both the stored ad and the loaded flag are required; a stored ad with loaded cleared
            // falls through to a new load.
            if(mTTRewardVideoAd != null && loaded) {
                mTTRewardVideoAd.showRewardVideoAd(context);
                // Cleared so the same ad is not replayed; onAdClose starts the next preload.
                mTTRewardVideoAd = null;
            } else {
                Toast.makeText(context, "正在加载广告请稍后播放", Toast.LENGTH_LONG).show();
                loadVideo();
            }
        }else {
            Log.d(TAG, "未发现videoId不展示广告");
        }
    }

    /**
     * Looks up a resource id by name and type in the host app's package; it returns 0 when no such
     * resource exists.
     */
    public  int getResourceId(String name, String type) {

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }


}
