/*
 * Draws an image view whose picture is clipped to a circle or a rounded rectangle, with an
 * optional outer border, an inner border for circles, and a color mask over the picture. The
 * constructor reads the XML attributes and builds the corner radii. onSizeChanged derives the
 * border and content rectangles from the view size, and onDraw uses them on every frame. One Paint
 * and one Path are shared by the clipping, the mask and the borders, so each drawing step resets
 * or reconfigures them before use. The public setters change a flag, rebuild the affected geometry
 * and call invalidate.
 */
package com.solritor.user.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.solritor.user.R;

public class NiceImageView extends AppCompatImageView {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 全局控件宽高
     */
    private int width, height;

    /**
     * 是否是圆形
     */
    private boolean isCircle;

    /**
     * 边框宽高,边框颜色
     */
    private int borderWidth;
    private int borderColor = Color.WHITE;

    /**
     * 内边框宽高,内边框颜色
     */
    private int innerBorderWidth;
    private int innerBorderColor = Color.WHITE;

    /**
     * 四个圆角大小
     */
    private int cornerRadius;
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;

    /**
     * 图片蒙层颜色
     */
    private int maskColor;

    /**
     * 是否铺满控件
     */
    private boolean isCoverSrc;

    /**
     * 边框区域对应大小的矩形,图片区域对应大小的矩形,圆形图片半径
     */
    private RectF borderRectF;
    private RectF srcRectF;
    /**
     * Half the smaller of width and height, set only for circles in initSrcRectF; the circle
     * borders are also inset from this outer edge.
     */
    private float radius;

    /**
     * 边框路径半径,内容路径半径
     */
    private float[] borderRadii;
    /**
     * Both arrays hold eight values, an x and a y radius for each corner, in the order
     * Path.addRoundRect reads them: top-left, top-right, bottom-right, bottom-left.
     */
    private float[] srcRadii;

    /**
     * 画笔,画笔 Xfermode,路径
     */
    private Paint paint;
    /**
     * Chosen once in the constructor by API level, it decides whether onDraw paints the shape
     * itself or its complement over the picture.
     */
    private Xfermode xfermode;
    /**
     * path holds the current shape and is reused for the clip, the mask and each border; srcPath
     * is created only above O_MR1, the only branch that uses it.
     */
    private Path path, srcPath;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // getIndexCount covers only the attributes that are present, so any attribute left out of
        // the XML keeps the field's initial value, such as white for both border colors and zero
        // for widths and radii.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NiceImageView, 0, 0);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.NiceImageView_is_cover_src) {
                isCoverSrc = typedArray.getBoolean(attr, isCoverSrc);
            } else if (attr == R.styleable.NiceImageView_is_circle) {
                isCircle = typedArray.getBoolean(attr, isCircle);
            } else if (attr == R.styleable.NiceImageView_border_width) {
                borderWidth = typedArray.getDimensionPixelSize(attr, borderWidth);
            } else if (attr == R.styleable.NiceImageView_border_color) {
                borderColor = typedArray.getColor(attr, borderColor);
            } else if (attr == R.styleable.NiceImageView_inner_border_width) {
                innerBorderWidth = typedArray.getDimensionPixelSize(attr, innerBorderWidth);
            } else if (attr == R.styleable.NiceImageView_inner_border_color) {
                innerBorderColor = typedArray.getColor(attr, innerBorderColor);
            } else if (attr == R.styleable.NiceImageView_corner_radius) {
                cornerRadius = typedArray.getDimensionPixelSize(attr, cornerRadius);
            } else if (attr == R.styleable.NiceImageView_corner_top_left_radius) {
                cornerTopLeftRadius = typedArray.getDimensionPixelSize(attr, cornerTopLeftRadius);
            } else if (attr == R.styleable.NiceImageView_corner_top_right_radius) {
                cornerTopRightRadius = typedArray.getDimensionPixelSize(attr, cornerTopRightRadius);
            } else if (attr == R.styleable.NiceImageView_corner_bottom_left_radius) {
                cornerBottomLeftRadius = typedArray.getDimensionPixelSize(attr, cornerBottomLeftRadius);
            } else if (attr == R.styleable.NiceImageView_corner_bottom_right_radius) {
                cornerBottomRightRadius = typedArray.getDimensionPixelSize(attr, cornerBottomRightRadius);
            } else if (attr == R.styleable.NiceImageView_mask_color) {
                maskColor = typedArray.getColor(attr, maskColor);
            }
        }
        typedArray.recycle();

        // Radii, rectangles, paint and path are allocated once here and then filled in place by
        // later updates and by onDraw.
        borderRadii = new float[8];
        srcRadii = new float[8];

        borderRectF = new RectF();
        srcRectF = new RectF();
        paint = new Paint();
        path = new Path();

        // Up to O_MR1 the shape itself is drawn with DST_IN, which keeps the picture only where
        // the shape is; on later levels the area outside the shape is drawn with DST_OUT, which
        // erases it. Either way, the picture stays visible only inside the shape.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            srcPath = new Path();
        }

        // The radii depend only on the corner radii and borderWidth, so clearing the inner border
        // afterwards does not change them.
        calculateRadii();
        clearInnerBorderWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rectangles depend on the view size, so they are rebuilt here; the radii do not and
        // are left as computed.
        this.width = w;
        this.height = h;
        initBorderRectF();
        initSrcRectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //1.1 图层混合模式(方式一)(形状与src重叠部分留下(xfermode为DST_IN)),需指定画布图层
        canvas.saveLayer(srcRectF, null, Canvas.ALL_SAVE_FLAG);
        //1.2 图片内容部分的缩放比例,按照内边框区域铺满的比例缩放
        if (!isCoverSrc) {
            // Example: width 100, borderWidth 4 and innerBorderWidth 2 give a factor of 88/100 =
            // 0.88 about the center, which leaves a 6-pixel ring on each side for the borders.
            canvas.scale((float) (width - 2 * borderWidth - 2 * innerBorderWidth) / width,
                    (float) (height - 2 * borderWidth - 2 * innerBorderWidth) / height,
                    width * 1f / 2, height * 1f / 2);
        }
        //1.3 画处内容(图片)
        super.onDraw(canvas);

        //2.1 重置路径和画笔
        paint.reset();
        path.reset();
        //2.2 圆形,矩形
        if (isCircle) {
            // The circle uses the same center and radius as the content square built in
            // initSrcRectF.
            path.addCircle(width * 1f / 2, height * 1f / 2, radius, Path.Direction.CCW);
        } else {
            path.addRoundRect(srcRectF, srcRadii, Path.Direction.CCW);
        }
        //2.3 Style
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        //2.4 裁剪方式不同,形状路径裁剪区域不同
        paint.setXfermode(xfermode);
        //2.5 图形混合模式(方式二)(形状覆盖src,因形状本身不透明,所以会抠出部分src)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            canvas.drawPath(path, paint);  //等同方式一(形状与src重叠部分留下)
        } else {
            // srcPath becomes the content rectangle minus the shape, the part that DST_OUT erases;
            // it is reset after drawing so the next frame starts empty.
            srcPath.addRect(srcRectF, Path.Direction.CCW);
            srcPath.op(path, Path.Op.DIFFERENCE);
            canvas.drawPath(srcPath, paint);
            srcPath.reset();
        }
        // With the xfermode cleared, the mask and the borders paint normally on top.
        paint.setXfermode(null);
        //2.6 设置蒙层
        if (maskColor != 0) {
            // A mask color of 0 skips this step; otherwise the shape is filled with that color
            // over the clipped picture, inside the same layer.
            paint.setColor(maskColor);
            canvas.drawPath(path, paint);
        }
        //2.7 收回画布
        canvas.restore();

        //3.1 画出边框和内边框
        drawBorders(canvas);
    }

    /**
     * 绘制边框和内边框
     */
    private void drawBorders(Canvas canvas) {
        if (isCircle) {
            //圆形边框
            if (borderWidth > 0) {
                // A stroke is centered on its path, so insetting by half its width keeps it inside
                // the circle: radius 50 and borderWidth 4 draw at 48, covering 46 to 50.
                drawCircleBorder(canvas, borderWidth, borderColor, radius - borderWidth / 2.0f);
            }
            //圆形内边框
            if (innerBorderWidth > 0) {
                // The inner border sits just inside the outer one: with innerBorderWidth 2 it is
                // drawn at 50 - 4 - 1 = 45, covering 44 to 46.
                drawCircleBorder(canvas, innerBorderWidth, innerBorderColor, radius - borderWidth - innerBorderWidth / 2.0f);
            }
        } else {
            //矩形边框
            if (borderWidth > 0) {
                // Rectangles get only the outer border, because clearInnerBorderWidth sets
                // innerBorderWidth to 0 whenever the view is not a circle.
                drawRectFBorder(canvas, borderWidth, borderColor, borderRectF, borderRadii);
            }
        }
    }

    /**
     * 绘制圆形边框,内边框
     */
    private void drawCircleBorder(Canvas canvas, int strokeWidth, int strokeColor, float radius) {
        initBorderPaint(strokeWidth, strokeColor);
        path.addCircle(width * 1f / 2, height * 1f / 2, radius, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制矩形边框,内边框
     */
    private void drawRectFBorder(Canvas canvas, int strokeWidth, int strokeColor, RectF rectF, float[] radii) {
        initBorderPaint(strokeWidth, strokeColor);
        path.addRoundRect(rectF, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
    }

    /**
     * 设置画笔
     */
    private void initBorderPaint(int strokeWidth, int strokeColor) {
        // The shared path still holds the clip shape from onDraw, so it is cleared before each
        // border shape is added.
        path.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        // The paint keeps its anti-aliasing from onDraw, and onDraw resets the paint at the start
        // of each frame, so STROKE does not carry over into the next fill.
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置边框区域
     */
    private void initBorderRectF() {
        if (!isCircle) {
            // Inset by half the border width so the stroke fits inside the view: width 100 and
            // borderWidth 4 give left 2 and right 98.
            borderRectF.set(borderWidth / 2.0f, borderWidth / 2.0f, width - borderWidth / 2.0f, height - borderWidth / 2.0f);
        }
    }

    /**
     * 设置内容区域
     */
    private void initSrcRectF() {
        if (isCircle) {
            //以宽,高的最小值作为圆形的直径
            radius = Math.min(width, height) / 2f;
            // Example: a 200 by 100 view gives radius 50 and the square from (50, 0) to (150,
            // 100).
            srcRectF.set(width * 1f / 2 - radius, height * 1f / 2 - radius, width * 1f / 2 + radius, height * 1f / 2 + radius);
        } else {
            srcRectF.set(0, 0, width, height);
            if (isCoverSrc) {
                // When covering, the content area is the border rectangle, inset by half the
                // border width, instead of the full view.
                srcRectF = borderRectF;
            }
        }
    }

    /**
     * 计算边框和内容的圆角半径
     */
    private void calculateRadii() {
        //圆形不需要计算
        if (isCircle) {
            return;
        }
        //4个顶点统一大小(特殊情况)
        if (cornerRadius > 0) {
            // A positive cornerRadius overrides all four per-corner values.
            for (int i = 0; i < borderRadii.length; i++) {
                borderRadii[i] = cornerRadius;
                // Content corners shrink by half the border width to follow the border's inner
                // edge: cornerRadius 20 and borderWidth 4 give 18.
                srcRadii[i] = cornerRadius - borderWidth / 2.0f;
            }
            return;
        }
        //4个顶点单独大小(一般情况)
        borderRadii[0] = borderRadii[1] = cornerTopLeftRadius;
        borderRadii[2] = borderRadii[3] = cornerTopRightRadius;
        borderRadii[4] = borderRadii[5] = cornerBottomRightRadius;
        borderRadii[6] = borderRadii[7] = cornerBottomLeftRadius;

        srcRadii[0] = srcRadii[1] = cornerTopLeftRadius - borderWidth / 2.0f;
        srcRadii[2] = srcRadii[3] = cornerTopRightRadius - borderWidth / 2.0f;
        srcRadii[4] = srcRadii[5] = cornerBottomRightRadius - borderWidth / 2.0f;
        srcRadii[6] = srcRadii[7] = cornerBottomLeftRadius - borderWidth / 2.0f;

    }

    /**
     * 重新计算,并绘制
     */
    private void calculateRadiiAndRectF(boolean isReset) {
        if (isReset) {
            // With cornerRadius at zero, calculateRadii falls through to the per-corner values.
            this.cornerRadius = 0;
        }
        // Only the radii and the border rectangle are rebuilt here; callers that change the
        // content area call initSrcRectF themselves.
        this.calculateRadii();
        this.initBorderRectF();
        invalidate();
    }

    private void clearInnerBorderWidth() {
        //圆形有内边框,其他都没有
        if (!isCircle) {
            // Shapes other than the circle never draw an inner border, and a width of zero also
            // leaves it out of the content scale in onDraw.
            innerBorderWidth = 0;
        }
    }

    //------------------------------------------------对外方法---------------------------------------------------

    /**
     * 是否铺满控件
     */
    public void isCoverSrc(boolean isCoverSrc) {
        this.isCoverSrc = isCoverSrc;
        // Only the content rectangle depends on this flag, so it alone is rebuilt before the
        // redraw.
        this.initSrcRectF();
        invalidate();
    }

    /**
     * 是否是圆形
     */
    public void isCircle(boolean isCircle) {
        this.isCircle = isCircle;
        // Switching to a rectangle drops the inner border width, and the content rectangle is then
        // rebuilt for the new shape.
        this.clearInnerBorderWidth();
        this.initSrcRectF();
        // A circle skips the radii and the border rectangle, so they are built here when it stops
        // being one.
        this.calculateRadiiAndRectF(false);
    }

    /**
     * 蒙层颜色
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        // A value of 0 turns the mask off, since onDraw skips it.
        invalidate();
    }

}
