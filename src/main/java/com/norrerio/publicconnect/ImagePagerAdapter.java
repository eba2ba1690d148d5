/*
 * Backs a ViewPager of zoomable images, one page per NotificationModel in imgs. Each page is
 * inflated from zoomable_image, and its ZoomableDraweeView gets the current swipe-while-zoomed
 * flag, double-tap handling and a Fresco controller for the item's URL. The page is added to the
 * container and returned as the key that isViewFromObject and destroyItem compare against. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, which is how a
 * changed flag reaches pages already shown.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.norrerio.publicconnect.NearBy.CategoryModel;
import com.norrerio.publicconnect.NearBy.zoomImage.DoubleTapGestureListener;
import com.norrerio.publicconnect.NearBy.zoomImage.ZoomableDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private List<CategoryModel> moviesList;
    ArrayList<NotificationModel> imgs = new ArrayList<>();

    private Context mContext;
    private int mItemCount;
    private boolean mAllowSwipingWhileZoomed = true;
    ViewGroup page;

    private int pos;
private String[] SAMPLE_URIS;

    /**
     * Sets only mItemCount, while imgs stays the empty list from its initializer and getCount
     * reads imgs, so a pager built this way reports zero pages.
     */
    public ImagePagerAdapter(int itemCount) {
        this.mItemCount = itemCount;
    }
    public ImagePagerAdapter(Context context, ArrayList<NotificationModel> imgs) {
        this.mContext = context;
        this.imgs = imgs;

    }
    public ImagePagerAdapter(Context context,String[] SAMPLE_URIS) {
        this.mContext = context;
        this.SAMPLE_URIS = SAMPLE_URIS;
        // Wraps each URI string in a NotificationModel so that every constructor feeds the same
        // imgs list that getCount and instantiateItem read.
        for (String uri : SAMPLE_URIS) imgs.add(new NotificationModel(uri));

    }
    /**
     * The flag is read only in instantiateItem, so a new value affects only pages created after
     * the change.
     */
    public void setAllowSwipingWhileZoomed(boolean allowSwipingWhileZoomed) {
        mAllowSwipingWhileZoomed = allowSwipingWhileZoomed;
    }

    public boolean allowsSwipingWhileZoomed() {
        return mAllowSwipingWhileZoomed;
    }

    public void toggleAllowSwipingWhileZoomed() {
        mAllowSwipingWhileZoomed = !mAllowSwipingWhileZoomed;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {


        // page is overwritten on every call and holds only the most recently created page;
        // attachToRoot is false because the page is added to the container explicitly below.
        page = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.zoomable_image, container, false);



        final ZoomableDraweeView zoomableDraweeView = (ZoomableDraweeView) page.findViewById(R.id.zoomableView);



        zoomableDraweeView.setAllowTouchInterceptionWhileZoomed(mAllowSwipingWhileZoomed);
        zoomableDraweeView.setIsLongpressEnabled(false);
        zoomableDraweeView.setTapListener(new DoubleTapGestureListener(zoomableDraweeView));

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(imgs.get(position).getImage().replace(" ","%20")))
                .setAutoPlayAnimations(true)
                .build();
        zoomableDraweeView.setController(controller);

        container.addView(page);
        System.out.println("-img -" + imgs.get(position).getImage().replace(" ","%20"));

        return page;
    }

    /**
     * Returns null when the text is not valid Base64, because decode throws and the catch returns
     * null, or when BitmapFactory cannot decode the bytes as an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of zoomable_image to be a FrameLayout; any other root type
        // throws ClassCastException here.
        container.removeView((FrameLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * Returns POSITION_NONE so that all pages are recreated when notifyDataSetChanged is called.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
         return imgs.size();
    }

}
