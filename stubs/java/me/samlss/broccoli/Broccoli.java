// Stand-in for me.samlss:broccoli (Broccoli): covers views with placeholder backgrounds until cleared.
package me.samlss.broccoli;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class Broccoli {
    private static final int DEFAULT_PLACEHOLDER_COLOR = Color.parseColor("#DDDDDD");
    private final Map<View, PlaceholderParameter> parameters = new LinkedHashMap<>();
    private final Map<View, Drawable> originalBackgrounds = new LinkedHashMap<>();

    public Broccoli addPlaceholders(Activity activity, int... viewIds) {
        for (int id : viewIds) {
            View view = activity.findViewById(id);
            if (view != null) {
                addPlaceholder(new PlaceholderParameter.Builder()
                        .setView(view)
                        .setDrawable(new ColorDrawable(DEFAULT_PLACEHOLDER_COLOR))
                        .build());
            }
        }
        return this;
    }

    public Broccoli addPlaceholder(PlaceholderParameter parameter) {
        if (parameter != null && parameter.getView() != null) {
            parameters.put(parameter.getView(), parameter);
        }
        return this;
    }

    public void show() {
        for (PlaceholderParameter parameter : parameters.values()) {
            View view = parameter.getView();
            if (!originalBackgrounds.containsKey(view)) {
                originalBackgrounds.put(view, view.getBackground());
            }
            Drawable drawable = parameter.getDrawable() != null
                    ? parameter.getDrawable() : new ColorDrawable(DEFAULT_PLACEHOLDER_COLOR);
            view.setBackground(drawable);
        }
    }

    public void clearAllPlaceholders() {
        for (PlaceholderParameter parameter : parameters.values()) {
            if (parameter.getDrawable() instanceof BroccoliGradientDrawable) {
                ((BroccoliGradientDrawable) parameter.getDrawable()).stop();
            }
        }
        for (Map.Entry<View, Drawable> entry : originalBackgrounds.entrySet()) {
            entry.getKey().setBackground(entry.getValue());
        }
        originalBackgrounds.clear();
        parameters.clear();
    }
}
