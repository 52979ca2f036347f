/*
 * Drives the app's JPush broadcast handling end to end. Each push sends an intent the way the push
 * service would and idles the main looper, so the receiver runs at once. The registration, message
 * and notification broadcasts are checked only through what they log under the JIGUANG-Example
 * tag, and by starting no activity. The opened-notification broadcast must start TestActivity,
 * which the test then builds from that same intent to read the title and alert it shows.
 */
package com.solritor.user.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritor.user.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends ScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a broadcast as the JPush service does: to this app's package, in its category. */
    private void push(String action, Bundle extras) {
        // Setting both the category and the explicit package means only receivers in this app
        // match.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle extras(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void receivesJPushBroadcastsAndOpensTheNotification() {
        // Drops log lines from earlier work, so only this test's broadcasts are searched.
        ShadowLog.clear();
        push(JPushInterface.ACTION_REGISTRATION_ID, extras(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8f2c3b"));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, extras(JPushInterface.EXTRA_MESSAGE, "今日特价已更新"));
        Bundle notification = new Bundle();
        notification.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, 527);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, notification);

        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("接收Registration Id : 1a0018970a8f2c3b"));
        assertTrue(log.toString(), log.toString().contains("自定义消息: 今日特价已更新"));
        assertTrue(log.toString(), log.toString().contains("通知的ID: 527"));
        // Receiving a notification or a message must not open any page; only the opened action
        // below does.
        assertNull(shadowOf(app).getNextStartedActivity());

        Bundle opened = extras(JPushInterface.EXTRA_NOTIFICATION_TITLE, "订单已发货");
        opened.putString(JPushInterface.EXTRA_ALERT, "您的订单已发货，请留意收货");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, opened);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());
        // Building the page from the started intent hands it the title and alert extras.
        TestActivity page = Robolectric.buildActivity(TestActivity.class, started).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        // The page's first content child is expected to be a TextView that joins the title and the
        // alert on two lines.
        assertEquals("标题：订单已发货\n内容：您的订单已发货，请留意收货",
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
