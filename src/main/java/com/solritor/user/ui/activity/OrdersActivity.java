/*
 * Shows the user's orders split across five status tabs in a pager, and opens on the tab chosen by
 * the launching intent. setUp builds the adapter, whose page count and tab labels come from
 * titles, links it to the TabLayout, then jumps to the requested page. The back icon finishes the
 * activity.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.ui.fragment.OrderAllFragment;
import com.solritor.user.ui.fragment.OrderEvaluateFragment;
import com.solritor.user.ui.fragment.OrderPayFragment;
import com.solritor.user.ui.fragment.OrderReceiveFragment;
import com.solritor.user.ui.fragment.OrderShipmentFragment;

/**
 * 我的订单：extra "tab_index" 0全部 1待付款 2待发货 3待收货 4待评价
 */
public class OrdersActivity extends BaseActivity {
    private final String[] titles = {"全部", "待付款", "待发货", "待收货", "待评价"};

    @Override
    public int getLayout() {
        return R.layout.activity_orders;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的订单");
        findViewById(R.id.iv_back).setOnClickListener(this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // 订单页在setUserVisibleHint(true)时加载第1页
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 0 and any position outside 1 to 4 fall through to the all-orders
                // fragment. The order of the cases must match the titles array so each tab label
                // sits over its own list.
                switch (position) {
                    case 1:
                        return new OrderPayFragment();
                    case 2:
                        return new OrderShipmentFragment();
                    case 3:
                        return new OrderReceiveFragment();
                    case 4:
                        return new OrderEvaluateFragment();
                    default:
                        return new OrderAllFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        // Runs after the TabLayout is linked so the tab strip follows the jump, and false switches
        // without animation. ViewPager clamps an out-of-range index, so 9 opens the last tab and
        // -1 the first.
        viewPager.setCurrentItem(getIntent().getIntExtra("tab_index", 0), false);
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
