// Stand-in for com.zyyoona7:EasyPopup (BasePopup): a PopupWindow built on first show, with optional dim behind it.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

// 非泛型：应用以原始类型继承，泛型方法会被擦除
public abstract class BasePopup {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable;
    private float mDimValue = 0.7f;
    private ColorDrawable mDimDrawable;
    private PopupWindow.OnDismissListener mOnDismissListener;

    protected abstract void initAttributes();

    protected abstract void initViews(View view, BasePopup popup);

    public BasePopup setContext(Context context) {
        mContext = context;
        return this;
    }

    public BasePopup setContentView(int layoutId, int width, int height) {
        mLayoutId = layoutId;
        mWidth = width;
        mHeight = height;
        return this;
    }

    public BasePopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    public BasePopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        mBackgroundDimEnable = backgroundDimEnable;
        return this;
    }

    public BasePopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    /** Runs on every dismissal: dismiss(), a touch outside, the back key. */
    public BasePopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int viewId) {
        // Null until the first showAtLocation inflates the layout, since this stub has no apply()
        // to build the popup earlier as EasyPopup does.
        return mContentView == null ? null : (V) mContentView.findViewById(viewId);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow == null) {
            initAttributes();
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
            mPopupWindow.setFocusable(mFocusAndOutsideEnable);
            mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOnDismissListener(() -> {
                clearDim();
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            });
            initViews(mContentView, this);
        }
        if (mPopupWindow.isShowing()) {
            return;
        }
        applyDim();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private ViewGroup getDimParent() {
        return mContext instanceof Activity
                ? (ViewGroup) ((Activity) mContext).getWindow().getDecorView().getRootView() : null;
    }

    private void applyDim() {
        ViewGroup parent = getDimParent();
        if (!mBackgroundDimEnable || parent == null) {
            return;
        }
        mDimDrawable = new ColorDrawable(Color.BLACK);
        mDimDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        parent.getOverlay().add(mDimDrawable);
    }

    private void clearDim() {
        ViewGroup parent = getDimParent();
        if (mDimDrawable != null && parent != null) {
            parent.getOverlay().remove(mDimDrawable);
        }
        mDimDrawable = null;
    }
}
