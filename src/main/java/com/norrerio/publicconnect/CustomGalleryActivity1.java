/*
 * Lists the device's photo albums in a grid and opens the chosen album in AlbumActivity. After
 * storage permissions are granted, LoadAlbum reads image rows from the external and internal
 * MediaStore and keeps the first row seen for each bucket name. It fills datalist with
 * CustomGallery entries and then sorts them. onPostExecute binds datalist to an AlbumAdapter that
 * draws through the ImageLoader set up in initImageLoader, so that setup must run before any load.
 * Tapping an album forwards this activity's pending result to AlbumActivity and closes this
 * screen.
 */
package com.norrerio.publicconnect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class CustomGalleryActivity1 extends AppCompatActivity {

    GridView galleryGridView;
    ImageLoader imageLoader;
    String[] imgs;
    static final int REQUEST_PERMISSION_KEY = 1;
    LoadAlbum loadAlbumTask;
    /**
     * Filled in the background by LoadAlbum and read by the adapter and click listener on the UI
     * thread; onPreExecute clears it before each load.
     */
    private ArrayList<CustomGallery> datalist = new ArrayList<CustomGallery>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery1);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);
        TextView tv = (TextView)findViewById(R.id.title_name);
        tv.setText("Select Photos");

        initImageLoader();
        galleryGridView = (GridView) findViewById(R.id.galleryGridView);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int w = displayMetrics.widthPixels;
        DisplayMetrics displayMetrics1 = getApplicationContext().getResources().getDisplayMetrics();
        int densityDpi = displayMetrics1.densityDpi;
        // Converts pixels to dp: 600 px at 320 dpi gives a density of 2 and a width of 300 dp.
        float density = (float)densityDpi/160f;
        float dpiWidth = w / density;

        // Narrow screens get a computed column width: for 300 dp that is (300 - 17) / 2 = 141.5
        // dp, converted to pixels and rounded. Wider screens keep the layout's width.
        if(dpiWidth<360){
            float pxval = Function.convertDpToPixel((dpiWidth-17)/2,getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(pxval));
        }

        String permissionArray[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // Only requests here; loading starts from onRequestPermissionsResult or, once permission
        // is granted, from onResume.
        if (!Function.hasPermissions(this, permissionArray)) {
            ActivityCompat.requestPermissions(this, permissionArray, REQUEST_PERMISSION_KEY);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reuses the permission request code, and finishes only when the result carries an
        // "all_path" extra.
        if (requestCode == REQUEST_PERMISSION_KEY && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("all_path")) {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_KEY) {
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE, the first entry
            // of the requested array.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadAlbumTask = new LoadAlbum();
                loadAlbumTask.execute();
            } else {
                Toast.makeText(this, "You must accept permissions.", Toast.LENGTH_LONG).show();
            }
        }
    }

    class LoadAlbum extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            datalist.clear();
        }

        @Override
        protected String doInBackground(String... strings) {
            String xx = "";
            Uri EXTERNAL_CONTENT_URI1 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri INTERNAL_CONTENT_URI1 = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

            String absolatePathOfImage1 = null;
            String absoluteFolderName1 = null;
            String date_modified = "";
            String[] projection1 = { MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED };

            // Every picture; the loop keeps one for each album
            Cursor cursor_extapi = getContentResolver().query(EXTERNAL_CONTENT_URI1, projection1,
                    MediaStore.Images.Media.DATA + " IS NOT NULL", null, null);
            Cursor cursor_intapi = getContentResolver().query(INTERNAL_CONTENT_URI1, projection1,
                    MediaStore.Images.Media.DATA + " IS NOT NULL", null, null);
            HashSet<String> albums = new HashSet<String>();

            // MergeCursor walks the external rows first and then the internal ones, so an album
            // name found in both keeps its external sample image.
            Cursor cursor = new MergeCursor(new Cursor[] { cursor_extapi, cursor_intapi });
            while (cursor.moveToNext()) {
                absolatePathOfImage1 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                absoluteFolderName1 = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // HashSet.add returns false for a name already seen, so later images of that album
                // are skipped; a null bucket name is kept once.
                if (!albums.add(absoluteFolderName1)) {
                    continue;
                }
                date_modified = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));

                // Function.getCount runs once per album, not once per image.
                String count = Function.getCount(getApplicationContext(), absoluteFolderName1);
                // A missing date becomes an empty string before conversion, so converToTime never
                // receives null.
                if(date_modified==null){
                    date_modified = "";
                }
                datalist.add(new CustomGallery(absoluteFolderName1, absolatePathOfImage1, date_modified, Function.converToTime(date_modified), count));
            }
            cursor.close();

            // The comparator gets the converted date of the last row read and the "dsc" flag; the
            // resulting order depends on MapComparator.
            Collections.sort(datalist, new MapComparator(Function.converToTime(date_modified), "dsc"));



            // The returned string is always empty; results pass through datalist instead.
            return xx;
        }

        @Override
        protected void onPostExecute(String xx) {


            AlbumAdapter adapter = new AlbumAdapter(CustomGalleryActivity1.this, datalist, imageLoader);
            galleryGridView.setAdapter(adapter);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    Intent intent = new Intent(CustomGalleryActivity1.this, AlbumActivity.class);
                    // FORWARD_RESULT hands this activity's caller over to AlbumActivity, so the
                    // caller receives AlbumActivity's result after this screen finishes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    intent.putExtra("name", datalist.get(position).album);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        String permissionArray[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // Runs on every return to the screen, so once permission is held the albums are reloaded
        // each time.
        if (!Function.hasPermissions(this, permissionArray)) {
            ActivityCompat.requestPermissions(this, permissionArray, REQUEST_PERMISSION_KEY);
        } else if (loadAlbumTask == null || loadAlbumTask.getStatus() == AsyncTask.Status.FINISHED) {
            // not while the load that the granted permission started still runs
            loadAlbumTask = new LoadAlbum();
            loadAlbumTask.execute();
        }
    }


    private void initImageLoader() {

        // The cache directory is a hidden folder named ".temp_tmp" in external storage, created if
        // missing.
        String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
        new File(CACHE_DIR).mkdirs();

        StorageUtils.getOwnCacheDirectory(getApplicationContext(), CACHE_DIR);

        // Images are decoded at the exact view size in RGB_565, two bytes per pixel, and cached on
        // disc.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                getApplicationContext())

                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());

        ImageLoaderConfiguration config;

        config = builder.build();

        // ImageLoader is a process-wide singleton; init applies this configuration to it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }
}
