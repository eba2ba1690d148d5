/*
 * Keeps one Matrix, transform, which onDraw applies to the canvas before Fresco draws, so zooming
 * and panning change only that matrix and never reload the image. Pinches and double taps both end
 * in zoomTo, which clamps the scale and scales about the touch point. keepInBounds then pulls the
 * picture back so no empty margin shows. Single-finger moves while zoomed translate the same
 * matrix. The field scale must stay equal to the matrix's scale factor.
 */
package com.norrerio.publicconnect.NearBy.zoomImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeView;

// A Fresco image view that zooms with a pinch or a double tap (through its tap listener) and pans while zoomed.
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /**
     * Upper bound for zoomTo; the lower bound is 1, the fitted size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix transform = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Null until setTapListener is called; onTouchEvent and setIsLongpressEnabled skip it while it
     * is null.
     */
    private GestureDetector tapDetector;
    private boolean allowTouchInterceptionWhileZoomed = true;
    /**
     * Remembered so that a detector created later by setTapListener gets the same setting.
     */
    private boolean longpressEnabled = true;
    private float scale = 1f;
    /**
     * The last touch position, used to turn each move into a delta for panning.
     */
    private float lastX, lastY;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).build());
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous scale event, so multiplying it
                // by scale gives the new absolute scale; for example, 2 times 1.1 gives 2.2.
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allow) {
        allowTouchInterceptionWhileZoomed = allow;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        longpressEnabled = enabled;
        if (tapDetector != null) {
            tapDetector.setIsLongpressEnabled(enabled);
        }
    }

    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
        tapDetector.setIsLongpressEnabled(longpressEnabled);
    }

    public boolean isZoomed() {
        return scale > 1f;
    }

    /** Scales the picture to newScale (1 = fit), keeping the point (x, y) of the view where it is. */
    public void zoomTo(float newScale, float x, float y) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // Scales by the ratio of new to current scale about (x, y), so that point stays fixed on
        // screen; going from 2 to 3 uses 1.5.
        transform.postScale(newScale / scale, newScale / scale, x, y);
        scale = newScale;
        // At scale 1 the matrix is reset to identity, which drops leftover translation and
        // rounding drift so the picture sits exactly in its fitted place.
        if (scale == 1f) {
            transform.reset();
        }
        keepInBounds();
        invalidate();
    }

    private void keepInBounds() {
        float[] v = new float[9];
        transform.getValues(v);
        // Treating the content as the view's size, the scaled picture spans width times scale, so
        // its translation may range from width minus that span up to 0; width 100 at scale 2
        // allows -100 to 0, and at scale 1 both bounds are 0.
        float minX = getWidth() - getWidth() * scale, minY = getHeight() - getHeight() * scale;
        v[Matrix.MTRANS_X] = Math.max(minX, Math.min(0, v[Matrix.MTRANS_X]));
        v[Matrix.MTRANS_Y] = Math.max(minY, Math.min(0, v[Matrix.MTRANS_Y]));
        transform.setValues(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        // Pans only while zoomed and not in the middle of a pinch, so a two-finger pinch does not
        // also drag the picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isZoomed() && !scaleDetector.isInProgress()) {
            transform.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepInBounds();
            invalidate();
        }
        // Updated on every event, including the first touch, so the first move measures from where
        // the finger went down rather than from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        // While zoomed, the parent can be told not to intercept, so drags pan the picture instead
        // of going to the parent.
        if (isZoomed() && !allowTouchInterceptionWhileZoomed && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas keeps the transform from affecting anything the canvas
        // draws after this view.
        int saved = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
