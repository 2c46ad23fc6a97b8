/*
 * Builds the launcher EdActivity under Robolectric with no lookup answers prepared, waits for it
 * to finish and then checks where it went. The next started activity must be the class named by
 * the MainActivity string resource, and the WelretiaSDK log tag must carry both the onAdShow and
 * onAdTimeOver messages.
 */
package com.welretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welretia.game_sdk.channel.Ed.EdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's start: the launcher splash with the shipped settings and no lookup server. Run alone it
 * prints where the splash went.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @Test
    public void splashShowsTheNetworkSplashThenOpensTheMainActivity() throws Exception {
        EdActivity activity = Robolectric.buildActivity(EdActivity.class).setup().get();
        // Waits on isFinishing rather than a fixed time, so the activity the splash started is
        // recorded before it is read below.
        Host.runUntil(() -> activity.isFinishing(), 20);

        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("EdActivity -> " + next.getComponent().getClassName());
        assertEquals(activity.getString(com.welretia.sdk.R.string.MainActivity), next.getComponent().getClassName());
        // Both messages have to appear under the tag, so a splash that went on to the main
        // activity without showing its ad fails here.
        assertTrue(ShadowLog.getLogsForTag("WelretiaSDK").stream().anyMatch(log -> log.msg.equals("onAdShow")));
        assertTrue(ShadowLog.getLogsForTag("WelretiaSDK").stream().anyMatch(log -> log.msg.equals("onAdTimeOver")));
    }
}
