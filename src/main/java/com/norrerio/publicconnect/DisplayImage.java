/*
 * Shows one image full screen, loaded from the "url" intent extra through the Universal Image
 * Loader with memory and disk caching. While the activity is alive, a broadcast receiver listens
 * for a response action and loads the file name it carries, replacing the displayed image once
 * that load completes. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DisplayImage extends Activity {
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private ImageView imgv;
	private MyWebRequestReceiver receiver;

	/**
	 * The loader uses one low-priority thread in FIFO order, a memory cache of 1500000 bytes and a
	 * disk cache of 50000000 bytes, and keeps just one size of each image in memory; options show
	 * the user drawable while loading.
	 */
	private void initializeImageLoader() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user).resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true).build();

		mImageLoader = ImageLoader.getInstance();

		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				DisplayImage.this).threadPoolSize(1).threadPriority(Thread.MIN_PRIORITY)
				.memoryCacheSize(1500000).diskCacheSize(50000000)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.FIFO).build();

		mImageLoader.init(imageLoaderConfiguration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The title has to be removed before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.displaypicture);
		initializeImageLoader();
		IntentFilter filter = new IntentFilter(
				MyWebRequestReceiver.PROCESS_RESPONSE);
		// The filter takes the action plus the default category, so a broadcast needs the
		// PROCESS_RESPONSE action to reach this receiver.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new MyWebRequestReceiver();
		registerReceiver(receiver, filter);
		imgv=(ImageView)findViewById(R.id.display);
		String d=getIntent().getStringExtra("url");
		mImageLoader.displayImage(d, imgv, options);
	}

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in onCreate; the receiver holds the
		// activity and its image view.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	public class MyWebRequestReceiver extends BroadcastReceiver {
		public static final String PROCESS_RESPONSE = "com.norrerio.alumniconnect.intent.action.PROCESS_RESPONSE";

		@Override
		public void onReceive(Context context, Intent intent) {
			String file_name=intent.getStringExtra("myResponseMessage");
			// The image is first loaded into this separate view; only a successful, non-null
			// bitmap is copied into the on-screen view, so a failed load leaves the current
			// picture in place.
			final ImageView image_view = new ImageView(DisplayImage.this);
			mImageLoader.displayImage(file_name, image_view, options,
					new ImageLoadingListener() {
				@Override
				public void onLoadingComplete(final String imageUri,
						final View view, final Bitmap loadedImage) {
					if (loadedImage != null) {
						image_view.setImageBitmap(loadedImage);
						imgv.setImageBitmap(loadedImage);
					}

				}

				@Override
				public void onLoadingStarted(final String imageUri,
						final View view) {

				}

				@Override
				public void onLoadingFailed(final String imageUri,
						final View view, final FailReason failReason) {

				}

				@Override
				public void onLoadingCancelled(final String arg0, final View arg1) {
					Log.w("cancel", "Yeah.");

				}
			});
		}

	}

	
}
