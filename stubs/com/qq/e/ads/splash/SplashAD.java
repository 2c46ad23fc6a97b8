/*
 * Stand-in for the GDT (Tencent) ad SDK's SplashAD: fetches and shows a splash ad with a 3 s
 * countdown. It is not the vendor's code.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * A splash ad. {@link #fetchAndShowIn} answers on the main looper: with {@code onNoAD} when the
 * app id or position id is empty, else it adds a plain view to the container and reports present,
 * exposure, a tick each second ({@link #COUNTDOWN_MS}, then 2000, 1000 ms left) and, after
 * {@link #COUNTDOWN_MS}, dismissal, which also takes the view out of the container.
 */
public class SplashAD {

    /** Length of the splash countdown. */
    public static final long COUNTDOWN_MS = 3000;
    /** Error code given when the app id or position id is empty. */
    public static final int ERROR_NO_ID = 4001;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;

    /** The fetch delay is not needed: the stand-in always answers on the next main-looper turn. */
    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(ERROR_NO_ID, "appId or posId is empty"));
                return;
            }
            View adView = new View(activity);
            adView.setOnClickListener(v -> listener.onADClicked());
            container.addView(adView);
            listener.onADPresent();
            listener.onADExposure();
            for (long passed = 0; passed < COUNTDOWN_MS; passed += 1000) {
                long left = COUNTDOWN_MS - passed;
                main.postDelayed(() -> listener.onADTick(left), passed);
            }
            main.postDelayed(() -> {
                container.removeView(adView);
                listener.onADDismissed();
            }, COUNTDOWN_MS);
        });
    }
}
