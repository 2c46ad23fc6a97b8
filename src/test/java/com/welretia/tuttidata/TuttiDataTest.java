/*
 * Checks the analytics reports in two ways. post runs a TuttiData call against a new TestServer,
 * waits for the TuttiData log of the reply's code and message, and returns the first posted body
 * as JSON. eachReportRendersJsonForItsFields builds the report classes directly and parses their
 * toString. fields joins chosen values with spaces, so one assertEquals covers several keys.
 */
package com.welretia.tuttidata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welretia.DeviceApplication;
import com.welretia.Host;
import com.welretia.TestServer;
import com.welretia.tuttidata.api.TuttiData;
import com.welretia.tuttidata.obfuscated.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** The analytics reports: TuttiData posts them as JSON; each report class renders its JSON. */
@RunWith(RobolectricTestRunner.class)
public class TuttiDataTest {

    @Test
    public void adsPostsTheAdEventLog() throws Exception {
        // The arguments map to the JSON as follows: "Eidos1" becomes adType, "pos7" adPosId,
        // "display" adEventType and 2 number.
        JSONObject log = post(() -> TuttiData.getInstance().ads("Eidos1", "pos7", "display", 2), 200, "ok");
        assertEquals("pos7 Eidos1 display 2", fields(log.getJSONArray("adEventInfoList").getJSONObject(0),
                "adPosId", "adType", "adEventType", "number"));
        // postTime has the form yyyy-MM-dd HH:mm:ss.
        assertTrue(log.getString("postTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // relevantInfo carries app id 10001, channel 1, the device id as userId, and the package
        // name.
        assertEquals("10001 1 " + DeviceApplication.DEVICE_ID + " com.welretia.sdk",
                fields(log.getJSONObject("relevantInfo"), "appId", "channel", "userId", "packageName"));
    }

    @Test
    public void eventPostsThePaymentEventLogAndReadsAnErrorReply() throws Exception {
        // A 500 reply is still read and logged, since post waits for the log line with code=500
        // and message=busy.
        JSONObject log = post(() -> TuttiData.getInstance().event("shop", Map.of("item", "gem", "count", 3)), 500, "busy");
        // The event goes into eventInfoList while paymentInfoList stays empty.
        assertEquals(0, log.getJSONArray("paymentInfoList").length());
        JSONObject event = log.getJSONArray("eventInfoList").getJSONObject(0);
        assertEquals("shop", event.getString("eventName"));
        assertEquals("gem 3", fields(event.getJSONObject("params"), "item", "count"));
        assertEquals("10001", log.getJSONObject("relevantInfo").getString("appId"));
    }

    @Test
    public void eachReportRendersJsonForItsFields() throws Exception {
        RelevantInfo relevant = new RelevantInfo("10001", "1", "u1", "com.game");
        JSONObject ads = new JSONObject(new AdEventLog("t0", List.of(new AdEventInfo("p1", "Eidos1", "display", 1),
                new AdEventInfo("p2", "Eidos2", "click", 2), new AdEventInfo("p3", "Eidos3", "close", 3)), relevant).toString());
        assertEquals(3, ads.getJSONArray("adEventInfoList").length());
        assertEquals("p2 click 2", fields(ads.getJSONArray("adEventInfoList").getJSONObject(1), "adPosId", "adEventType", "number"));
        assertEquals("u1", ads.getJSONObject("relevantInfo").getString("userId"));

        JSONObject pay = new JSONObject(new PaymentEventLog(List.of(new PaymentInfo("o1", "gem", 6.5)),
                List.of(new EventInfo("buy", null)), relevant).toString());
        assertEquals("o1 gem 6.5", fields(pay.getJSONArray("paymentInfoList").getJSONObject(0), "orderId", "productId", "amount"));
        // isNull is true both for a JSON null and for a missing key, so a null params passes
        // either way.
        assertTrue(pay.getJSONArray("eventInfoList").getJSONObject(0).isNull("params"));

        JSONObject app = new JSONObject(new AppInfoReport("t0", "1.0", new AppInfo("com.game", "Game", "2.1")).toString());
        assertEquals("1.0 com.game Game 2.1", app.getString("sdkVersion") + " "
                + fields(app.getJSONObject("appInfo"), "packageName", "appName", "versionName"));
        assertEquals(42, new JSONObject(new DurationReport("t0", "1.0", 42, relevant).toString()).getInt("duration"));
        assertEquals("com.game", new JSONObject(new RelevantInfoLog("t0", relevant).toString())
                .getJSONObject("relevantInfo").getString("packageName"));
    }

    private static String fields(JSONObject object, String... names) {
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            // opt gives null for a missing key, which appends as "null". Only the first value has
            // no space before it: "item" and "count" give "gem 3".
            joined.append(joined.length() == 0 ? "" : " ").append(object.opt(name));
        }
        return joined.toString();
    }

    /** Runs the report against a server answering status and message; returns the posted JSON once the reply is read. */
    private static JSONObject post(Runnable report, int status, String message) throws Exception {
        // try-with-resources closes the server after the posted body has been read.
        try (TestServer server = new TestServer()) {
            server.answer("/report", status, "{\"code\":" + status + ",\"message\":\"" + message + "\"}");
            Host.setStatic(TuttiData.class, "reportUrl", server.url("/report"));
            report.run();
            Host.runUntil(() -> ShadowLog.getLogsForTag("TuttiData").stream()
                    .anyMatch(log -> log.msg.equals("report reply code=" + status + " message=" + message)), 20);
            assertEquals("POST", server.requests("/report").get(0).method);
            return new JSONObject(server.requests("/report").get(0).body);
        }
    }
}
