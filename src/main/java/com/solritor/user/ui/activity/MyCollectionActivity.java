/*
 * Shows the user's saved items as two swipeable pages with a tab strip above them, and closes on
 * the back icon. setUp builds a pager adapter and links it to the TabLayout, and the titles array
 * sets both the page count and the tab labels.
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
import com.solritor.user.ui.fragment.CollectGoodsFragment;
import com.solritor.user.ui.fragment.CollectShopsFragment;

/**
 * 我的收藏：商品、店铺两个标签
 */
public class MyCollectionActivity extends BaseActivity {
    /**
     * Its length is the adapter's page count. A third title would add a page that getItem still
     * fills with the shops fragment, because every non-zero position maps there.
     */
    private final String[] titles = {"商品", "店铺"};

    @Override
    public int getLayout() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
        findViewById(R.id.iv_back).setOnClickListener(this);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With this behavior only the visible page reaches the resumed state. The adapter creates
        // each page's fragment once and reuses it by position, so getItem is not called again for
        // a page already created.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new CollectGoodsFragment() : new CollectShopsFragment();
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
