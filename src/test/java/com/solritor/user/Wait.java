/*
 * Polls a condition while idling the Robolectric main looper, so replies delivered there get
 * handled, and fails the test once 15 seconds pass; forOpenRequests uses it to wait until
 * OkHttpUtils' client has no running calls.
 */
package com.solritor.user;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a reply from the stand-in backend has been handled. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for the backend", System.currentTimeMillis() < end);
            // Posted callbacks run only when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs work posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the requests a test started finish, so that their replies reach no later test. */
    public static void forOpenRequests() {
        until(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }
}
