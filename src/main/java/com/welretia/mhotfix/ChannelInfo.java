package com.welretia.mhotfix;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.welretia.sdk.SDKParams;
import com.welretia.sdk.WelretiaSDK;

import java.security.MessageDigest;

/**
 * App facts sent with the recover request, the patch counters and pending marks, and the
 * signature check.
 */
public final class ChannelInfo {
    /** SharedPreferences file of the hot-fix state. */
    static final String PREFS_NAME = "welretia_hotfix";
    /** The patch kinds: all channels ("version") and this channel ("channel"). */
    static final String[] FIX_KINDS = {"Fix_All", "Fix_Single"};
    /**
     * The count key is the kind plus "_times", as "Fix_All_times"; the pending mark adds
     * "_pending", as "Fix_Single_pending".
     */
    private static final String TIMES_SUFFIX = "_times";
    private static final String PENDING_SUFFIX = "_pending";

    private ChannelInfo() {
    }

    /**
     * All hot-fix state lives in this one private file.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Key of the applied-count of a patch kind. */
    static String timesKey(String key) {
        return key + TIMES_SUFFIX;
    }

    /** Key of the pending mark of a patch kind. */
    static String pendingKey(String key) {
        return key + PENDING_SUFFIX;
    }

    /** The part of the url after the last "/". */
    public static String getFileName(String url) {
        // No "/" gives lastIndexOf -1, so the whole url returns; a trailing "/" gives "".
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public static String getChannel(Context context) {
        return String.valueOf(WelretiaSDK.getInstance().getCurrChannel());
    }

    /** The app's versionName, "" when it is not known. */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName reads as "", the same as a failed lookup.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            Logger.error("获取版本号失败:" + e);
            return "";
        }
    }

    /** How many times the patch kind has been applied. */
    public static int getFixTimes(Context context, String key) {
        // A kind never applied counts 0.
        return prefs(context).getInt(timesKey(key), 0);
    }

    /** Marks a verified, downloaded patch of this kind as waiting to be applied. */
    public static void setFixFlag(Context context, String key) {
        // commit writes before returning, so the mark is stored even if the process ends right
        // after.
        prefs(context).edit().putBoolean(pendingKey(key), true).commit();
    }

    /**
     * Whether the app's signing certificate has the SHA-1 given by WELRETIA_SIGNATURE; false when
     * either is missing.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSignatureValid(Context context) {
        SDKParams params = WelretiaSDK.getInstance().getSDKParams();
        // Missing params and a missing value both fail the check.
        String expected = params == null ? null : params.getString("WELRETIA_SIGNATURE");
        if (expected == null) {
            Logger.error("没有配置WELRETIA_SIGNATURE");
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first certificate is compared; an app without one fails.
            if (signatures == null || signatures.length == 0 || signatures[0] == null) {
                Logger.error("获取签名为空");
                return false;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Upper-case hex, two digits per byte with no separators; a fingerprint written
                // with colons never matches.
                hex.append(String.format("%02X", b & 0xff));
            }
            Logger.debug("当前签名:" + hex);
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            Logger.error("获取签名失败:" + e);
            return false;
        }
    }
}
