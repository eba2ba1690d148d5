package com.norrerio.publicconnect.NearBy.zoomImage;

import android.view.GestureDetector;
import android.view.MotionEvent;

// A double tap zooms the picture in at the tapped point, or back out when it is zoomed.
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ZoomableDraweeView mDraweeView;

    public DoubleTapGestureListener(ZoomableDraweeView zoomableDraweeView) {
        mDraweeView = zoomableDraweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mDraweeView.zoomTo(mDraweeView.isZoomed() ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
        return true;
    }
}
