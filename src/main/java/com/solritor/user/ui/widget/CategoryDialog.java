/*
 * Lets the user pick one search category from CataBean entries and reports its cata_id and name,
 * in that order, to a listener. onCreate fills a FlowLayout with one CheckBox per entry that the
 * three-argument constructor copied in. Tapping a box highlights it alone through refreshCheckBox
 * and stores the id and name in fields. The confirm button hands those fields to the listener and
 * dismisses, while the close icon only dismisses.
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
import com.solritor.user.entity.resp.SearchGoodsResp;
import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryDialog extends Dialog implements View.OnClickListener {

    private TextView tvConfirm;
    private OnClickPositionListener mListener;
    private ImageView ivClosePopup;
    private List<SearchGoodsResp.DataBean.CataBean> mList = new ArrayList<>();
    private FlowLayout flowLayout;
    private List<String> nameList;
    private Context context;
    private int position;
    /**
     * Stays 0, with cateName null, until a box is tapped.
     */
    private int cateId;
    private String cateName;


    public CategoryDialog(@NonNull Context context) {
        super(context);
    }

    public CategoryDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only this constructor sets context and copies the entries, and onCreate uses both when it
     * builds the boxes.
     */
    public CategoryDialog(@NonNull Context context, int themeResId, List<SearchGoodsResp.DataBean.CataBean> list) {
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
        flowLayout.removeAllViews();
        nameList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            // Inflated with no parent; the addView call below is what attaches each item to the
            // FlowLayout.
            View view = LayoutInflater.from(context).inflate(R.layout.item_text_cate, null, false);
            CheckBox tv = view.findViewById(R.id.tv_keyword);
            nameList.add(mList.get(i).getClass_name());
            tv.setText(mList.get(i).getClass_name());
            // Each handler captures its own index, tying the box to the entry at that position in
            // mList.
            final int itemIndex = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshCheckBox(nameList.get(itemIndex));
                    cateId = mList.get(itemIndex).getCata_id();
                    cateName = mList.get(itemIndex).getClass_name();
                }
            });
            flowLayout.addView(view);
        }
    }

    /**
     * Checks each box whose text equals selectedName and colors it with color_theme, and unchecks
     * the rest in colorTextG3; boxes with equal names are selected together.
     */
    private void refreshCheckBox(String selectedName) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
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
                // Requires the listener to be set; sends the id and name saved by the last tap, id
                // first.
                mListener.onClickPosition(cateId, cateName);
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
        void onClickPosition(int cateId, String cateName);
    }
}
