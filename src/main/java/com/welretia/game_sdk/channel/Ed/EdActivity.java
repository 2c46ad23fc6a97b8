/*
 * Runs as a launch splash. It asks WelretiaOtherAds to initialize, and the callback that fires
 * decides the path: load and show that SDK's own ad, or fall back to a CSJ or GDT network splash.
 * That splash is loaded by reflection from com.welretia.sdk.Ed.MainActivity, using ids read from
 * the SDK params. The exits are goToMainActivity, goToSplash for channels 999 and 21, or
 * IsGoToMain, which reads the static Mode_flag and Loading_flag to either leave or chain another
 * ShowAd. Ids of shown and clicked ads are kept in the "welretia_posid" preferences and reported
 * through TuttiData once it has a user id. Splash show and click events go through a Handler that
 * retries in the same way.
 */
package com.welretia.game_sdk.channel.Ed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.Ed.EdCsjListener;
import com.welretia.sdk.Ed.EdGdtListener;
import com.welretia.sdk.OnAdsInitListener;
import com.welretia.sdk.OnAdsSplashListener;
import com.welretia.sdk.OnTuInitListener;
import com.welretia.sdk.plugin.WelretiaOtherAds;
import com.welretia.tuttidata.api.TuttiData;
import com.tendcloud.tenddata.TalkingDataGA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class EdActivity extends Activity {
    private static final String TAG = "WelretiaSDK";

    private FrameLayout mEdContainer;

    private static int Continue_flag = 0;//连续事件计数
    private static Boolean CSJ_skip_flag = false;//穿山甲跳过回调标识
    /**
     * Used only as the 5000 ms wait before reportAdIdsTask tries again while TuttiData has no user
     * id.
     */
    private static final int AD_TIME_OUT = 5000;
    private boolean mForceGoMain;
    private boolean mHasLoaded;
    /**
     * Filled by loadSplashParams from the SDK params. An id stays null if reading throws before it
     * is assigned, which moves the choice on to GDT, the second read or the retry.
     */
    private String CSJ_APPID, CSJ_EdID, GDT_APPID, GDT_EdID;
    /**
     * Set true by onChange and false by onContinuity; the init onFailed path leaves it as an
     * earlier splash in this process set it, and false on the first run. When true, IsGoToMain
     * always goes straight to the main screen.
     */
    private static Boolean Mode_flag = false;
    /**
     * Set only after a continuous-mode load succeeds. While Mode_flag is false, it makes
     * IsGoToMain chain ShowAd instead of leaving.
     */
    private static Boolean Loading_flag = false;
    /**
     * Per-instance mark that allows exactly one delayed retry of loadSplashParams when no splash
     * ids are found.
     */
    private Boolean getConfigAgain = false;
    /**
     * Holds this activity and is passed wherever an activity or context is needed.
     */
    private Activity context;
    /**
     * Static, so reportAdIdsTask reaches it; each onCreate replaces it with a handler on the
     * current main looper.
     */
    public static Handler reportHandler;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The count and the marks are static: a splash started again in this process begins anew.
        Continue_flag = 0;
        CSJ_skip_flag = false;
        Loading_flag = false;
        // Must run before any content view is set, so it comes before the container lookup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        // Tells WelretiaSDK that this activity was created; the other lifecycle callbacks below
        // are passed on in the same way.
        WelretiaSDK.getInstance().onCreate();
        /* splash view container */
        mEdContainer = this.findViewById(android.R.id.content);
        // Created on the thread running onCreate, the main thread, so reportAdIdsTask and
        // reportAdIds run there too.
        reportHandler = new Handler(Objects.requireNonNull(Looper.myLooper()));
        try {
            LoadingAd();
        } catch (Exception e) {
            Log.e("Exception", "" + e);
            // If LoadingAd throws synchronously, the network splash path is tried instead. Posting
            // with delay 0 makes it run after onCreate has returned.
            new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSplashParams();
                }
            }, 0);
        }
    }

    /**
     * Sends up to four ids under "eidos1": the latest shown and clicked ids, then the second pair
     * when a chain happened. getPreferences returns "" for a missing key, so an id never stored is
     * skipped rather than sent. Only a missing show id is logged.
     */
    private void reportAdIds() {
        if (!getPreferences(EdActivity.this.context, "welretia_posid", "show_posid").isEmpty()) {
            String posid = getPreferences(EdActivity.this.context, "welretia_posid", "show_posid");
            TuttiData.getInstance().ads("eidos1", posid, "display", 1);
        } else {
            Log.e("WelretiaSDK", "ads PosId is null");
        }
        if (!getPreferences(EdActivity.this.context, "welretia_posid", "click_posid").isEmpty()) {
            String posid = getPreferences(EdActivity.this.context, "welretia_posid", "click_posid");
            TuttiData.getInstance().ads("eidos1", posid, "click", 1);
        }
        // The second pair is read only when more than one ad succeeded; as with the first pair,
        // both ids can be sent.
        if (Continue_flag > 1) {
            if (!getPreferences(EdActivity.this.context, "welretia_posid", "show_posid1").isEmpty()) {
                String posid = getPreferences(EdActivity.this.context, "welretia_posid", "show_posid1");
                TuttiData.getInstance().ads("eidos1", posid, "display", 1);
            }
            if (!getPreferences(EdActivity.this.context, "welretia_posid", "click_posid1").isEmpty()) {
                    String posid = getPreferences(EdActivity.this.context, "welretia_posid", "click_posid1");
                    TuttiData.getInstance().ads("eidos1", posid, "click", 1);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void LoadingAd() {
        // Three outcomes: onChange loads one ad and shows it, onContinuity loads and then fetches
        // splash config, and onFailed fetches splash config directly; every path ends in
        // loadSplashParams, ShowAd or the main screen.
        WelretiaOtherAds.getInstance().init(this.context, context, true,false, new OnAdsInitListener() {
            @Override
            public void onChange() {
                WelretiaOtherAds.getInstance().setIsLoading(true);
                // With Mode_flag true, any later IsGoToMain leaves at once, so the single ad shown
                // here is not chained.
                Mode_flag = true;
                WelretiaOtherAds.getInstance().loadEidos1(new OnTuInitListener() {
                    @Override
                    public void onSucceed() {
                        // The callback may come from any thread; posting to the main looper runs
                        // ShowAd on the UI thread after the current message.
                        new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShowAd();
                            }
                        }, 0);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onFailed(String message) {
                        // A failed load in this mode still gets a network splash, and its end then
                        // leaves through IsGoToMain with Mode_flag true.
                        new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadSplashParams();
                            }
                        }, 0);
                    }
                });
            }

            @Override
            public void onContinuity() {
                WelretiaOtherAds.getInstance().setIsLoading(true);
                // Mode_flag false hands the decision in IsGoToMain to Loading_flag, so the network
                // splash that follows can be chained into ShowAd.
                Mode_flag = false;
                WelretiaOtherAds.getInstance().loadEidos1(new OnTuInitListener() {
                    @Override
                    public void onSucceed() {
                        // Loading_flag stays true for this splash (onCreate resets it), which
                        // keeps later IsGoToMain calls in the chaining branch.
                        Loading_flag = true;
                        new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadSplashParams();
                            }
                        }, 0);
                    }

                    @Override
                    public void onFailed(String error) {
                        // Loading_flag stays false here, so when the network splash ends,
                        // IsGoToMain goes to the main screen instead of ShowAd.
                        new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadSplashParams();
                            }
                        }, 0);
                    }
                });
            }

            @Override
            public void onFailed(String error) {
                // 无广告位直接获取开屏参数
                WelretiaOtherAds.getInstance().setIsLoading(true);
                // Mode_flag is not touched on this path, so the branch IsGoToMain takes depends on
                // the value left by an earlier splash in this process.
                new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadSplashParams();
                    }
                }, 0);
            }
        });
    }

    private void ShowAd() {
        // A show failure leaves for the main screen directly, so a chained ShowAd that fails ends
        // the splash.
        WelretiaOtherAds.getInstance().showEidos1(new OnAdsSplashListener() {
            @Override
            public void onSucceed(String id) {
                if (id != null) {
                    // Continue_flag counts this splash's successes (onCreate resets it); values
                    // above 1 mark the second and later ads in a chain.
                    Continue_flag++;
                    // The first success sets the count to 1 and writes only "show_posid". The
                    // second sets it to 2 and writes the same id to both "show_posid1" and
                    // "show_posid", so "show_posid" always holds the newest id.
                    if(Continue_flag>1){putPreferences(EdActivity.this.context,"welretia_posid","show_posid1",id); }
                    putPreferences(EdActivity.this.context,"welretia_posid","show_posid",id);
                }
                // Only the first success schedules reportAdIdsTask, 1 second later; later successes
                // in continuous mode just store ids, which reportAdIds later reports from the
                // "show_posid1"/"click_posid1" keys.
                if (Continue_flag == 1) { reportHandler.postDelayed(reportAdIdsTask, 1000);}
            }

            @Override
            public void onFailed(String error) {
                goToMainActivity();
            }

            @Override
            public void onClick(String id) {
                if (id != null) {
                    // A click on the second or later ad of a chain is written to both keys, just
                    // as the show ids are.
                    if(Continue_flag > 1){putPreferences(EdActivity.this.context,"welretia_posid","click_posid1",id);}
                    putPreferences(EdActivity.this.context,"welretia_posid","click_posid",id);
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void loadSplashParams() {
        // String.valueOf works for any return type; a null result becomes "null" and takes the
        // network splash path.
        String channel= String.valueOf(WelretiaSDK.getInstance().getCurrChannel());
        // These two channels skip the network splash and go to the SDK's own SplashActivity
        // instead.
        if ( channel.equals("999")
                || channel.equals("21")) {
            goToSplash();
        } else {
            try {
                CSJ_APPID = WelretiaSDK.getInstance().getSDKParams().getString("CSJ_APPID");
                CSJ_EdID = WelretiaSDK.getInstance().getSDKParams().getString("CSJ_AD_SPLASH");
                GDT_APPID = WelretiaSDK.getInstance().getSDKParams().getString("GDT_APPID");
                GDT_EdID = WelretiaSDK.getInstance().getSDKParams().getString("GDT_AD_SPLASH");
            } catch (Exception e) {
                Log.e("Exception", "" + e);
            }
            // CSJ is preferred: GDT is used only when either CSJ value is missing.
            if (CSJ_APPID != null && CSJ_EdID != null) {
                Log.d(TAG, "设置为CSJ开屏广告");
                showNetworkSplash(0, context, CSJ_APPID, CSJ_EdID, mEdContainer);
            } else if (GDT_APPID != null && GDT_EdID != null) {
                Log.d(TAG, "设置为GDT开屏广告");
                showNetworkSplash(1, context, GDT_APPID, GDT_EdID, mEdContainer);
            } else {
                try {
                    // Reads the same four keys again, so params that arrived since the first read
                    // can still be used. The outcome matches the first block except for the log
                    // text.
                    CSJ_APPID = WelretiaSDK.getInstance().getSDKParams().getString("CSJ_APPID");
                    CSJ_EdID = WelretiaSDK.getInstance().getSDKParams().getString("CSJ_AD_SPLASH");
                    GDT_APPID = WelretiaSDK.getInstance().getSDKParams().getString("GDT_APPID");
                    GDT_EdID = WelretiaSDK.getInstance().getSDKParams().getString("GDT_AD_SPLASH");
                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                }
                if (CSJ_APPID != null && CSJ_EdID != null) {
                    Log.d(TAG, "通用CSJ开屏广告");
                    showNetworkSplash(0, context, CSJ_APPID, CSJ_EdID, mEdContainer);
                } else if (GDT_APPID != null && GDT_EdID != null) {
                    Log.d(TAG, "通用GDT开屏广告");
                    showNetworkSplash(1, context, GDT_APPID, GDT_EdID, mEdContainer);
                } else {
                    // One retry only: the first miss waits 3000 ms and calls loadSplashParams again;
                    // the second miss gives up through IsGoToMain, so a late-arriving config gets at
                    // most one more chance.
                    if (!getConfigAgain) {
                        Log.d(TAG,"重新获取");
                        getConfigAgain = true;
                        new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadSplashParams();
                            }
                        }, 3000);
                    } else {
                        Log.d(TAG,"经过三秒获取开屏参数获取不到 不展示");
                        IsGoToMain();
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showNetworkSplash(int num, Context context, String APPID, String EdID, FrameLayout mEdContainer) {
        try {
            // The class and its method are looked up by name at runtime; a build that does not
            // ship that class prints a stack trace and leaves the splash as a failed ad does.
            Class<?> clazz = Class.forName("com.welretia.sdk.Ed.MainActivity");
            try {
                // Needs an accessible no-argument constructor; otherwise InstantiationException or
                // IllegalAccessException ends in IsGoToMain.
                Object obj = clazz.newInstance();
                if (num == 0) {
                    Method method = clazz.getDeclaredMethod("initCsjSplash", Context.class, String.class, String.class, FrameLayout.class, EdCsjListener.class);
                    // Lets the call go through even when the method is not public.
                    method.setAccessible(true);
                    method.invoke(obj, context, APPID, EdID, mEdContainer, new EdCsjListener() {
                        @Override
                        public void onError(int code, String msg) {
                            Log.e(TAG,"onError"+ msg);
                            IsGoToMain();
                        }

                        @Override
                        public void onTimeout() {
                            Log.e(TAG,"onTimeout");
                            IsGoToMain();
                        }

                        @Override
                        public void onEdLoadfail(String reason) {
                            Log.e(TAG,"onEdLoadfail"+reason);
                            IsGoToMain();
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            Log.e(TAG,"onAdClicked");
                            // Event reports are delayed 1000 ms, which gives TuttiData time to get
                            // a user id before the first try.
                            reportEvent("开屏-点击", "穿山甲", 1000);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Log.e(TAG,"onAdShow");
                            reportEvent("开屏-展示", "穿山甲", 1000);
                        }

                        @Override
                        public void onAdSkip() {
                            // The flag is set before leaving, so a time-over callback after a skip
                            // does nothing.
                            CSJ_skip_flag = true;
                            Log.d(TAG,"onAdSkip");
                            IsGoToMain();
                        }

                        @Override
                        public void onAdTimeOver() {
                            Log.d(TAG,"onAdTimeOver");
                            // The skip callback already sets CSJ_skip_flag and leaves, so this
                            // guard stops a time-over that follows a skip from leaving a second
                            // time; onCreate resets the flag for a new splash.
                            if (!CSJ_skip_flag) {
                                CSJ_skip_flag = true;
                                IsGoToMain();
                            }
                        }
                    });
                } else {
                    Method method = clazz.getDeclaredMethod("showGdtSplash", Activity.class, String.class, String.class, FrameLayout.class, EdGdtListener.class);
                    method.setAccessible(true);
                    // The activity itself is passed, matching the Activity parameter type of
                    // showGdtSplash.
                    method.invoke(obj, this, APPID, EdID, mEdContainer, new EdGdtListener() {
                        @Override
                        public void onNoAD(String msg) {
                            Log.d(TAG, "onNoAD="+msg);
                            // For GDT, no-ad and dismissal are the only callbacks that leave; tick
                            // and present only log.
                            IsGoToMain();
                        }

                        @Override
                        public void onADTick(long ms) {
                            Log.d(TAG, "onADTick="+ms);
                        }

                        @Override
                        public void onADPresent() {
                            Log.d(TAG, "onADPresent");
                        }

                        @Override
                        public void onADExposure() {
                            Log.d(TAG, "onADExposure");
                            reportEvent("开屏-展示", "广点通", 1000);
                        }

                        @Override
                        public void onADDismissed() {
                            Log.d(TAG, "onADDismissed");
                            IsGoToMain();
                        }

                        @Override
                        public void onADClicked() {
                            Log.d(TAG, "onADClicked");
                            reportEvent("开屏-点击", "广点通", 1000);
                        }
                    });
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                IsGoToMain();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                IsGoToMain();
            } catch (InstantiationException e) {
                e.printStackTrace();
                IsGoToMain();
            } catch (InvocationTargetException e) {
                // Wraps any exception thrown inside the invoked splash method; it is handled like
                // a load failure.
                e.printStackTrace();
                IsGoToMain();
            }
        } catch (ClassNotFoundException e) {
            // Raised when com.welretia.sdk.Ed.MainActivity cannot be found; the splash then ends
            // as it would for an ad error.
            e.printStackTrace();
            IsGoToMain();
        }
    }

    private class EventThread extends Thread implements Runnable {
        private String val;
        private Map<String, String> map;

        private EventThread(String val, Map<String, String> map) {
            this.val = val;
            this.map = map;
        }

        @Override
        public void run() {
            try {
                if (TuttiData.instance.getUserId() == null) {
                    Log.d(TAG, "sdk初始化为null，重新获取");
                } else {
                    Log.d(TAG, "sdk初始化成功，发送事件");
                    TalkingDataGA.onEvent(val, map);
                    TuttiData.getInstance().event(val,map);
                }
            } catch (Exception e) {
                Log.d(TAG, "sdk初始化失败，重新获取");
                e.printStackTrace();
            }
        }
    }

    /**
     * The what code used by reportEvent; handleMessage acts only on messages carrying it.
     */
    private final static int MESSAGE_REPORT_EVENT = 1;
    /**
     * Polls until TuttiData has a user id, trying every 5000 ms with no limit, then sends the
     * stored ids once.
     */
    private Runnable reportAdIdsTask = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            try {
                if (TuttiData.instance.getUserId() == null) {
                    Log.d(TAG, "sdk初始化为null，重新获取");
                    reportHandler.postDelayed(reportAdIdsTask, AD_TIME_OUT);
                } else {
                    Log.d(TAG, "sdk初始化成功，发送事件");
                    reportAdIds();
                    reportHandler.removeCallbacksAndMessages(reportAdIdsTask);
                }
            } catch (Throwable e) {
                Log.d(TAG, "sdk初始化失败，重新获取");
                reportHandler.postDelayed(reportAdIdsTask, AD_TIME_OUT);
            }
        }
    };

    /**
     * Packs the event name and ad channel into a map and queues it. For example, a CSJ show gives
     * val "开屏-展示" and channel "穿山甲", first tried after 1000 ms, then every 5000 ms until a user id
     * exists.
     */
    private void reportEvent(String event, String channel, int delay) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("广告渠道", channel);
        map.put("val", event);
        Message message = new Message();
        message.what = MESSAGE_REPORT_EVENT;
        message.obj = map;
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * events are handled on the main thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only reportEvent sends messages here, so obj is always the map it built.
            Map<String, String> map = (Map<String, String>) msg.obj;
            String val = map.get("val");
            // The "val" entry is taken out before sending, so the event map carries only the
            // channel entry; a retry passes val and channel back into reportEvent, which builds a
            // fresh map, so the removal does not lose them.
            map.remove("val");
            if (msg.what == MESSAGE_REPORT_EVENT) {
                try {
                    // A null TuttiData.instance throws here, and the catch below retries the same
                    // way as a missing user id.
                    if (TuttiData.instance.getUserId() == null) {
                        reportEvent(val, map.get("广告渠道"), 5000);
                        Log.d(TAG, "sdk初始化为null，重新获取");
                    } else {
                        Log.d(TAG, "sdk初始化成功，发送事件");
                        // The map now holds only the "广告渠道" entry, which is sent as the event
                        // parameter.
                        TalkingDataGA.onEvent(val, map);
                        TuttiData.getInstance().event(val,map);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "sdk初始化失败，重新获取");
                    reportEvent(val, map.get("广告渠道"), 5000);
                }
            }
        }
    };

    private void goToMainActivity() {
        Intent intent = new Intent();
        // The target class name comes from the app string resource "MainActivity". getIdentifier
        // returns 0 when that resource is absent, and getString then throws.
        intent.setClassName(this,getString(getResources().getIdentifier("MainActivity","string",getPackageName())));
        this.startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return to it.
        this.finish();
    }

    private void goToSplash() {
        Intent intent = new Intent();
        // A fixed class name, used only for channels 999 and 21.
        intent.setClassName(this,"com.welretia.sdk.channel.splash.SplashActivity");
        this.startActivity(intent);
        this.finish();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void IsGoToMain() {
        if (Mode_flag) {// 无缝等待模式
            goToMainActivity();
        } else {
            if (Loading_flag) {// 连续等待模式
                new Handler(Objects.requireNonNull(Looper.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd();
                    }
                }, 0);
            } else {// 传参配置失败
                goToMainActivity();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back here means it cannot close the splash; the user waits for one of the exit
        // paths.
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        WelretiaSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WelretiaSDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WelretiaSDK.getInstance().onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        WelretiaSDK.getInstance().onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WelretiaSDK.getInstance().onDestroy();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission and activity results are also passed on to WelretiaSDK after the superclass
        // handles them.
        WelretiaSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WelretiaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WelretiaSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WelretiaSDK.getInstance().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WelretiaSDK.getInstance().onConfigurationChanged(newConfig);
    }

    private static void putPreferences(Context context, String file, String key, String message) {
        // commit writes synchronously on the calling thread, so a stored id is on disk before
        // reportAdIds might read it.
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, message);
        editor.commit();
    }

    /**
     * A missing key returns "", which reportAdIds treats as "no id".
     */
    private static String getPreferences(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    private static void clearPreferences(Context context, String file) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }
}
