// Stand-in for me.samlss:broccoli (PlaceholderParameter): one view and the drawable that covers it.
package me.samlss.broccoli;

import android.graphics.drawable.Drawable;
import android.view.View;

public class PlaceholderParameter {
    private View view;
    private Drawable drawable;

    public View getView() {
        return view;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Sets only a view and a drawable; Broccoli's builder also takes a color and an animation.
     */
    public static class Builder {
        private final PlaceholderParameter parameter = new PlaceholderParameter();

        // 一个参数只对应一个 View，多次调用时最后一次生效
        public Builder setView(View view) {
            parameter.view = view;
            return this;
        }

        public Builder setDrawable(Drawable drawable) {
            parameter.drawable = drawable;
            return this;
        }

        public PlaceholderParameter build() {
            return parameter;
        }
    }
}
