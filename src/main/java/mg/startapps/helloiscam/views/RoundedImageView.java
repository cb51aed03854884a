/*
 * Draws its image clipped to the largest circle that fits the view, then strokes a border ring
 * just inside that circle. The border paint starts white and 2 dp wide, and its colour and width
 * can be changed at any time; each change calls invalidate so the view redraws.
 */
package mg.startapps.helloiscam.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Round picture: the image is clipped to a circle and a border is drawn around it.
 */
public class RoundedImageView extends AppCompatImageView {
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path clipPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The density factor turns 2 dp into pixels: at density 3 the stroke is 6 px.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * @param width the border width in pixels.
     */
    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side keeps the circle inside the view: a 200x100 view gives radius 50
        // centred at (100, 50).
        float radius = Math.min(cx, cy);

        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // The save and restore around the clip limit it to the image, so the border is drawn
        // without it.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        // The stroke is centred on its circle, so it is drawn half its width inside the edge.
        float borderWidth = borderPaint.getStrokeWidth();
        // A width of zero or less draws no border at all.
        if (borderWidth > 0)
            canvas.drawCircle(cx, cy, radius - borderWidth / 2, borderPaint);
    }
}
