/*
 * Draws an ImageView's content clipped to a circle centred in the view, with an optional ring
 * around it. Attributes give the radius, border width, border weight and border colour. onLayout
 * turns them into the actual radius, border width and centre from the view's size, and draw uses
 * those values each frame to mask the image and stroke the ring.
 */
package com.pelvolio.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvolio.mobile.R;

public class RoundedImageView extends ImageView {

    // points of center
    private PointF  p = new PointF();
    // paint
    private final Paint paint = new Paint();
    private final RectF rectF = new RectF();
    /**
     * SRC_IN keeps only the image pixels that fall where the circle was already drawn.
     */
    private final PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    // attrs
    private float radius = 0;
    private float borderSize = 0;
    /**
     * The fraction of the smaller side used as the border width when borderSize is not given.
     */
    private float borderSizeWeight =0;
    private int   borderColor = 0;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Without attributes the defaults stay: radius 0 still becomes a full circle after layout,
        // and borderSize 0 draws no ring.
        if(null == attrs) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView, defStyle, 0);

        this.radius        = typedArray.getDimension(R.styleable.RoundedCornerImageView_radius       , 0);
        // Defaults to -1 so that, when the attribute is absent, borderSizeWeight decides the width
        // in onLayout.
        this.borderSize        = typedArray.getDimension(R.styleable.RoundedCornerImageView_borderSize       , -1f);
        this.borderSizeWeight        = typedArray.getFloat(R.styleable.RoundedCornerImageView_borderSizeWeight       , 0);
        this.borderColor   = typedArray.getColor(R.styleable.RoundedCornerImageView_borderColor, 0);
        typedArray.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 半径不小于0时, 用宽或高中较小值的一半作为半径实现圆形头像
        int min = getWidth() > getHeight() ? getHeight() : getWidth();
        // Any radius of 0 or more is replaced here, so the radius attribute only matters when it
        // is negative, which turns the clip off. For a 200 by 150 view, min is 150 and the radius
        // is 75; integer division makes a min of 151 also give 75.
        if (0 <= radius) radius = min/2;
        // 如果描边宽度小于0, 但描边权重大于0时, 描边宽度等于 描边权重 * 外框的尺寸
        if ( 0 > borderSize && borderSizeWeight>0 )
            borderSize = borderSizeWeight*min;
        // 记录中心点
        p.set(getWidth()/2, getHeight()/2);
    }

    @Override
    public void draw(Canvas canvas) {
        if ( 0 <= radius ){
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);

            rectF.set(0, 0, getWidth(), getHeight());
            // The first layer receives only the white circle, which becomes the destination for
            // the masked image.
            canvas.saveLayer(rectF, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            canvas.drawCircle(p.x, p.y, radius, paint);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setXfermode(mode);

            // Everything the ImageView draws goes into this second layer, whose paint applies
            // SRC_IN when the layer is restored onto the circle.
            canvas.saveLayer(rectF, paint, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        }

        super.draw(canvas);

        // The image layer goes onto the circle, then the circle onto the canvas, before the
        // border.
        if ( 0 <= radius ){
            canvas.restore();
            canvas.restore();
        }

        // With weight 0.05 and min 150, onLayout set the width to 7.5. The stroke is centred on
        // the circle's edge, so half of it lies outside the image.
        if ( 0 < borderSize ){
            paint.reset();
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderSize);
            paint.setAntiAlias(true);
            canvas.drawCircle(p.x, p.y, radius, paint);
        }
    }
}
