package com.welretia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welretia.sdk.SDKParams;
import com.welretia.sdk.WelretiaSDK;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: runs the main looper, with its clock, while background threads work.
 */
public final class Host {
    private Host() {
    }

    /**
     * Runs the main looper in 100 ms steps of its clock until the condition holds; fails after
     * the given seconds of real time.
     */
    public static void runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is in wall time, so a condition that never holds still ends the test; the
        // looper's clock moves separately.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + seconds + " s");
            }
            // Advances only the looper's clock by 100 ms and runs the tasks now due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives background threads real time between steps: 20 s allows at most about 2000
            // steps.
            Thread.sleep(10);
        }
    }

    /**
     * Points a server address that a class holds in a private static field at another url.
     */
    public static void setStatic(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // A null target, because the field is static.
        f.set(null, value);
    }

    /**
     * Gives the SDK other settings, in the place where it holds the ones it read at start.
     */
    public static void useSettings(String properties) throws Exception {
        Field f = WelretiaSDK.class.getDeclaredField("sdkParams");
        f.setAccessible(true);
        // The text is encoded as UTF-8 and read by SDKParams from a stream; WelretiaSDK's instance
        // must already exist.
        f.set(WelretiaSDK.getInstance(), new SDKParams(new ByteArrayInputStream(properties.getBytes(StandardCharsets.UTF_8))));
    }
}
