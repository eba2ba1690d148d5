/*
 * Lets the user pick up to five images from one device album, named by the "name" extra, and
 * returns their file paths to the caller. An AsyncTask queries both MediaStore image tables for
 * that bucket off the main thread and sorts the rows. It then installs a SingleAlbumAdapter that
 * tracks the selection, which the OK button reads. Thumbnails go through a Universal Image Loader
 * instance configured in initImageLoader before the grid is filled.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AlbumActivity extends AppCompatActivity {

    Button btnGalleryOk;
    GridView galleryGridView;
    /**
     * Filled on the background thread and handed to the adapter only in onPostExecute, after the
     * task has finished writing it.
     */
    private ArrayList<CustomGallery> data = new ArrayList<CustomGallery>();
    String album_name = "";
    LoadAlbumImages loadAlbumTask;
    ImageLoader imageLoader;
    String imgs;
    SingleAlbumAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);


        btnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setOnClickListener(mOkClickListener);


        album_name = getIntent().getStringExtra("name");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action);

        TextView title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(album_name);

        initImageLoader();

        galleryGridView = (GridView) findViewById(R.id.galleryGridView);

        // dpWidth is the screen width in dp: widthPixels divided by densityDpi/160. For 640 px at
        // 320 dpi that is 640 / 2 = 320 dp.
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels
                / (getApplicationContext().getResources().getDisplayMetrics().densityDpi / 160f);

        // Narrow screens get an explicit column width so two columns fit. With 320 dp, (320 - 17)
        // / 2 = 151.5 dp, which is converted to pixels and rounded. At 360 dp and wider the
        // layout's own column width stays.
        if (dpWidth < 360) {
            dpWidth = dpWidth - 17;
            dpWidth = dpWidth / 2;
            float px = Function.convertDpToPixel(dpWidth,
                    getApplicationContext());
            galleryGridView.setColumnWidth(Math.round(px));
        }
        loadAlbumTask = new LoadAlbumImages();
        loadAlbumTask.execute();

    }

    private void initImageLoader() {
        // The cache path is on shared external storage and mkdirs runs on every call. It returns
        // false without error when the directory already exists.
        String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
        new File(CACHE_DIR).mkdirs();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), CACHE_DIR);


        // Images are cached on disk, scaled to the exact view size, and decoded as RGB_565, which
        // takes 2 bytes per pixel instead of 4 for ARGB_8888. The weak memory cache lets the
        // garbage collector drop bitmaps under memory pressure.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(defaultOptions).memoryCache(
                new WeakMemoryCache());


        ImageLoaderConfiguration config = builder.build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every screen
        // that uses it.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    View.OnClickListener mOkClickListener = new View.OnClickListener() {

        public void onClick(View v) {

            // none selected while the album is still loading
            ArrayList<CustomGallery> selected = adapter == null ? new ArrayList<CustomGallery>() : adapter.getSelected();
            int len = selected.size();
            // The limit is checked only on OK. Choosing six and pressing OK shows the toast and
            // keeps the screen open so the user can deselect.
            if (len > 5) {
                Toast.makeText(getApplicationContext(), "You can select max 5 photos", Toast.LENGTH_SHORT).show();
            } else {
                String[] allPath = new String[selected.size()];
                for (int i = 0; i < allPath.length; i++) {

                    allPath[i] = selected.get(i).path;

                }

                try {
                    // The caller receives the paths in "all_path" and their count in "total",
                    // which equals all_path.length. With nothing selected, the array is empty, the
                    // count is zero, and the result is still RESULT_OK.
                    Intent data = new Intent().putExtra("all_path", allPath).putExtra("total", selected.size());
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    class LoadAlbumImages extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the query, so a re-run does not append to rows from an
            // earlier load.
            data.clear();


        }

        @Override
        protected String doInBackground(String... args) {
            String xml = "";

            String date = "";

            Uri externalUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri internalUri = android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            String[] projection = { MediaStore.MediaColumns.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_MODIFIED };
            // The album name is bound as a selection argument rather than spliced into the SQL, so
            // names containing quotes match as written. Only an exact bucket name matches.
            String[] selectionArgs = { String.valueOf(album_name) };

            Cursor cursorExternal = getContentResolver().query(externalUri, projection, "bucket_display_name = ?", selectionArgs, null);
            Cursor cursorInternal = getContentResolver().query(internalUri, projection, "bucket_display_name = ?", selectionArgs, null);
            // MergeCursor walks the external rows first, then the internal ones; the sort below
            // sets the final order.
            Cursor cursor = new MergeCursor(new Cursor[] { cursorExternal, cursorInternal });

            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));

                String albumName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                date = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                // A null modification date is stored as "" and is still passed to
                // Function.converToTime.
                if (date == null) {
                    date = "";
                }

                data.add(new CustomGallery(albumName, absolutePathOfImage,
                        date,Function.converToTime(date),imgs));
            }
            cursor.close();


            // After the loop, date holds the last row's value, or "" when the album is empty. Its
            // converted time is given to MapComparator together with the "dsc" mode.
            Collections.sort(data, new MapComparator(Function.converToTime(date),"dsc"));

            // The returned string is always empty; onPostExecute reads data, not its argument.
            return xml;
        }

        @Override
        protected void onPostExecute(String xml)
        {
            adapter = new SingleAlbumAdapter(
                    AlbumActivity.this, data, imageLoader);
            galleryGridView.setAdapter(adapter);

            galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Passes the tapped cell and position to the adapter's changeSelection. The
                    // adapter holds the selection, which the OK button reads through getSelected.
                    adapter.changeSelection(v, position);
                }
            });


        }
    }
}
