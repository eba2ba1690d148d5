/*
 * Lets the user pick a gallery image to replace the profile photo and returns it to the caller.
 * onCreate shows the current photo and wires two buttons. Choose starts the system picker, and
 * onActivityResult decodes and shrinks the picked image into picked. Save refuses until picked is
 * set, then finishes with the JPEG bytes as the result.
 */
package com.norrerio.publicconnect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

// The member's new profile photo: shows the current one (URLPIC), takes one from the gallery, and hands it
// back to the profile screen as JPEG bytes ("bitmap"), which that screen uploads.
public class PhotoFilterActivity extends AppCompatActivity {

    private static final int PICK_PHOTO = 1;
    /**
     * Longest side allowed for the returned picture, in pixels.
     */
    private static final int MAX_SIZE = 640;

    private ImageView photo;
    /**
     * Null until a picked image decodes; a later pick replaces it.
     */
    private Bitmap picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_filter);
        photo = (ImageView) findViewById(R.id.photo);
        Utility.initializeImageLoader(this).displayImage(getIntent().getStringExtra("URLPIC"), photo, Utility.displayImageOption());

        findViewById(R.id.choose_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
            }
        });
        findViewById(R.id.save_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picked == null) {
                    Toast.makeText(PhotoFilterActivity.this, getString(R.string.choose_photo), Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // The result carries JPEG bytes at quality 90, not the bitmap itself.
                picked.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                setResult(RESULT_OK, new Intent().putExtra("bitmap", jpeg.toByteArray()));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    // small enough to travel back in the result
                    float scale = Math.min(1f, (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                    // The scale caps the longest side at MAX_SIZE and never enlarges: 1280×960
                    // gives 0.5 and 640×480, while 300×200 gives 1 and stays as it is.
                    picked = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                    photo.setImageBitmap(picked);
                }
            } catch (Exception e) {
                // A failed read leaves the previous pick and its preview in place.
                e.printStackTrace();
            }
        }
    }
}
