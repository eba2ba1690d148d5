/*
 * Keeps ViewPager's own paging logic and turns only touch coordinates and page offsets.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

// A ViewPager that pages up and down: its pages are laid out vertically and a vertical drag reaches it as a
// horizontal one.
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the pager's sideways offset and shifts the page by its height instead;
                // at position -1 the page sits one height above, at +1 one below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    private MotionEvent swapXY(MotionEvent event) {
        // Swaps the axes, scaled to the view: on a 1080x1920 view, a touch at (0, 960) becomes
        // (540, 0).
        event.setLocation(event.getY() / getHeight() * getWidth(), event.getX() / getWidth() * getHeight());
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // The swap undoes itself, and the same event goes on to the children if the pager does not
        // intercept, so it must be restored.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
