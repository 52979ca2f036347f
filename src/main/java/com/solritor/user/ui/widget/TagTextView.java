/*
 * Text view that puts small rounded badges for tags in front of its content. setContentAndTag
 * appends each tag's text, covers it with a TagSpan colored by tag type and adds a plain space,
 * then appends the content and sets the whole builder as the text. TagSpan replaces the tag
 * characters with a badge drawn at 80% of the text size.
 */
package com.solritor.user.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品名前带标签（kan 砍价，pin 拼团）的TextView
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentAndTag(String content, List<ItemTag> tags) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Iterates over a copy of tags, so changes to the caller's list during the loop do not
        // affect it; a null list throws.
        for (ItemTag tag : new ArrayList<>(tags)) {
            int start = builder.length();
            builder.append(tag.text);
            // Only type kan gets the first color; every other type, including null, gets the
            // second. Calling equals on the literal keeps a null type from throwing.
            int color = "kan".equals(tag.type) ? Color.parseColor("#FF8A00") : Color.parseColor("#FF5A3C");
            // Exclusive on both ends, so the following space and content are not pulled into the
            // badge.
            builder.setSpan(new TagSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        // A null content leaves only the tags.
        builder.append(content == null ? "" : content);
        setText(builder);
    }

    public static class ItemTag {
        private final String text;
        private final String type;

        public ItemTag(String text, String type) {
            this.text = text;
            this.type = type;
        }
    }

    /**
     * 圆角底色、白字的小标签
     */
    private static class TagSpan extends ReplacementSpan {
        private final int bgColor;

        TagSpan(int bgColor) {
            this.bgColor = bgColor;
        }

        private float padding(Paint paint) {
            // Padding is 30% of the text size, for example 12 px at a 40 px text size.
            return paint.getTextSize() * 0.3f;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Must match the width that draw paints. Here the full-size text width is scaled by
            // 0.8, while draw measures at 0.8 of the size: for size 40 and a 100 px tag both give
            // about 80 + 2 × 12 = 104 px. fm is left unchanged, so the line keeps the height of
            // the surrounding text.
            return (int) (paint.measureText(text, start, end) * 0.8f + padding(paint) * 2);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            // The paint is shared with the rest of the line, so its size and color are saved here
            // and restored at the end.
            float oldSize = paint.getTextSize();
            int oldColor = paint.getColor();
            float pad = padding(paint);
            paint.setTextSize(oldSize * 0.8f);
            float width = paint.measureText(text, start, end) + pad * 2;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float height = metrics.descent - metrics.ascent;
            // The badge spans the smaller font's ascent to descent around baseline y, widened by
            // half a pad above and half a pad below.
            float rectTop = y + metrics.ascent - pad / 2;
            RectF rect = new RectF(x, rectTop, x + width, rectTop + height + pad);
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, pad, pad, paint);
            paint.setColor(Color.WHITE);
            // Text starts one pad in from the badge's left edge and sits on the line's baseline y.
            canvas.drawText(text, start, end, x + pad, y, paint);
            paint.setTextSize(oldSize);
            paint.setColor(oldColor);
        }
    }
}
