/*
 * Shows a popup for starting a bargain on the goods inside a full goods-details response, with
 * picture, name, spec, price and a shipping address. On view setup it fetches the first address in
 * the user's list and preselects it when it is the default; otherwise a fill-address prompt is
 * shown. Either address row opens AddressListActivity, and the chosen address returns through an
 * EventBus subscription that lives from construction until dismiss. Confirming with an address
 * posts a join request and opens BargainActivity with the returned bargain, or starts the login
 * flow when the token has failed.
 */
package com.solritor.user.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solritor.user.Constants;
import com.solritor.user.R;
import com.solritor.user.entity.event.BargainAddressEvent;
import com.solritor.user.entity.req.BargainReq;
import com.solritor.user.entity.req.PageLimitReq;
import com.solritor.user.entity.resp.AddressListResp;
import com.solritor.user.entity.resp.BargainResp;
import com.solritor.user.entity.resp.GoodsDetailsResp;
import com.solritor.user.ui.activity.AddressListActivity;
import com.solritor.user.ui.activity.BargainActivity;
import com.solritor.user.ui.activity.LoginActivity;
import com.solritor.user.utils.EasyAES;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zyyoona7.popup.BasePopup;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 砍价弹出框
 */
public class BargainPopup extends BasePopup implements View.OnClickListener {
    public static final int REQUEST_CODE_ADDRESS = 2;
    public static final int RESULT_CODE_ADDRESS = 13;
    private Context mContext;
    /**
     * -1 until an address is chosen or preselected; onClick checks it before allowing the join
     * request.
     */
    private int addressId = -1;
    private int mPosition = 0;
    /**
     * Filled from the goods part of mGoodsDetails in initViews and sent or forwarded by
     * joinBargainApi; they keep their defaults if no details were passed.
     */
    private String goodsId;
    private String goodsName;
    private int specId;
    private String goodsPic;
    /**
     * The whole details response; every goods value is reached through getData().getGoods(), here
     * and again when the join succeeds.
     */
    private GoodsDetailsResp mGoodsDetails;

    private ImageView ivClosePopup,
            ivGoodsImg;

    private TextView tvReceiverName,
            tvPhone,
            tvDetailedAddress,
            tvGoodsName,
            tvSpecName,
            tvGoodsPrice,
            tvConfirm;

    /**
     * constAddress shows a chosen address and constFillAddress prompts for one; the code makes one
     * visible and hides the other whenever an address is set or found missing.
     */
    private ConstraintLayout constAddress,
            constFillAddress;

    /**
     * Registers with EventBus first so that an address picked in AddressListActivity reaches
     * updateAddressEvent while the popup is open. It unregisters when the popup is dismissed
     * (close button, 确定, a touch outside).
     */
    public BargainPopup(Context context, GoodsDetailsResp goodsDetails) {
        EventBus.getDefault().register(this);
        setContext(context);
        mContext = context;
        mGoodsDetails = goodsDetails;
    }

    /**
     * Only wraps the constructor, so the instance is registered with EventBus as soon as it is
     * created.
     */
    public static BargainPopup create(Context context, GoodsDetailsResp goodsDetails) {
        return new BargainPopup(context, goodsDetails);
    }

    /**
     * The dismiss listener is the counterpart of the constructor's register call, so once the
     * popup closes, address events no longer reach it.
     */
    @Override
    protected void initAttributes() {
        // 设置contentView,width,height
        // 注意！！！不要在该方法中findViewById和进行其它view相关操作
        setContentView(R.layout.popup_bargain, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击外部消失
        setFocusAndOutsideEnable(true)
                // 设置背景是否显示
                .setBackgroundDimEnable(true)
                // 设置弹窗背景透明度
                .setDimValue(0.5f)
                // 弹窗关闭后不再接收地址事件
                .setOnDismissListener(() -> EventBus.getDefault().unregister(this));
    }

    @Override
    protected void initViews(View contentView, BasePopup popup) {

        // View lookups belong here and not in initAttributes, as the note there says; the
        // clickable views are then wired to onClick.
        ivClosePopup = findViewById(R.id.iv_close_popup);
        constAddress = findViewById(R.id.const_address);
        constFillAddress = findViewById(R.id.const_fill_address);
        tvReceiverName = findViewById(R.id.tv_receiver_name);//收货人姓名
        tvPhone = findViewById(R.id.tv_phone);//收货人手机号码
        tvDetailedAddress = findViewById(R.id.tv_detailed_address);//以下收货人详细地址
        ivGoodsImg = findViewById(R.id.iv_goods_img);
        tvGoodsName = findViewById(R.id.tv_goods_name);//商品名
        tvGoodsPrice = findViewById(R.id.tv_goods_price);//商品价格
        tvSpecName = findViewById(R.id.tv_spec_name);//规格名字
        tvConfirm = findViewById(R.id.tv_confirm);//确定按钮

        ivClosePopup.setOnClickListener(this);
        constAddress.setOnClickListener(this);
        constFillAddress.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Goods views are filled only when a details object was passed; getData() or getGoods()
        // returning null would throw here.
        if (ObjectUtils.isNotEmpty(mGoodsDetails)) {
            // Only the first '|'-separated path is used, prefixed with the server host:
            // "/x.png|/y.png" loads "/x.png", and a value without '|' is used whole.
            goodsPic = "https://app.shop.example" + mGoodsDetails.getData().getGoods().getPic().split("\\|")[0];
            Glide.with(mContext).load(goodsPic).into(ivGoodsImg);
            tvGoodsName.setText(mGoodsDetails.getData().getGoods().getGoods_name());
            tvSpecName.setText("规格:" + mGoodsDetails.getData().getGoods().getSpecs_name());

            String priceStr = "￥" + mGoodsDetails.getData().getGoods().getPrice();
            SpannableString spannableString = new SpannableString(priceStr);
            // The span covers index 1 to the end, so for "￥12.5" the digits "12.5" are drawn 1.5
            // times larger and the leading "￥" is not.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            spannableString.setSpan(sizeSpan, 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvGoodsPrice.setText(spannableString);

            goodsName = mGoodsDetails.getData().getGoods().getGoods_name();
            // goods_id is taken as it is returned here, with no conversion, and passed unchanged
            // to joinBargainApi.
            goodsId = mGoodsDetails.getData().getGoods().getGoods_id();
            specId = mGoodsDetails.getData().getGoods().getSpecs_id();
        }

        // Requests page 1 with size 1, i.e. just the first address, to decide whether a default
        // address can be preselected.
        getAddressListApi(1, 1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_popup:
                dismiss();
                break;
            case R.id.const_address:
            case R.id.const_fill_address:
                // Both address rows open the address list with bargain_address_flag 2;
                // BargainListPopup passes 1 for the same extra.
                mContext.startActivity(new Intent(mContext, AddressListActivity.class).putExtra("bargain_address_flag", 2));
                break;
            case R.id.tv_confirm:
                // With no address, a toast shows and the popup stays. Otherwise, dismiss comes
                // first and also unregisters from EventBus, and the join request then runs on its
                // own, using mContext and the copied fields.
                if (addressId != -1) {
                    dismiss();
                    joinBargainApi(String.valueOf(specId), goodsId, String.valueOf(addressId));
                } else {
                    ToastUtils.showShort("输入收货地址");
                }
                break;
        }

    }

    /**
     * Runs on the main thread, so it can update views directly. It sets the text, records the id
     * and switches from the prompt row to the address row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAddressEvent(BargainAddressEvent bargainAddressEvent) {
        if (ObjectUtils.isNotEmpty(bargainAddressEvent)) {
            tvDetailedAddress.setText(bargainAddressEvent.address.getAddress_sheng()
                    + bargainAddressEvent.address.getAddress_shi()
                    + bargainAddressEvent.address.getAddress_qu()
                    + bargainAddressEvent.address.getAddress_details()
            );
            tvReceiverName.setText(bargainAddressEvent.address.getAddress_name());
            tvPhone.setText(bargainAddressEvent.address.getAddress_phone());
            addressId = bargainAddressEvent.address.getAddress_id();
            constFillAddress.setVisibility(View.GONE);
            constAddress.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Unlike the other popup's version, this one always shows the address row and hides the
     * prompt, even when dataBean is null or empty and addressId stays unchanged.
     */
    private void refreshShipAddress(AddressListResp.DataBean dataBean) {
        if (ObjectUtils.isNotEmpty(dataBean)) {
            tvDetailedAddress.setText(dataBean.getAddress_sheng()
                    + dataBean.getAddress_shi()
                    + dataBean.getAddress_qu()
                    + dataBean.getAddress_details()
            );
            tvReceiverName.setText(dataBean.getAddress_name());
            tvPhone.setText(dataBean.getAddress_phone());
            addressId = dataBean.getAddress_id();
        }
        constFillAddress.setVisibility(View.GONE);
        constAddress.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the page request with the current token, serializes it with Gson, passes it through
     * EasyAES.encryptString and posts the result as the data form field.
     */
    private void getAddressListApi(int page, int page_num) {

        PageLimitReq pageLimitReq = new PageLimitReq();
        pageLimitReq.setPage(page);
        pageLimitReq.setPage_num(page_num);
        pageLimitReq.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String jsonStr = gson.toJson(pageLimitReq);
        String data = EasyAES.encryptString(jsonStr);

        OkHttpUtils
                .post()
                .url("https://app.shop.example/api/User.Lists/address_list")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failures are only logged, so the address section stays as the layout
                        // defines it, and addressId stays -1.
                        Log.d("getAddressListApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("getAddressListApi", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            // Code 1 is success. Codes 2 and 3, which joinBargainApi treats as
                            // token failure, are ignored here; any other code toasts the server's
                            // message.
                            if (jsonObj.getInt("code") == 1) {
                                // Only the first page is used for preselection; with the single
                                // call in initViews, page is always 1.
                                if (page == 1) {
                                    AddressListResp addressListResp = new Gson().fromJson(response, AddressListResp.class);
                                    // No addresses, or a first entry with address_default 0, shows
                                    // the prompt. For example, a first entry with address_default
                                    // 1 is passed to refreshShipAddress, which fills it in and
                                    // switches the rows.
                                    if (addressListResp.getData().size() == 0 || addressListResp.getData().get(0).getAddress_default() == 0) {
                                        constFillAddress.setVisibility(View.VISIBLE);
                                        constAddress.setVisibility(View.GONE);
                                    } else {
                                        refreshShipAddress(addressListResp.getData().get(0));
                                    }
                                }

                            } else if (jsonObj.getInt("code") != 2 && jsonObj.getInt("code") != 3) {
                                ToastUtils.showShort(jsonObj.getString("message"));
                            }
                        } catch (Exception e) {
                            // Bad JSON, a missing field or a null data list is caught and printed,
                            // and the popup stays as it was.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Sends spec, goods and address ids with the token in the same encoded form. On code 1 it
     * opens BargainActivity with the returned cut_id and cut_price and this popup's goods data;
     * codes 2 and 3 go to tokenInvalidDialog.
     */
    private void joinBargainApi(String specs_id, String goods_id, String address_id) {

        BargainReq bargainReq = new BargainReq();
        bargainReq.setSpecs_id(specs_id);
        bargainReq.setGoods_id(goods_id);
        bargainReq.setAddress_id(address_id);
        bargainReq.setToken(Constants.TOKEN);

        Gson gson = new Gson();
        String jsonStr = gson.toJson(bargainReq);
        String data = EasyAES.encryptString(jsonStr);

        OkHttpUtils
                .post()
                .url("https://app.shop.example/api/User.Lists/joining")
                .addParams("data", data)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("joinBargainApi", "error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d("joinBargainApi", response);
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getInt("code") == 1) {
                                BargainResp bargainResp = new Gson().fromJson(response, BargainResp.class);
                                Intent intent = new Intent(mContext, BargainActivity.class);
                                intent.putExtra("cut_id", bargainResp.getData().getCut_id());
                                intent.putExtra("cut_price", bargainResp.getData().getCut_price());

                                intent.putExtra("specs_id", specs_id);
                                intent.putExtra("goods_id", goods_id);
                                intent.putExtra("address_id", address_id);
                                intent.putExtra("goods_pic", goodsPic);
                                intent.putExtra("goods_name", goodsName);
                                // The price is read again through mGoodsDetails, so a popup
                                // created without details throws here; the exception is caught and
                                // no activity starts.
                                intent.putExtra("goods_price", mGoodsDetails.getData().getGoods().getPrice());


                                mContext.startActivity(intent);
                            } else if (jsonObj.getInt("code") == 2 || jsonObj.getInt("code") == 3) {
                                //Token失效
                                tokenInvalidDialog(Constants.TOKEN);
                            } else {
                                if (jsonObj.getInt("code") == 0) {
                                    ToastUtils.showShort(jsonObj.getString("message"));
                                } else {
                                    ToastUtils.showShort(jsonObj.getString("message"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Token过期提示对话框
     */
    protected void tokenInvalidDialog(String token) {
        // An empty token means no saved login, so LoginActivity opens directly. Otherwise a dialog
        // asks whether to log in again, and either answer clears the saved user info.
        if ("".equals(token)) {
            //无缓存直接登录
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage(Constants.LOGON_FAILURE)
                    .setPositiveButton("重新登录", (dialog, which) -> {
                        // Stored user data is cleared before the login screen starts, so no stale
                        // token is used after it.
                        clearUserInfo();
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    }).setNegativeButton("我再看看", (dialog, which) -> {
                        clearUserInfo();
                        dialog.dismiss();
                    }).create().show();
        }
    }

    /**
     * Empties nickname, token and avatar_url in the BXUserInfo preferences and resets
     * Constants.TOKEN and Constants.avatarUrl, so later requests carry an empty token.
     */
    private void clearUserInfo() {
        SPUtils.getInstance("BXUserInfo").put("nickname", "");
        SPUtils.getInstance("BXUserInfo").put("token", "");
        SPUtils.getInstance("BXUserInfo").put("avatar_url", "");
        Constants.TOKEN = "";
        Constants.avatarUrl = "";
    }

}
