/*
 * Works like the search category picker, but for shop-home CataBean entries. onCreate builds one
 * CheckBox per entry in a FlowLayout, and a tap highlights that box through refreshCheckBox and
 * stores its name and cata_id. Confirm passes those values to the registered listener before
 * dismissing. Boxes are built first from mList, which the three-argument constructor copies in,
 * and then from tempList, with all names appended to one nameList in that order. The close icon
 * dismisses without calling the listener.
 */
package com.solritor.user.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solritor.user.R;
import com.solritor.user.entity.resp.ShopHomeResp;
import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CateShopHomeDialog extends Dialog implements View.OnClickListener {

    private TextView tvConfirm;
    private OnClickPositionListener mListener;
    private ImageView ivClosePopup;
    /**
     * Copy of the caller's entries; its boxes come first in the FlowLayout.
     */
    private List<ShopHomeResp.DataBean.CataBean> mList = new ArrayList<>();
    private FlowLayout flowLayout;
    private List<String> nameList;
    private Context context;
    /**
     * Stays null, with cateId at 0, when confirm is tapped with no box selected.
     */
    private String mSelectedText;
    private int position;
    private int cateId;
    /**
     * Second source of entries, whose boxes are added after those of mList.
     */
    private List<ShopHomeResp.DataBean.CataBean> tempList = new ArrayList<>();


    public CateShopHomeDialog(@NonNull Context context) {
        super(context);
    }

    public CateShopHomeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only this constructor stores context and fills mList; onCreate and refreshCheckBox both use
     * context.
     */
    public CateShopHomeDialog(@NonNull Context context, int themeResId, List<ShopHomeResp.DataBean.CataBean> list) {
        super(context, themeResId);
        this.context = context;
        this.mList.addAll(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置布局
        setContentView(R.layout.cate_grid_layout);

        // 初始化控件
        tvConfirm = findViewById(R.id.tv_confirm);
        ivClosePopup = findViewById(R.id.iv_close_popup);
        ivClosePopup.setOnClickListener(this);

        tvConfirm.setOnClickListener(this);
        // 绑定数据
        flowLayout = findViewById(R.id.flowLayout);
        // Clears the FlowLayout so only the boxes built below are shown.
        flowLayout.removeAllViews();
        nameList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // Inflated with no parent, so the view is attached only by the addView call below.
            View view = LayoutInflater.from(context).inflate(R.layout.item_text_cate, null, false);
            CheckBox tv = view.findViewById(R.id.tv_keyword);
            nameList.add(mList.get(i).getClass_name());
            tv.setText(mList.get(i).getClass_name());
            // Copied into a final local so each click handler keeps its own index rather than the
            // changing loop variable.
            final int itemIndex = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCheckBox(nameList.get(itemIndex));
                    mSelectedText = mList.get(itemIndex).getClass_name();
                    cateId = mList.get(itemIndex).getCata_id();
                }
            });
            flowLayout.addView(view);
        }
        // Runs after the mList loop, so these boxes follow the mList boxes and their names follow
        // in nameList.
        for (int i = 0; i < tempList.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_text_cate, null, false);
            CheckBox tv = view.findViewById(R.id.tv_keyword);
            nameList.add(tempList.get(i).getClass_name());
            tv.setText(tempList.get(i).getClass_name());
            final int itemIndex = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCheckBox(nameList.get(itemIndex));
                    mSelectedText = tempList.get(itemIndex).getClass_name();
                    cateId = tempList.get(itemIndex).getCata_id();
                }
            });
            flowLayout.addView(view);
        }
    }

    /**
     * Checks every box whose text equals selectedName and unchecks the rest, giving the checked
     * boxes the theme color. Matching is by text, so two categories with the same name are
     * selected together.
     */
    private void refreshCheckBox(String selectedName) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            // Casts each child directly, which assumes the root of item_text_cate is the CheckBox
            // found by tv_keyword.
            CheckBox checkBox = (CheckBox) flowLayout.getChildAt(i);
            if (selectedName.equals(checkBox.getText())) {
                checkBox.setChecked(true);
                checkBox.setTextColor(context.getResources().getColor(R.color.color_theme));
            } else {
                checkBox.setChecked(false);
                checkBox.setTextColor(context.getResources().getColor(R.color.colorTextG3));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_popup:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Requires setOnClickPositionListener to have been called; passes the values
                // stored by the last box tapped.
                mListener.onClickPosition(mSelectedText, cateId);
                dismiss();
                break;
            default:
                break;
        }
    }

    //设置监听回调
    public void setOnClickPositionListener(OnClickPositionListener onClickPositionListener) {
        this.mListener = onClickPositionListener;
    }

    public interface OnClickPositionListener {
        void onClickPosition(String selectedText, int cateId);
    }
}
