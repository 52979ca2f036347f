/*
 * Base class of every screen test. The backend starts once per class and is shared through
 * store(). After each test, finishRequests waits for open requests and then clears the token, the
 * preferences, the payment answer and the push alias. The static helpers act as a user would: tap
 * idles the main looper after each click, withText finds views by their text, and tapInDialog and
 * dialogShows lay the latest dialog out first. started, toast and sentToWeChat read what
 * Robolectric recorded, and offline swaps in an OkHttp client whose requests all fail, always
 * restoring the old one.
 */
package com.solritor.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;

/**
 * What every test shares: the backend, an app with no user, no stored preferences and the stand-ins'
 * own answers after each test, and what a person does on the screens: read a view, tap it or a
 * dialog's item by its text, read a toast.
 */
public abstract class ScreenTest {

    @BeforeClass
    public static void startBackend() {
        // store() also calls start() and reads the store from what it returns.
        BackendServer.start();
    }

    /** The running backend's store. */
    public static Store store() {
        return BackendServer.start().store();
    }

    /** Lets the test's requests finish and forgets what it signed in, stored and told the stand-ins, so that no later test sees it. */
    @After
    public void finishRequests() {
        // Waiting first keeps a late reply from acting on an app whose token and preferences have
        // already been cleared.
        Wait.forOpenRequests();
        Constants.TOKEN = "";
        SPUtils.getInstance(Constants.BXUserInfo).clear();
        PayTask.answer("6001");
        JPushInterface.alias = null;
    }

    /**
     * Runs a step as on a phone gone offline: each request it sends fails before reaching the
     * backend, whose store stays as it is.
     */
    public static void offline(Runnable step) {
        OkHttpClient online = OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor throws before any network call is made, so each request fails with
        // IOException("offline") and the backend's store is untouched.
        OkHttpUtils.initClient(online.newBuilder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        try {
            step.run();
            // lets the step's posted work (a list's load-more) send its requests, then their failures come back
            shadowOf(Looper.getMainLooper()).idle();
            Wait.forOpenRequests();
        } finally {
            // Restored in finally, so a step that throws doesn't leave later steps offline.
            OkHttpUtils.initClient(online);
        }
    }

    /**
     * The list's rows once a later page failed offline and was then asked for again online; the
     * failure shows as the footer's Fail.
     */
    public static int afterARetriedPage(BaseQuickAdapter<?, ?> list) {
        offline(() -> list.getLoadMoreModule().loadMoreToLoading());
        // The offline failure must leave the footer at Fail. The online retry then waits until the
        // status leaves Loading.
        assertEquals(LoadMoreStatus.Fail, list.getLoadMoreModule().getLoadMoreStatus());
        list.getLoadMoreModule().loadMoreToLoading();
        Wait.until(() -> list.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
        return list.getData().size();
    }

    /** Lays the list out tall enough to hold all its rows, which binds each of them. */
    public static void layOutTall(RecyclerView list) {
        // 40000 px tall, so every row of a test list fits and gets bound; 1080 px wide, as on a
        // phone.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
    }

    /**
     * Scrolls the list to its end as a phone does: each layout binds the load-more footer, which asks
     * for the next page, until no more is asked for; answers the rows then.
     */
    public static int scrolledToEnd(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Each layout binds the footer, which may ask for another page. The loop waits out each
        // load and lays out again, and ends when a layout leaves the module not Loading.
        do {
            Wait.until(() -> adapter.getLoadMoreModule().getLoadMoreStatus() != LoadMoreStatus.Loading);
            layOutTall(list);
        } while (adapter.getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.Loading);
        return adapter.getData().size();
    }

    public static String text(View root, int id) {
        // Throws ClassCastException if the view with that id isn't a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A tap; then the main looper runs, which lets ButterKnife take the next tap. */
    public static void tap(View view) {
        view.performClick();
        // idle runs what the click posted before the next tap comes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view under root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        // QMUI's dialogs end their titles with a zero-width space
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().replace("\u200B", ""))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog's views, laid out on a phone-sized screen so that its lists (a sheet's rows) hold their rows. */
    private static View laidOut(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    /** Taps the row or button of the latest dialog (a confirm dialog, a sheet) that shows this text. */
    public static void tapInDialog(String text) {
        View view = withText(laidOut(ShadowDialog.getLatestDialog()), text);
        assertNotNull("no \"" + text + "\" in the dialog", view);
        // The matched text view often has no click listener of its own. Parents are climbed to the
        // first view that has one, such as a sheet row, stopping at the root.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Whether the dialog shown last holds this text. */
    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && withText(laidOut(dialog), text) != null;
    }

    /** The text of the latest toast once the main looper has shown it, or null: ToastUtils shows it in a view of its own. */
    public static String toast() {
        // Idled first so that a toast posted to the main looper has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // An empty text means the toast uses its own view, so that view's message text is read
        // instead.
        if (text != null && !text.isEmpty()) {
            return text;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? null : ((TextView) message).getText().toString();
    }

    /** Whether a toast with this text is shown: the toast utility shows it as a system toast or in the activity's window. */
    public static boolean toastShown(Activity activity, String text) {
        // Either form counts: the system toast's text, or a view showing the text in the
        // activity's window.
        return text.equals(toast()) || withText(activity.getWindow().getDecorView(), text) != null;
    }

    public static void waitForToast(String text) {
        Wait.until(() -> text.equals(toast()));
    }

    /**
     * Waits until a screen of the given class was started (by any activity or the application; the
     * screens also ask for permissions), and answers its intent.
     */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        Wait.until(() -> {
            // Drains the application's queue. Intents of other classes, such as permission
            // requests, are consumed and dropped while searching.
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text of view id in each row of a list, laid out on a phone-sized screen. */
    public static List<String> column(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // 20000 px tall, so every row is bound before it is read.
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            TextView view = row == null ? null : row.itemView.findViewById(id);
            // Rows without that view are skipped, so the result can be shorter than the item
            // count.
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Whether a request went to the served WeChat SDK, which refuses it: the WeChat app is not here. */
    public static boolean sentToWeChat() {
        // A log line under this tag starting "sendReq failed" shows that a request reached the
        // SDK.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (item.msg.startsWith("sendReq failed")) {
                return true;
            }
        }
        return false;
    }
}
