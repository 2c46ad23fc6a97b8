/*
 * Checks EmptyUser and EmptyPay through a WelretiaSDKListener that the constructor registers on
 * the WelretiaSDK singleton. The listener records each callback as a string in heard, and the
 * tests assert on that list. JUnit builds a new instance per test, so each test registers again
 * and starts with an empty list.
 */
package com.welretia.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.welretia.DeviceApplication;
import com.welretia.sdk.channel.empty.EmptyPay;
import com.welretia.sdk.channel.empty.EmptyUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The empty login/pay channel: its results reach the game's listener on WelretiaSDK. */
@RunWith(RobolectricTestRunner.class)
public class EmptyChannelTest {
    private final List<String> heard = new ArrayList<>();
    /**
     * Field initializers run before the constructor body, so the activity exists before the
     * listener is registered.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    public EmptyChannelTest() {
        WelretiaSDK.getInstance().setSDKListener(new WelretiaSDKListener() {
            @Override
            public void onChannelInitialized() {
                // Records whether the callback ran on the main looper's thread.
                heard.add("initialized main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onChannelLogin(UserInfo user) {
                heard.add("login " + user.getId() + " " + user.getName() + " " + user.getToken());
            }

            @Override
            public void onPayFailed(String message) {
                heard.add("payFailed " + message);
            }
        });
    }

    @Test
    public void emptyUserReportsItsInitThenLogsInWithTheDeviceId() {
        IUser user = new EmptyUser(activity);
        // Init is posted rather than delivered inside the constructor; it arrives only after
        // idling, on the main thread.
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("initialized main=true"), heard);

        // login asks for READ_PHONE_STATE and reports the login at once, using the device id as
        // the user id. Entry 0 of heard is the init, so the login is entry 1.
        user.login();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals("login " + DeviceApplication.DEVICE_ID + " emptyUserName emptyUserToken", heard.get(1));
        assertTrue(user.isSupportMethod("login"));
        assertFalse(user.isSupportMethod("logout"));
    }

    @Test
    public void emptyPayReportsItsFailure() {
        new EmptyPay(activity).pay(new PayParams());
        // Pay fails at once with this message, with no looper idling needed.
        assertEquals(List.of("payFailed WelretiaPay disabled"), heard);
    }
}
