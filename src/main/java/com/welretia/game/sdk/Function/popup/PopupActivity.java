/*
 * Shows a cached ad image in a full-screen PopupWindow over its own activity and routes clicks and
 * lifecycle events to listeners. onCreate reads the type and IsGif extras and picks the listeners.
 * The first window focus inflates the layout and calls ShowPopUpWindow, which fires onShowSuccess
 * through PopupEventListener, loads CacheManager's cachedPath with Glide and shows the window. A
 * close click, or the 5000 ms timeout task for types other than eidosAll2, reports onClose,
 * dismisses the window and finishes; an image click opens the ad target through JumpToURL.
 */
package com.welretia.game.sdk.Function.popup;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welretia.game.sdk.EventTracker;
import com.welretia.game.sdk.SdkSettings;
import com.welretia.game.sdk.media.MediaViewer;
import com.welretia.game.sdk.display.ResourceDisplayManager;
import com.welretia.game.sdk.Function.CacheManager;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.JumpToURL;
import com.welretia.game.sdk.util.ResUtil;
import com.welretia.game.sdk.util.TuttiLogger;
import com.bumptech.glide.Glide;

public class PopupActivity extends Activity implements View.OnClickListener {


    DisplayCallback eventListener;
    DisplayCallback sdkListener;
    /**
     * Chosen in onCreate: MediaViewer's listener for type eidosAll2, otherwise
     * ResourceDisplayManager's flow listener.
     */
    DisplayCallback fallbackListener;
    /**
     * Set in onCreate and cleared after the first focused window, so the popup is built only once
     * per activity.
     */
    private boolean pendingShow = false;
    PopupWindow popupWindow;
    private ImageView imageView;
    private ImageView closeButton;
    private String isGif;
    String type;

    Handler handler = new Handler();

    Runnable timeoutTask = new PopupTimeoutTask(this);

    public void ShowPopUpWindow(View view) {
        TuttiLogger.d("Eidos5", "showPopupwindow");
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The window fills the screen and ignores outside touches, so it is left through the close
        // button or the timeout.
        popupWindow.setOutsideTouchable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(8f);
        }
        popupWindow.setTouchable(true);
        imageView = view.findViewById(ResUtil.getId(this, "iv"));
        closeButton = view.findViewById(ResUtil.getId(this, "close"));
        try {
            // onShowSuccess arms the 5000 ms timeout and enables clicks before the image loads. A
            // failure in this block reports onShowFailed and finishes the activity.
            eventListener.onShowSuccess();
            // Glide loads the cache file path directly; an empty cachedPath leaves the image
            // unset.
            if (!CacheManager.getInstance().cachedPath.equals("") && !CacheManager.getInstance().cachedPath.isEmpty()) {
                if (isGif.equals("yes")) {
                    String url = CacheManager.getInstance().cachedPath;
                    Glide.with(this).load(url).into(imageView);
                    closeButton.setBackground(getResources().getDrawable(ResUtil.getDrawable(this, "close")));
                } else {
                    String url = CacheManager.getInstance().cachedPath;
                    Glide.with(this).load(url).into(imageView);
                    closeButton.setBackground(getResources().getDrawable(ResUtil.getDrawable(this, "close")));
                }
            }
        } catch (Exception e) {
            eventListener.onShowFailed(e.toString());
            e.printStackTrace();
            finish();
        }
        closeButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Back presses are swallowed, so the back key cannot dismiss the popup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        // Close reports onClose(true) and cancels the pending timeout so it cannot fire after
        // finish, then dismisses and finishes.
        if (view.getId() == ResUtil.getId(this, "close")) {
            eventListener.onClose(true);
            handler.removeCallbacks(timeoutTask);
            popupWindow.dismiss();
            finish();
        } else {
            // onShowSuccess sets allowClick and this line clears it, so further taps are ignored
            // until it is set true again.
            if (JumpToURL.allowClick) {
                eventListener.onClickLoading();
                JumpToURL.allowClick = false;
                // Target selection: with available info, entry 1 when useSecondInfo is set,
                // otherwise entry 0. Without it, the current slot key picks the id, link and
                // package name saved by CacheManager.saveId, saveLink and savePackageName, and any
                // other key uses the entry at SdkSettings.currentIndex.
                if (EventTracker.useAvailableInfo) {
                    if (EventTracker.useSecondInfo) {
                        JumpToURL.getInstance().toUrl(this, EventTracker.getInstance().getAvailableList().get(1).getTarget(), EventTracker.getInstance().getAvailableList().get(1).getParams().toString());
                    } else {
                        JumpToURL.getInstance().toUrl(this, EventTracker.getInstance().getAvailableList().get(0).getTarget(), EventTracker.getInstance().getAvailableList().get(0).getParams().toString());
                    }
                } else {
                    if (SdkSettings.currentKey.equals("tutti_eidos3")) {
                        JumpToURL.getInstance().toUrl(this, "eidos3", FileUtil.getPreferences(getApplicationContext(), "Tutti_id", "tutti_eidos3"), FileUtil.getPreferences(getApplicationContext(), "Tutti_link", "tutti_eidos3"), FileUtil.getPreferences(getApplicationContext(), "Tutti_packageName", "tutti_eidos3"));
                    } else if (SdkSettings.currentKey.equals("tutti_eidos2")) {
                        JumpToURL.getInstance().toUrl(this, "eidos2", FileUtil.getPreferences(getApplicationContext(), "Tutti_id", "tutti_eidos2"), FileUtil.getPreferences(getApplicationContext(), "Tutti_link", "tutti_eidos2"), FileUtil.getPreferences(getApplicationContext(), "Tutti_packageName", "tutti_eidos2"));
                    } else {
                        JumpToURL.getInstance().toUrl(this, EventTracker.getInstance().getAvailableList().get(SdkSettings.currentIndex).getTarget(), EventTracker.getInstance().getAvailableList().get(SdkSettings.currentIndex).getParams().toString());
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "activity_i"));
        TuttiLogger.d("Eidos5", "onCreate");
        pendingShow = true;
        type = getIntent().getStringExtra("type");
        isGif = getIntent().getStringExtra("IsGif");
        sdkListener = ResourceDisplayManager.getInstance().getCallback();
        // The intent must carry type, because it is compared here without a null check.
        if (type.equals("eidosAll2")) {
            fallbackListener = MediaViewer.getInstance().getListener();
        } else {
            fallbackListener = ResourceDisplayManager.getInstance().getFlowListener();
        }

        eventListener = new PopupEventListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cancels any pending timeout so it does not run against a destroyed activity.
        handler.removeCallbacks(timeoutTask);
        TuttiLogger.d("Eidos5", "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        TuttiLogger.d("Eidos5", "onPause");
        // The timeout is cancelled while paused and posted again in onResume, so the 5000 ms count
        // restarts each time the activity returns.
        handler.removeCallbacks(timeoutTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JumpToURL.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TuttiLogger.d("Eidos5", "onResume");
        // onShowSuccess also posts this task; removeCallbacks on close, pause and destroy removes
        // every pending copy.
        handler.postDelayed(timeoutTask, 5000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup needs an attached, focused window to anchor to, so it is shown on the first
        // focus rather than in onCreate.
        if (hasFocus && pendingShow) {
            TuttiLogger.d("Eidos5", "onWindowFocusChanged");
            LayoutInflater inflater = LayoutInflater.from(PopupActivity.this);
            View view = inflater.inflate(ResUtil.getLayoutId(this, "activity_i"), null);
            ShowPopUpWindow(view);
            pendingShow = false;
        }
    }
}
