/*
 * Builds a single padded TextView in code, with no layout file, and fills it from the launching
 * Intent's extras under the JPush title and alert keys.
 */
package com.solritor.user.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * 点击推送通知后打开：显示通知的标题和内容
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        // Converts 16 dp to pixels by screen density; for example, density 2.0 gives 32 px on
        // every side, and the cast drops any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        Bundle bundle = getIntent().getExtras();
        // Without extras the view stays blank. A missing key yields null, which the concatenation
        // prints as the text null.
        if (bundle != null) {
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            tv.setText("标题：" + title + "\n内容：" + content);
        }
        setContentView(tv);
    }
}
