package com.solritor.user;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** What the buy tests share: the backend, a signed-out app after each test, taps and toasts. */
public abstract class BuyScreens {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();
    }

    @After
    public void finishRequests() {
        Wait.forOpenRequests();
        Constants.TOKEN = "";
        PayTask.answer("6001");
    }

    /** A tap; then the main looper runs, which lets ButterKnife take the next tap. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast, once the main looper has shown it. */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }
}
