/*
 * Drives the image through one Matrix. fitImage sets it to fit and centre the drawable and records
 * that scale. Pinches and double-taps scale it around a focus point, between the fit scale and
 * four times it, and drags translate it. Each change then goes through applyMatrix, which shifts
 * the result so no gap opens beside an image larger than the view and a smaller one stays centred.
 */
package br.com.velvilor.app.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that starts fitted to the view and can be pinched up to 4x, dragged while zoomed, and
 * double-tapped to zoom in or back out.
 */
public class ZoomableImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Scale at which the whole image fits the view. It is the lower bound for every zoom and the
     * base of the upper one.
     */
    private float mFitScale = 1f;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX the view ignores setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% margin absorbs float error. At fit scale 0.5 a double-tap zooms to 1.25,
                // and any scale above 0.505 goes back to 0.5.
                float target = currentScale() > mFitScale * 1.01f ? mFitScale : mFitScale * DOUBLE_TAP_ZOOM;
                zoomBy(target / currentScale(), e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change refits the image, dropping any zoom.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Consumes every event so both detectors see whole gestures.
        return true;
    }

    private void fitImage() {
        // Without a drawable, or before the first layout, there is nothing to fit to.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        mMatrix.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        mFitScale = currentScale();
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // Clamps the resulting scale, not the factor. With fit 0.5 the cap is 2.0, so factor 1.5
        // at scale 1.8 scales by 2.0 / 1.8 instead.
        float target = Math.max(mFitScale, Math.min(mFitScale * MAX_ZOOM, scale * factor));
        mMatrix.postScale(target / scale, target / scale, focusX, focusY);
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // Every scaling here is uniform and there is no rotation, so the X scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the image over the view: centred when smaller than it, edge to edge otherwise.
     */
    private void applyMatrix() {
        if (getDrawable() == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(bounds);
        float dx = fixTranslation(bounds.left, bounds.right, getWidth());
        float dy = fixTranslation(bounds.top, bounds.bottom, getHeight());
        mMatrix.postTranslate(dx, dy);
        setImageMatrix(mMatrix);
    }

    /**
     * Returns the shift along one axis. An image 60 wide at 10..70 in a 100 view moves by 10 so it
     * is centred. One 150 wide at -80..70 moves by 30 so its right edge meets the view's.
     */
    private static float fixTranslation(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
