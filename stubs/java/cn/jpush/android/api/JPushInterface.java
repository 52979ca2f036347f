// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no push service here, calls are only logged.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helper.Logger;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
        Logger.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Logger.d(TAG, "init " + context.getPackageName());
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Logger.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
    }
}
