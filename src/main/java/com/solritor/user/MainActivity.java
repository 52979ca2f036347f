/*
 * Hosts the four main tabs in a ViewPager that changes page only through a row of TextView tabs.
 * setUp first checks the saved permission-agreement flag, then copies the token and avatar URL
 * from preferences into Constants, registers the WeChat API and wires the pager and tabs.
 * selectTab is the single place that moves the pager and recolours the tabs; it runs on create, on
 * a tab click and when a new intent arrives with a tabIndex extra.
 */
package com.solritor.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.ui.activity.PermissionListActivity;
import com.solritor.user.ui.fragment.CategoryFragment;
import com.solritor.user.ui.fragment.HomeFragment;
import com.solritor.user.ui.fragment.MineFragment;
import com.solritor.user.ui.fragment.OrderAllFragment;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 主页面：首页、分类、订单、我的
 */
public class MainActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView[] tabs;
    /**
     * getItem hands back these instances by position, so their order must match the tabs array:
     * selectTab uses one index for both.
     */
    private final Fragment[] fragments = {new HomeFragment(), new CategoryFragment(),
            new OrderAllFragment(), new MineFragment()};

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUp() {
        // 同意之前什么都不加载：同意后PermissionListActivity重新打开主页面
        if (!SPUtils.getInstance("BXUserInfo").getBoolean(Constants.AGREE_PERMISSION)) {
            startActivity(new Intent(this, PermissionListActivity.class));
            finish();
            // The return keeps the rest of setUp from running on a finishing activity;
            // BaseActivity then still calls initPlaceholders, which is empty here.
            return;
        }
        Constants.TOKEN = SPUtils.getInstance("BXUserInfo").getString("token");
        Constants.avatarUrl = SPUtils.getInstance("BXUserInfo").getString("avatar_url");
        WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true).registerApp(Constants.WX_APP_ID);

        viewPager = findViewById(R.id.view_pager);
        // 所有页面常驻，订单页靠setUserVisibleHint加载
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // 只能点底部栏切换
        viewPager.setOnTouchListener((v, event) -> true);

        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_category),
                findViewById(R.id.tab_order), findViewById(R.id.tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // A launch intent without tabIndex opens tab 0; an index outside 0 to 3 leaves the colour
        // loop marking no tab as selected.
        selectTab(getIntent().getIntExtra("tabIndex", 0));
    }

    @Override
    protected void initPlaceholders() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the newest extras instead of the original
        // launch intent.
        setIntent(intent);
        selectTab(intent.getIntExtra("tabIndex", 0));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so clicks from any other view, such as the empty view's
        // reload button that BaseActivity routes here, match nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int index) {
        // false switches pages without the scroll animation; all four tabs are then recoloured so
        // only the matching index gets the theme colour.
        viewPager.setCurrentItem(index, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.color_theme : R.color.colorTextG9));
        }
    }
}
