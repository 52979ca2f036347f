/*
 * Sets up process-wide services once per app process. A static initializer registers the default
 * pull-to-refresh header and footer creators when the class loads, before onCreate runs. onCreate
 * then saves this object in static fields and installs the shared OkHttp client with persistent
 * cookies and 10-second timeouts, followed by the debug kit, push and crash-report SDKs. Static
 * accessors expose the instance to code that has no Context, and one helper tests whether a given
 * package is installed.
 */
package com.solritor.user;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * @function:全局application类
 */
public class BXApplication extends MultiDexApplication {

    private static String TAG = "App";

    /** 上下文对象 */
    public static Context applicationContext;

    private static BXApplication instance;

    /**
     * With File.separator as "/" this is "/bxquan", appended to the external storage root below.
     */
    public static final String BXQUAN = File.separator + "bxquan";
    /**
     * Computed once when the class initializes. For example, an external storage root of
     * "/storage/emulated/0" gives "/storage/emulated/0/bxquan".
     */
    public static final String dirPath = Environment.getExternalStorageDirectory() + BXQUAN;

    public static String currentUserNick = "";

    public static boolean isGMapAvilible = false;//判断高德地图是否存在

    public static boolean isBMapAvilible = false;//判断百度地图是否存在

    public static boolean isTMapAvilible = false;//判断腾讯地图是否存在

    //静态代码块加载（在其他代码执行前执行）
    static {
        // 设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Both primary colour arguments use the same theme colour, so the header's background
            // and accent match.
            layout.setPrimaryColorsId(R.color.color_theme, R.color.color_theme);//全局设置主题颜色
            return new MaterialHeader(context);
        });

        // 设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context)
                .setDrawableSize(20));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static fields stay null until this runs, so getInstance returns null and getContext
        // fails if they are called earlier.
        applicationContext = this;
        instance = this;

        //持久化Cookie
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));

        //初始化默认的请求客户端OkHttpClient
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .build());

        //调试工具 DoraemonKit
        DoraemonKit.install(instance);
        //极光推送
        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        // The debug logging flag is set before init so that it takes effect during initialization.
        JPushInterface.init(this);            // 初始化 JPush

        //腾讯bugly接入
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static BXApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws a NullPointerException if called before onCreate has assigned instance.
        return getInstance().getApplicationContext();
    }

    /**
     * 检查手机上是否安装了指定地图应用
     * @param context 当前上下文
     * @param packagePName 包名
     * @return true 有安装，false 未安装
     */
    public static boolean checkMapAppsIsExist(Context context, String packagePName){
        // Stays null unless the lookup succeeds, and null is what makes the method return false.
        PackageInfo packageInfo = null;
        try{
            // Flag 0 asks for no extra package details. For a package that is not installed,
            // getPackageInfo throws NameNotFoundException, which is caught below.
            packageInfo = context.getPackageManager().getPackageInfo(packagePName, 0);
        }catch (Exception e ){
            e.printStackTrace();
        }
        // True only when the lookup returned info, false for a missing package or any other
        // exception.
        return packageInfo != null;
    }
}
