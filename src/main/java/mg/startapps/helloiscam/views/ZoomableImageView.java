/*
 * Shows an image fitted to the view and lets a pinch zoom it between 1x and MAX_SCALE, and a drag
 * move it while it is zoomed. Every touch event goes to both a scale detector and a gesture
 * detector. On the first pinch the view switches from FIT_CENTER to MATRIX mode and seeds the
 * shared matrix from the fitted one. Each scale or scroll then changes that matrix, and
 * applyMatrix corrects its translation so the image keeps covering the view. When a pinch ends at
 * scale 1, the view goes back to fitting the image itself.
 */
package mg.startapps.helloiscam.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Gallery image shown fitted to the view; a pinch zooms it (up to MAX_SCALE) and a drag pans it
 * while zoomed. Zoom and pan are applied through the image matrix.
 */
public class ZoomableImageView extends AppCompatImageView {
    public static final float MAX_SCALE = 4f;

    public Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted image: 1 is fitted.
     */
    public float scale = 1f;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector panDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        panDetector = new GestureDetector(context, new PanListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        panDetector.onTouchEvent(event);
        // Returning true for every event keeps the rest of the gesture coming, so both detectors
        // see every pointer move.
        return true;
    }

    /**
     * Keeps the image over the view: centred along an axis where it is smaller than the view,
     * otherwise with no gap at its edges.
     */
    public void applyMatrix() {
        Drawable drawable = getDrawable();
        // The bounds start as the drawable's own size, and mapRect turns them into where the image
        // now sits on the view.
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);

        float dx = 0, dy = 0;
        // Example: a 300 px wide image in a 400 px view with left at 20 is centred by dx = (400 -
        // 300) / 2 - 20 = 30; a 600 px image with left at 50 is pulled back by dx = -50.
        if (bounds.width() <= getWidth())
            dx = (getWidth() - bounds.width()) / 2 - bounds.left;
        else if (bounds.left > 0)
            dx = -bounds.left;
        else if (bounds.right < getWidth())
            dx = getWidth() - bounds.right;

        if (bounds.height() <= getHeight())
            dy = (getHeight() - bounds.height()) / 2 - bounds.top;
        else if (bounds.top > 0)
            dy = -bounds.top;
        else if (bounds.bottom < getHeight())
            dy = getHeight() - bounds.bottom;

        // The correction is applied after the scale or pan, in view coordinates, so it moves the
        // image by exactly the gap measured above.
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (getDrawable() == null)
                return false;
            // Zooming starts from the fitted matrix the view computed.
            if (getScaleType() != ScaleType.MATRIX) {
                matrix.set(getImageMatrix());
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The accumulated scale is clamped first: at 3.5 with a factor of 1.5 the new scale is
            // 4, so only 4 / 3.5 ≈ 1.14 is applied; below 1 the image cannot shrink past its
            // fitted size.
            float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
            float factor = newScale / scale;
            scale = newScale;
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            applyMatrix();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Back at the fitted size, the view fits the image again itself.
            if (scale == 1f)
                setScaleType(ScaleType.FIT_CENTER);
        }
    }

    public class PanListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // At the fitted size there is nothing to pan, so the scroll is left unhandled.
            if (scale == 1f)
                return false;
            matrix.postTranslate(-distanceX, -distanceY);
            applyMatrix();
            return true;
        }
    }
}
