/*
 * Connects WithdrawActivity's view fields to the views in its layout and routes clicks to its
 * onViewClicked method. The constructor looks up each view by ID, casts it to the field's type and
 * assigns it. Six of those views also get a debouncing click listener and are kept in this
 * object's own fields. unbind reverses all of this: it clears the activity's fields, removes the
 * listeners through the kept references and releases the target, so it may run only once.
 */
package com.solritor.user.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solritor.user.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private WithdrawActivity target;

    /**
     * These view references are kept so unbind can remove their click listeners after the
     * activity's own fields have been nulled.
     */
    private View ivBackView;
    private View tvTextView;
    private View checkWxPayView;
    private View checkAlipayView;
    private View tvWithdrawRuleView;
    private View tvWithdrawButtonView;

    /**
     * Uses the window's decor view as the root, so each ID is searched across the activity's whole
     * content.
     */
    public WithdrawActivity_ViewBinding(WithdrawActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, quoting this description string, when the ID isn't found under
        // source; castView likewise fails when the view isn't an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener drops a click that arrives before its posted reset has run on
        // the main thread, so rapid taps don't reach onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // The clicked view is passed through so onViewClicked can switch on its ID.
                target.onViewClicked(clicked);
            }
        });
        // Views without a click handler use findRequiredViewAsType, which does the lookup and the
        // cast in one call.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onViewClicked'");
        target.tvText = Utils.castView(view, R.id.tv_text, "field 'tvText'", TextView.class);
        tvTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvPayWay = Utils.findRequiredViewAsType(source, R.id.tv_pay_way, "field 'tvPayWay'", TextView.class);
        view = Utils.findRequiredView(source, R.id.check_wx_pay, "field 'checkWxPay' and method 'onViewClicked'");
        target.checkWxPay = Utils.castView(view, R.id.check_wx_pay, "field 'checkWxPay'", ImageView.class);
        checkWxPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_alipay, "field 'checkAlipay' and method 'onViewClicked'");
        target.checkAlipay = Utils.castView(view, R.id.check_alipay, "field 'checkAlipay'", ImageView.class);
        checkAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_money, "field 'tvWithdrawMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_withdraw_rule, "field 'tvWithdrawRule' and method 'onViewClicked'");
        target.tvWithdrawRule = Utils.castView(view, R.id.tv_withdraw_rule, "field 'tvWithdrawRule'", TextView.class);
        tvWithdrawRuleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvRmb = Utils.findRequiredViewAsType(source, R.id.tv_rmb, "field 'tvRmb'", TextView.class);
        target.etCash = Utils.findRequiredViewAsType(source, R.id.et_cash, "field 'etCash'", EditText.class);
        target.tvAliAccount = Utils.findRequiredViewAsType(source, R.id.tv_ali_account, "field 'tvAliAccount'", TextView.class);
        target.etAliPay = Utils.findRequiredViewAsType(source, R.id.et_ali_pay, "field 'etAliPay'", EditText.class);
        target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'tvRealName'", TextView.class);
        target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
        target.constAliPay = Utils.findRequiredViewAsType(source, R.id.const_ali_pay, "field 'constAliPay'", ConstraintLayout.class);
        target.tvServiceCharge = Utils.findRequiredViewAsType(source, R.id.tv_service_charge, "field 'tvServiceCharge'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_withdraw_button, "field 'tvWithdrawButton' and method 'onViewClicked'");
        target.tvWithdrawButton = Utils.castView(view, R.id.tv_withdraw_button, "field 'tvWithdrawButton'", TextView.class);
        tvWithdrawButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvWxIcon = Utils.findRequiredViewAsType(source, R.id.tv_wx_icon, "field 'tvWxIcon'", TextView.class);
        target.tvAliIcon = Utils.findRequiredViewAsType(source, R.id.tv_ali_icon, "field 'tvAliIcon'", TextView.class);
        target.tvActualReceived = Utils.findRequiredViewAsType(source, R.id.tv_actual_received, "field 'tvActualReceived'", TextView.class);
        target.tvAccountTime = Utils.findRequiredViewAsType(source, R.id.tv_account_time, "field 'tvAccountTime'", TextView.class);
        target.tvWxRealName = Utils.findRequiredViewAsType(source, R.id.tv_wx_real_name, "field 'tvWxRealName'", TextView.class);
        target.etWxRealName = Utils.findRequiredViewAsType(source, R.id.et_wx_real_name, "field 'etWxRealName'", EditText.class);
        target.constWxPay = Utils.findRequiredViewAsType(source, R.id.const_wx_pay, "field 'constWxPay'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        WithdrawActivity target = this.target;
        // The first call nulls this.target just below, so any later call lands here and throws
        // instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the activity no longer refers to its layout's views, and any code that reads
        // these fields after unbinding gets null.
        target.ivBack = null;
        target.tvTitle = null;
        target.tvText = null;
        target.tvPayWay = null;
        target.checkWxPay = null;
        target.checkAlipay = null;
        target.tvWithdrawMoney = null;
        target.tvWithdrawRule = null;
        target.tvRmb = null;
        target.etCash = null;
        target.tvAliAccount = null;
        target.etAliPay = null;
        target.tvRealName = null;
        target.etRealName = null;
        target.constAliPay = null;
        target.tvServiceCharge = null;
        target.tvWithdrawButton = null;
        target.tvWxIcon = null;
        target.tvAliIcon = null;
        target.tvActualReceived = null;
        target.tvAccountTime = null;
        target.tvWxRealName = null;
        target.etWxRealName = null;
        target.constWxPay = null;

        // Listeners are removed through the stored references because the activity's matching
        // fields are already null.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvTextView.setOnClickListener(null);
        tvTextView = null;
        checkWxPayView.setOnClickListener(null);
        checkWxPayView = null;
        checkAlipayView.setOnClickListener(null);
        checkAlipayView = null;
        tvWithdrawRuleView.setOnClickListener(null);
        tvWithdrawRuleView = null;
        tvWithdrawButtonView.setOnClickListener(null);
        tvWithdrawButtonView = null;
    }
}
