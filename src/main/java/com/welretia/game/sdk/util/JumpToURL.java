package com.welretia.game.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.welretia.game.sdk.download.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a click on an ad goes: the installed app, an apk download (after the storage permission,
 * request code 1) or the browser. The last jump's values stay for DownloadService.
 */
public class JumpToURL {
    /**
     * One instance; each jump overwrites the values stored from the last one.
     */
    private static final JumpToURL instance = new JumpToURL();
    /**
     * One click per shown ad: set when the ad shows, cleared by the click.
     */
    public static boolean allowClick = false;
    public static Boolean Is2apk_url = false;

    private String url;
    private String adType;
    private String adPosId;
    private String packageName;

    public static JumpToURL getInstance() {
        return instance;
    }

    public void toUrl(Activity activity, String type, String id, String link, String packageName) {
        // Stored before branching, so DownloadService can read them after the permission answer
        // arrives.
        this.adType = type;
        this.adPosId = id;
        this.url = link;
        this.packageName = packageName;
        // An installed package wins over the link; a null or empty package name skips the lookup.
        Intent launch = StringUtil.isEmpty(packageName) ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            activity.startActivity(launch);
        } else if (link.endsWith(".apk")) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            // Any other link opens through ACTION_VIEW.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /**
     * Jumps with an AvailableInfo's target and params (adPosId, link, packageName as JSON).
     */
    public void toUrl(Activity activity, String target, String params) {
        try {
            JSONObject json = new JSONObject(params);
            // optString turns a missing key into "".
            toUrl(activity, target, json.optString("adPosId"), json.optString("link"), json.optString("packageName"));
        } catch (JSONException e) {
            // Bad JSON is only logged; no jump happens.
            TuttiLogger.e("JumpToURL", "bad params: " + params);
        }
    }

    /**
     * Answers the storage permission that toUrl asks for: request code 1 starts DownloadService only
     * when the first permission was granted. Other request codes are not the SDK's.
     */
    public static void onRequestPermissionsResult(Context context, int requestCode, int[] grantResults) {
        // Matches the request code that toUrl passes to requestPermissions.
        if (requestCode == 1) {
            // An empty result, as from a cancelled request, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TuttiLogger.d("权限申请允许");
                Intent intent = new Intent(context, DownloadService.class);
                context.startService(intent);
            } else {
                Toast.makeText(context, "缺少必要的权限，请手动设置打开权限", Toast.LENGTH_LONG).show();
                TuttiLogger.d("权限已拒绝");
            }
        }
    }

    public String getURL() {
        return url;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public String getPackageName() {
        return packageName;
    }
}
