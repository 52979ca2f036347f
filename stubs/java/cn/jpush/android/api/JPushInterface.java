// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): no push service here; calls are
// logged, and the alias set last is kept where a test can read it.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helper.Logger;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    /** The alias set last, as the push service would hold it for this device. */
    public static String alias;

    public static void setDebugMode(boolean debug) {
        Logger.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Logger.d(TAG, "init " + context.getPackageName());
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Logger.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
        JPushInterface.alias = alias;
    }
}
