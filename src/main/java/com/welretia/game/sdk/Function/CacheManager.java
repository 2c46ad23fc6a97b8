/*
 * Downloads a remote image or video into the app cache once and records which ad slot it belongs
 * to. loadWithListener and loadWithFlowing store the caller's listener and call startDownload.
 * startDownload uses checkCache to derive the cache file path from the URL and to reuse the file
 * when its length matches the size saved during download; otherwise it starts DownloadCache and
 * attaches a CacheDownloadListener. The public cachedPath is shared state that PopupActivity reads
 * later, while markCached and the static helpers keep each slot's URL, id, link and package name
 * in preferences.
 */
package com.welretia.game.sdk.Function;

import android.app.Activity;
import android.content.Context;

import com.welretia.game.sdk.EventTracker;
import com.welretia.game.sdk.Function.Flowing.FlowListener;
import com.welretia.game.sdk.Function.popup.DisplayCallback;
import com.welretia.game.sdk.util.DownloadCache;
import com.welretia.game.sdk.util.FileUtil;
import com.welretia.game.sdk.util.MathUtil;
import com.welretia.game.sdk.util.StringUtil;
import com.welretia.game.sdk.util.TuttiLogger;

import java.io.File;

public class CacheManager {


    private DisplayCallback functionListener;
    private FlowListener flowingListener;

    private String sourceUrl;
    /**
     * Set by checkCache and passed to DownloadCache as the target directory, so checkCache must
     * run before the download starts.
     */
    private String cacheDirectory;
    /**
     * Path of the current cache file. checkCache sets it and CacheDownloadListener overwrites it
     * with the download result, so it reflects the most recent load on this singleton.
     */
    public String cachedPath;

    /**
     * 将管理器单例化
     */
    CacheManager() {
    }

    public static CacheManager getInstance() {
        return CacheManagerHolder.INSTANCE;
    }

    /**
     * Returns true only when the file exists and its length equals the size recorded in the
     * "filesize" preferences; before returning true it marks the slot and calls onLoadSuccess. A
     * size mismatch deletes the file and returns false so the caller downloads again.
     */
    private Boolean checkCache(Activity activity, LoadCallback listener) {
        //检测文件在对应在对应目录是否已经有了缓存
        String fileTypeName;
        Boolean isCached;

        //截取url后缀，变成md5的名字字符串&命名回调接口目录
        int typeEndPoint = sourceUrl.lastIndexOf(".");
        // Reads exactly three characters after the last dot. For .../banner.png this gives "png"
        // and the prefix "eidosI"; "jpeg" gives "jpe" and falls to the default. A URL with fewer
        // than three characters after the dot throws StringIndexOutOfBoundsException here.
        switch (sourceUrl.substring(typeEndPoint + 1, typeEndPoint + 4)) {
            case "png":
                fileTypeName = "eidosI";
                break;
            case "jpg":
                fileTypeName = "eidosI";
                break;
            case "gif":
                fileTypeName = "gif";
                break;
            case "mp4":
                fileTypeName = "eidos4";
                break;
            default:
                fileTypeName = null;
                break;
        }

        int start = sourceUrl.lastIndexOf("/");
        cacheDirectory = activity.getApplicationContext().getCacheDir().getAbsolutePath() + "/" + fileTypeName + "_" + "Cache";
        // The hashed name is joined directly onto the directory string. For .../banner.png the
        // name part is md5Suffix("banner.png"), the same key CacheDownloadListener uses for the
        // saved size.
        cachedPath = cacheDirectory + MathUtil.md5Suffix(sourceUrl.substring(start + 1, typeEndPoint + 4));
        File file = new File(cachedPath);
        if (file.exists()) {
            //校验被缓存的文件和实际文件的大小
            String fileLength = FileUtil.getPreferences(activity, "filesize", MathUtil.md5Suffix(sourceUrl.substring(start + 1, typeEndPoint + 4)));
            if (fileLength.equals(String.valueOf(file.length()))) {
                TuttiLogger.d("CacheCallback", "已缓存");
                markCached(activity, sourceUrl);
                listener.onLoadSuccess();
                isCached = true;
            } else {
                TuttiLogger.d("CacheCallback", "缓存文件下载不完全，请重新下载缓存");
                deleteRecursively(file);
                isCached = false;
            }
        } else {
            TuttiLogger.d("CacheCallback", "未缓存");
            isCached = false;
        }
        return isCached;
    }

    /**
     * 判断key对应的缓存记录是否为空
     *
     * @param context 上下文
     * @param key     key值
     */
    public static Boolean isCacheEmpty(Context context, String key) {
        // Stays null if reading the preference throws, so callers can get true, false or null.
        Boolean IsNull = null;
        try {
            String cache = FileUtil.getPreferences(context, "Tutti_IsCache", key);
            IsNull = cache == null || cache.equals("");
        } catch (Throwable ignored) {
        }
        return IsNull;
    }

    /**
     * 检查缓存，未缓存时开始下载
     */
    private void startDownload(Activity activity, String source, LoadCallback listener) {
        sourceUrl = source;
        //缓存运行
        if (!checkCache(activity, listener)) {
            DownloadCache cache = DownloadCache.getInstance();
            cache.download(source, cacheDirectory);
        }
        // Attached on hits and misses alike; on a miss it is what turns the download result into
        // cachedPath and the success callback.
        DownloadCache.getInstance().setOnLoadingListener(new CacheDownloadListener(this, listener, source, activity));
    }

    /**
     * 保存key对应的链接
     *
     * @param context 上下文
     * @param key     key值
     * @param value   链接
     */
    public static void saveLink(Context context, String key, String value) {
        FileUtil.putPreferences(context, "Tutti_link", key, value);
    }

    /**
     * 递归删除一个文件夹，缓存文件夹
     *
     * @param file 一个目录
     */
    private static boolean deleteRecursively(File file) {
        // Deletes children depth-first and returns false at the first delete that fails; a plain
        // file is deleted directly.
        if (file.isDirectory()) {
            String[] children = file.list();
            assert children != null;
            for (String child : children) {
                boolean success = deleteRecursively(new File(file, child));
                if (!success) {
                    return false;
                }
            }
            return file.delete();
        } else {
            return file.delete();
        }
    }

    /**
     * Recomputes the cache file path from the URL stored for this key, as checkCache does, and
     * returns that stored URL only if the file exists. An empty record, a missing file or any
     * exception while parsing gives null.
     */
    public static String getCachedPath(Context context, String key) {
        String cache = FileUtil.getPreferences(context, "Tutti_IsCache", key);
        boolean empty = StringUtil.isEmpty(cache);
        try {
            if (!empty) {
                int typeEndPoint = cache.lastIndexOf(".");
                String fileTypeName = null;
                switch (cache.substring(typeEndPoint + 1, typeEndPoint + 4)) {
                    case "png":
                        fileTypeName = "eidosI";
                        break;
                    case "jpg":
                        fileTypeName = "eidosI";
                        break;
                    case "gif":
                        fileTypeName = "gif";
                        break;
                    case "mp4":
                        fileTypeName = "eidos4";
                        break;
                }
                int start = cache.lastIndexOf("/");
                String cachePath = context.getApplicationContext().getCacheDir().getAbsolutePath() + "/" + fileTypeName + "_" + "Cache";
                String cachedPath = cachePath + MathUtil.md5Suffix(cache.substring(start + 1, typeEndPoint + 4));
                File file = new File(cachedPath);
                if (!file.exists()) {
                    cache = null;
                }
            } else {
                cache = null;
            }
        } catch (Throwable e) {
            cache = null;
        }
        return cache;
    }

    public static void savePackageName(Context context, String key, String value) {
        FileUtil.putPreferences(context, "Tutti_packageName", key, value);
    }

    public static void clearCache(Context context, String key) {
        //清除缓存
        FileUtil.putPreferences(context, "Tutti_IsCache", key, null);
    }

    //根据key值将广告id放存放进文件
    public static void saveId(Context context, String key, String value) {
        FileUtil.putPreferences(context, "Tutti_id", key, value);
    }

    //根据key值将缓存路径存放进文件
    final void markCached(Context context, String value) {
        // Stores the URL under whichever slot flag is set, with eidos2 checked first, and clears
        // that flag so a later load needs the flag set again. With neither flag set, nothing is
        // recorded.
        if (EventTracker.cacheEidos2) {
            saveCacheState(context, "tutti_eidos2", value);
            EventTracker.cacheEidos2 = false;
        } else if (EventTracker.cacheEidos3) {
            saveCacheState(context, "tutti_eidos3", value);
            EventTracker.cacheEidos3 = false;
        }
    }

    private static void saveCacheState(Context context, String key, String value) {
        FileUtil.putPreferences(context, "Tutti_IsCache", key, value);
    }

    private LoadCallback resolveCallback(LoadCallback listener) {
        // 解析回调监听器
        if (listener == flowingListener) {
            listener = flowingListener;
        } else if (listener == functionListener) {
            listener = functionListener;
        }
        return listener;
    }

    /**
     * Saves the flow listener on the singleton, then checks the cache or downloads; each call
     * replaces the previously saved flow listener.
     */
    public final void loadWithFlowing(Activity activity, String source, FlowListener listener) {
        //加载流量Flowing
        this.flowingListener = listener;
        startDownload(activity, source, resolveCallback(listener));
    }

    public final void loadWithListener(Activity activity, String source, DisplayCallback listener) {
        //加载广告方法Function
        this.functionListener = listener;
        startDownload(activity, source, resolveCallback(listener));
    }
}
