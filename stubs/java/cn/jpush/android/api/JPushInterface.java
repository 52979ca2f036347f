// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no push service here; calls are
// logged, and the alias set last is kept where a test can read it. The action and extra names are
// JPush's own, as its broadcasts to the app's receiver carry them.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helper.Logger;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    /** The alias set last, as the push service would hold it for this device. */
    public static String alias;

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    public static void setDebugMode(boolean debug) {
        Logger.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Logger.d(TAG, "init " + context.getPackageName());
    }

    /**
     * The SDK sets the alias through its push service and reports the outcome to the app's
     * receiver. Here the alias is only logged and kept in the static field, and no result callback
     * follows.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        Logger.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
        JPushInterface.alias = alias;
    }
}
