/*
 * Holds the user's saved addresses and sends every change as AES-encrypted JSON in a single data
 * form field. setUp reads the launch extras before the first load, because pickMode and
 * bargainFlag decide what a row tap does and siteId goes into the list request. The edit dialog,
 * the set-default button and delete all go through post(). Reply reduces each response to a code
 * check, so only success reaches ok(), and GeneralAdapter draws the rows.
 */
package com.solritor.user.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.solritor.user.ApiService;
import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.base.BaseActivity;
import com.solritor.user.entity.event.BargainAddressEvent;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.AddressListResp;
import com.solritor.user.utils.EasyAES;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 收货地址：列表、新增、编辑、删除、设默认。
 * 选择模式（带bargain_address_flag/site_address_flag，或以startActivityForResult打开）下点一行即返回：
 * flag 1、2 发BargainAddressEvent，其余以结果码11带回"addressItem"。
 */
public class AddressListActivity extends BaseActivity {
    /**
     * This value is 11, not RESULT_OK, so the caller's onActivityResult must test for 11 before
     * reading addressItem.
     */
    private static final int RESULT_CODE_ADDRESS = 11;
    private GeneralAdapter adapter;
    /**
     * True when the screen was started for a result or when either flag extra is present; when
     * false, a row tap opens the edit dialog.
     */
    private boolean pickMode;
    /**
     * 0 when bargain_address_flag is absent.
     */
    private int bargainFlag;
    /**
     * Stays null when no site_id extra is given, and is then passed to the list request as null.
     */
    private String siteId;

    @Override
    public int getLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_title)).setText("收货地址");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        Intent intent = getIntent();
        bargainFlag = intent.getIntExtra("bargain_address_flag", 0);
        // getCallingActivity() is non-null only for startActivityForResult launches.
        // site_address_flag only turns pick mode on; its value is never read.
        pickMode = getCallingActivity() != null || intent.hasExtra("bargain_address_flag") || intent.hasExtra("site_address_flag");
        // get() plus String.valueOf accepts site_id as either a number or a string; for example,
        // an int 7 becomes "7".
        if (intent.getExtras() != null && intent.getExtras().get("site_id") != null) {
            siteId = String.valueOf(intent.getExtras().get("site_id"));
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GeneralAdapter(R.layout.item_address);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            AddressListResp.DataBean item = adapter.getItem(position);
            if (!pickMode) {
                editDialog(item);
            } else if (bargainFlag == 1 || bargainFlag == 2) {
                // The event path sets no result, so a caller waiting in onActivityResult gets
                // RESULT_CANCELED.
                EventBus.getDefault().post(new BargainAddressEvent(item));
                finish();
            } else {
                setResult(RESULT_CODE_ADDRESS, new Intent().putExtra("addressItem", item));
                finish();
            }
        });
        adapter.addChildClickViewIds(R.id.tv_default, R.id.tv_edit, R.id.tv_delete);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            AddressListResp.DataBean item = adapter.getItem(position);
            switch (view.getId()) {
                case R.id.tv_default:
                    // Tapping an address that is already default does nothing. Otherwise toMap
                    // copies every stored field, so the server receives the full address with only
                    // address_default changed to 1.
                    if (item.getAddress_default() == 0) {
                        Map<String, String> req = toMap(item);
                        req.put("address_default", "1");
                        post(ApiService.ADDRESS_SET_API, req);
                    }
                    break;
                case R.id.tv_edit:
                    editDialog(item);
                    break;
                case R.id.tv_delete:
                    // Delete asks for confirmation first and then sends only address_id and token.
                    new AlertDialog.Builder(this)
                            .setMessage("确定删除该地址吗？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("删除", (dialog, which) -> {
                                Map<String, String> req = new HashMap<>();
                                req.put("address_id", String.valueOf(item.getAddress_id()));
                                req.put("token", Constants.TOKEN);
                                post(ApiService.ADDRESS_DEL_API, req);
                            })
                            .show();
                    break;
            }
        });
        getAddressListApi();
    }

    @Override
    protected void initPlaceholders() {

    }

    /**
     * Only the back arrow and the add button are registered with this listener in setUp.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add:
                editDialog(null);
                break;
        }
    }

    /**
     * 新增（item为null）或编辑地址
     */
    private void editDialog(AddressListResp.DataBean item) {
        // Each call inflates a fresh form, so text typed into a cancelled dialog never carries
        // over.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_address_edit, null);
        EditText etName = view.findViewById(R.id.et_name);
        EditText etPhone = view.findViewById(R.id.et_phone);
        EditText etSheng = view.findViewById(R.id.et_sheng);
        EditText etShi = view.findViewById(R.id.et_shi);
        EditText etQu = view.findViewById(R.id.et_qu);
        EditText etDetails = view.findViewById(R.id.et_details);
        CheckBox cbDefault = view.findViewById(R.id.cb_default);
        // When editing, the form is prefilled, and any non-zero address_default ticks the
        // checkbox.
        if (item != null) {
            etName.setText(item.getAddress_name());
            etPhone.setText(item.getAddress_phone());
            etSheng.setText(item.getAddress_sheng());
            etShi.setText(item.getAddress_shi());
            etQu.setText(item.getAddress_qu());
            etDetails.setText(item.getAddress_details());
            cbDefault.setChecked(item.getAddress_default() != 0);
        }
        // The positive button gets a null listener here because dialog buttons exist only after
        // show(). The handler attached below replaces the default one, which would dismiss the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(item == null ? "新增收货地址" : "编辑收货地址")
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", null)
                .show();
        // 校验不通过时不关闭对话框
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Name, etSheng, etShi and details are required after trimming; etQu alone may be left
            // empty.
            if (etName.getText().toString().trim().isEmpty() || etSheng.getText().toString().trim().isEmpty()
                    || etShi.getText().toString().trim().isEmpty() || etDetails.getText().toString().trim().isEmpty()) {
                ToastUtils.showShort("请填写完整的收货信息");
                return;
            }
            // Only the length is checked: exactly 11 characters after trimming, with no digit
            // check, so a 10-character entry is rejected.
            if (etPhone.getText().toString().trim().length() != 11) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            // Starts from toMap, so an edit keeps address_id and the stored coordinates while the
            // form overwrites the text fields. A new address carries no address_id.
            Map<String, String> req = toMap(item);
            req.put("address_name", etName.getText().toString().trim());
            req.put("address_phone", etPhone.getText().toString().trim());
            req.put("address_sheng", etSheng.getText().toString().trim());
            req.put("address_shi", etShi.getText().toString().trim());
            req.put("address_qu", etQu.getText().toString().trim());
            req.put("address_details", etDetails.getText().toString().trim());
            req.put("address_default", cbDefault.isChecked() ? "1" : "0");
            post(ApiService.ADDRESS_SET_API, req);
            // The dialog closes as soon as the request is sent, without waiting for the reply; a
            // server rejection only shows a toast.
            dialog.dismiss();
        });
    }

    /**
     * address_set的请求：编辑时带上原地址的全部字段，新增时坐标取当前位置
     */
    private Map<String, String> toMap(AddressListResp.DataBean item) {
        // Coordinates of an edited address are copied unchanged, so editing the text never moves
        // them. The token is added in both cases.
        Map<String, String> req = new HashMap<>();
        if (item == null) {
            req.put("latitude", String.valueOf(Constants.latitude));
            req.put("longitude", String.valueOf(Constants.longitude));
        } else {
            req.put("address_id", String.valueOf(item.getAddress_id()));
            req.put("address_name", item.getAddress_name());
            req.put("address_phone", item.getAddress_phone());
            req.put("address_sheng", item.getAddress_sheng());
            req.put("address_shi", item.getAddress_shi());
            req.put("address_qu", item.getAddress_qu());
            req.put("address_details", item.getAddress_details());
            req.put("address_default", String.valueOf(item.getAddress_default()));
            req.put("latitude", item.getLatitude());
            req.put("longitude", item.getLongitude());
        }
        req.put("token", Constants.TOKEN);
        return req;
    }

    private void getAddressListApi() {
        // Only page 1 with 50 entries is requested, so addresses beyond the first 50 are not
        // shown.
        PageLimitReq req = new PageLimitReq();
        req.setPage(1);
        req.setPage_num(50);
        req.setSite_id(siteId);
        req.setToken(Constants.TOKEN);
        OkHttpUtils.post()
                .url(ApiService.ADDRESS_LIST_API)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new Reply() {
                    @Override
                    void ok(String response) {
                        // setList replaces all rows, so a reload after a delete also drops the
                        // removed entry.
                        List<AddressListResp.DataBean> list = new Gson().fromJson(response, AddressListResp.class).getData();
                        adapter.setList(list);
                        // The empty view is attached only when zero addresses come back.
                        if (list.isEmpty()) {
                            adapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    /**
     * 新增/编辑/设默认/删除，成功后重新加载列表
     */
    private void post(String url, Map<String, String> req) {
        // Save, set-default and delete all share this path, with the same encryption and code
        // handling as the list request. Success rebuilds the whole list instead of patching single
        // rows.
        OkHttpUtils.post()
                .url(url)
                .addParams("data", EasyAES.encryptString(new Gson().toJson(req)))
                .build()
                .execute(new Reply() {
                    @Override
                    void ok(String response) {
                        getAddressListApi();
                    }
                });
    }

    /**
     * code 1 交给ok()，2或3 token失效，其余提示message
     */
    abstract class Reply extends StringCallback {
        /**
         * Anything thrown here, including a parse error, is caught in onResponse and only printed,
         * leaving the rows as they were.
         */
        abstract void ok(String response) throws Exception;

        @Override
        public void onError(Call call, Exception e, int id) {
            Log.d("AddressListActivity", "error");
        }

        @Override
        public void onResponse(String response, int id) {
            Log.d("AddressListActivity", response);
            try {
                // getInt throws when code is missing or cannot be read as a number, and that lands
                // in the catch below, as does a reply that is not JSON.
                JSONObject obj = new JSONObject(response);
                if (obj.getInt("code") == 1) {
                    ok(response);
                } else if (obj.getInt("code") == 2 || obj.getInt("code") == 3) {
                    tokenInvalidDialog(Constants.TOKEN);
                } else {
                    ToastUtils.showShort(obj.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds one row per address; the registered child clicks are handled in setUp, not here.
     */
    class GeneralAdapter extends BaseQuickAdapter<AddressListResp.DataBean, BaseViewHolder> {
        public GeneralAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, AddressListResp.DataBean item) {
            holder.setText(R.id.tv_name, item.getAddress_name());
            holder.setText(R.id.tv_phone, item.getAddress_phone());
            // Parts are joined with no separator, so A, B, C and D give ABCD; a null part appears
            // as the text null.
            holder.setText(R.id.tv_address, item.getAddress_sheng() + item.getAddress_shi() + item.getAddress_qu() + item.getAddress_details());
            // Any non-zero address_default counts as default and switches both the label and the
            // color of tv_default.
            boolean isDefault = item.getAddress_default() != 0;
            holder.setText(R.id.tv_default, isDefault ? "默认地址" : "设为默认");
            holder.setTextColor(R.id.tv_default, getResources().getColor(isDefault ? R.color.color_theme : R.color.colorTextG6));
        }
    }
}
