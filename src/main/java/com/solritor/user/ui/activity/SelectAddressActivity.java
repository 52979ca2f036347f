/*
 * Lets the user change the location used by the home page, either by picking a city or by picking
 * a saved delivery address. Each choice arrives through onActivityResult and updates the shared
 * values in Constants. It then ends in done, which records the display text, broadcasts it and
 * closes with RESULT_OK.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.event.UpdateCityEvent;
import com.solritor.user.entity.resp.AddressListResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择首页使用的位置：切换城市（CityListActivity）或选一个收货地址；选好后RESULT_OK
 */
public class SelectAddressActivity extends BaseActivity {
    private static final int REQUEST_CODE_ADDRESS = 1;
    /**
     * The address branch accepts only this result code, not RESULT_OK.
     */
    private static final int RESULT_CODE_ADDRESS = 11;

    @Override
    public int getLayout() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择地址");
        // A previously chosen address takes priority over the city; with neither, "未定位" is shown.
        String current = ObjectUtils.isNotEmpty(Constants.selectAddress) ? Constants.selectAddress : Constants.city;
        ((TextView) findViewById(R.id.tv_current)).setText("当前位置：" + (ObjectUtils.isNotEmpty(current) ? current : "未定位"));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_select_city).setOnClickListener(this);
        findViewById(R.id.tv_select_address).setOnClickListener(this);
    }

    @Override
    protected void initPlaceholders() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_select_city:
                startActivityForResult(new Intent(this, CityListActivity.class), CityListActivity.CITY_SELECT_RESULT_FRAG);
                break;
            case R.id.tv_select_address:
                startActivityForResult(new Intent(this, AddressListActivity.class).putExtra("bargain_address_flag", 0), REQUEST_CODE_ADDRESS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CityListActivity.CITY_SELECT_RESULT_FRAG && resultCode == RESULT_OK && data != null) {
            // Choosing a city changes only the city; latitude and longitude keep their old values,
            // and those old values are what get posted.
            Constants.city = data.getStringExtra("area_name");
            done(Constants.city);
        } else if (requestCode == REQUEST_CODE_ADDRESS && resultCode == RESULT_CODE_ADDRESS && data != null) {
            AddressListResp.DataBean item = (AddressListResp.DataBean) data.getSerializableExtra("addressItem");
            Constants.city = item.getAddress_shi();
            // Double.valueOf needs numeric strings, and the same raw strings are saved to
            // preferences just below.
            Constants.latitude = Double.valueOf(item.getLatitude());
            Constants.longitude = Double.valueOf(item.getLongitude());
            SPUtils.getInstance("BXUserInfo").put("latitude", item.getLatitude());
            SPUtils.getInstance("BXUserInfo").put("longitude", item.getLongitude());
            // The display text joins the four address parts with no separator.
            done(item.getAddress_sheng() + item.getAddress_shi() + item.getAddress_qu() + item.getAddress_details());
        }
    }

    /**
     * 通知首页更新位置文字，返回RESULT_OK让首页按Constants.city重新加载
     */
    private void done(String address) {
        // Stored before posting, so reopening this screen shows it as the current position.
        Constants.selectAddress = address;
        EventBus.getDefault().post(new UpdateCityEvent(address, Constants.latitude, Constants.longitude));
        setResult(RESULT_OK);
        finish();
    }
}
