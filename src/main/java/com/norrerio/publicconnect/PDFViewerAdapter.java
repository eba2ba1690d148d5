/*
 * Feeds a ViewPager with one zoomable image page for each URL string in the list it is given. Each
 * page inflates zoomable_image, points a Fresco controller at the URL for its position and adds
 * itself to the container. destroyItem detaches that controller and removes the page again.
 * Because getItemPosition always answers POSITION_NONE, every notifyDataSetChanged makes the pager
 * rebuild all live pages.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.norrerio.publicconnect.NearBy.zoomImage.DoubleTapGestureListener;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableDraweeView;

import java.util.ArrayList;

public class PDFViewerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private boolean mAllowSwipingWhileZoomed = true;
    private Context mContext;
    /**
     * The list is kept by reference and must not be null, because the constructor already calls
     * size() on it.
     */
    ArrayList<String> imgs ;

    /**
     * Overwritten on every instantiateItem, so it only ever holds the page inflated last.
     */
    ViewGroup page;

    public PDFViewerAdapter(Context context, ArrayList<String> img) {
        mContext = context;
        imgs=img;
        System.out.println("-imgs size-"+imgs.size());
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //  a different image for each page
        page = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.zoomable_image, container, false);
        final ZoomableDraweeView zoomableDraweeView = (ZoomableDraweeView) page.findViewById(R.id.zoomableView);

        zoomableDraweeView.setAllowTouchInterceptionWhileZoomed(mAllowSwipingWhileZoomed);  // Specify whether the underlying ViewPager should intercept touch events while the image is zoomed.
        zoomableDraweeView.setIsLongpressEnabled(false);
        zoomableDraweeView.setTapListener(new DoubleTapGestureListener(zoomableDraweeView));
        // With auto-play on, animated images start running as soon as they load.
        DraweeController controller1 = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(imgs.get(position)))
                .setAutoPlayAnimations(true)
                .build();
        zoomableDraweeView.setController(controller1);

        container.addView(page);
        return page;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager to drop and re-create each page on notifyDataSetChanged instead of
        // keeping the existing views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page root must be a FrameLayout whose first child is the ZoomableDraweeView, or
        // these casts throw.
        FrameLayout layout = (FrameLayout) object;

        // Release the image controller of the page, and the page
        ((ZoomableDraweeView) layout.getChildAt(0)).setController(null);
        container.removeView(layout);

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == o;
    }
}
