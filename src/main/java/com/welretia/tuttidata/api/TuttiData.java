package com.welretia.tuttidata.api;

import android.content.Context;

import com.google.gson.Gson;
import com.welretia.game.sdk.util.TuttiLogger;
import com.welretia.sdk.WelretiaSDK;
import com.welretia.sdk.utils.GUtils;
import com.welretia.tuttidata.obfuscated.AdEventInfo;
import com.welretia.tuttidata.obfuscated.AdEventLog;
import com.welretia.tuttidata.obfuscated.EventInfo;
import com.welretia.tuttidata.obfuscated.PaymentEventLog;
import com.welretia.tuttidata.obfuscated.PaymentInfo;
import com.welretia.tuttidata.obfuscated.RelevantInfo;
import com.welretia.tuttidata.obfuscated.TuttiResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The analytics client: ad events and custom events are posted as JSON to the report server.
 */
public class TuttiData {
    private static final String TAG = "TuttiData";
    private static final int TIMEOUT_MS = 10000;
    /**
     * Both the ad report and the event report are posted as JSON to this endpoint.
     */
    private static String reportUrl = "https://api.tuttidata.example/partners/API/api_report.php";

    /**
     * Public because callers read it directly; null until getInstance() first runs.
     */
    public static TuttiData instance;

    private Context context;
    private String userId;

    /**
     * synchronized so that two threads can't each create an instance.
     */
    public static synchronized TuttiData getInstance() {
        if (instance == null) {
            instance = new TuttiData();
        }
        return instance;
    }

    /**
     * Keeps the application context; the device id becomes the user id.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        this.context = appContext != null ? appContext : context;
        // userId stays null until init, so reports sent before then carry a null user.
        this.userId = GUtils.getDeviceID(this.context);
        TuttiLogger.d(TAG, "init userId=" + userId);
    }

    /**
     * The device id set by init, or null before it.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Reports one ad event (for example a display or a click) for the ad position posId.
     */
    public void ads(String type, String posId, String eventType, int number) {
        try {
            List<AdEventInfo> infoList = new ArrayList<>();
            infoList.add(new AdEventInfo(posId, type, eventType, number));
            // Here the creation time and post time come from two separate now() calls; event uses
            // one value for both.
            AdEventLog log = new AdEventLog(now(), infoList, buildRelevantInfo());
            log.setPostTime(now());
            post(log.toString());
        } catch (RuntimeException e) {
            TuttiLogger.e(TAG, "ads report failed: " + e);
        }
    }

    /**
     * Reports one custom event with its params; the JSON is built here, so later changes to map
     * are not sent.
     */
    public void event(String name, Map<String, ?> map) {
        try {
            List<EventInfo> eventList = new ArrayList<>();
            eventList.add(new EventInfo(name, map));
            // An event report carries no payment entries.
            List<PaymentInfo> paymentList = Collections.emptyList();
            PaymentEventLog log = new PaymentEventLog(paymentList, eventList, buildRelevantInfo());
            String time = now();
            log.setCreateTime(time);
            log.setPostTime(time);
            post(log.toString());
        } catch (RuntimeException e) {
            TuttiLogger.e(TAG, "event report failed: " + e);
        }
    }

    /**
     * App id and channel come from the SDK settings; they stay null while WelretiaSDK has none
     * loaded, and the package name stays null before init.
     */
    private RelevantInfo buildRelevantInfo() {
        WelretiaSDK sdk = WelretiaSDK.getInstance();
        String appId = null;
        String channel = null;
        if (sdk.getSDKParams() != null) {
            appId = sdk.getAppID();
            // Reading the channel can throw NumberFormatException, which both callers' catch turns
            // into a logged failure.
            channel = String.valueOf(sdk.getCurrChannel());
        }
        String packageName = context != null ? context.getPackageName() : null;
        return new RelevantInfo(appId, channel, userId, packageName);
    }

    private static String now() {
        // Local time with no zone in the text; a new formatter is made each call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * Sends the JSON on a new thread; the reply or any error is only logged.
     */
    private void post(final String json) {
        // The URL is read now, so a later change to reportUrl doesn't affect this post.
        final String url = reportUrl;
        TuttiLogger.d(TAG, "report: " + json);
        // One thread per report, with no queue or retry, so a report lost in flight is not resent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(url, json);
            }
        }).start();
    }

    private static void send(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Streams the body without buffering it; the length is counted in UTF-8 bytes, not
            // characters.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = conn.getResponseCode();
            // A 4xx or 5xx reply has its body on the error stream.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // getErrorStream can return null, which is treated as an empty reply.
            String reply = in == null ? "" : readAll(in);
            // Gson returns null for an empty reply, and the branch below logs that case.
            TuttiResponse response = new Gson().fromJson(reply, TuttiResponse.class);
            if (response == null) {
                TuttiLogger.e(TAG, "report reply is empty, http " + status);
            } else {
                TuttiLogger.d(TAG, "report reply code=" + response.getCode()
                        + " message=" + response.getMessage());
            }
        } catch (Exception e) {
            // Network errors and replies that are not valid JSON end here and are only logged.
            TuttiLogger.e(TAG, "report failed: " + e);
        } finally {
            if (conn != null) {
                // The connection is always released, whether or not the send succeeded.
                conn.disconnect();
            }
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoded as UTF-8 whatever charset the reply declares.
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
