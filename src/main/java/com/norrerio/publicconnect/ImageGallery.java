package com.norrerio.publicconnect;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the images for the list named by the "name" extra. It reads them from a serialized String
 * of JSON stored in gallery.bin.
 */
public class ImageGallery extends AppCompatActivity {

    GridView listView;
    ArrayList<NotificationModel> arrayList = new ArrayList<>();
    ImageGalleryAdapter adapter;
    ImageLoader imageLoader;
    ImageGalleryAdapter entryAdapter;
    String UID,array_name,key;
    ArrayList<NotificationModel>items=new ArrayList<>();
    ProgressDialog dialog;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        UID=getIntent().getStringExtra("uid");
        array_name=getIntent().getStringExtra("name");
        dialog=new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.show();
        listView=(GridView)findViewById(R.id.grid);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        arrayList=new ArrayList<>();
        fetchImages();
    }

    private void fetchImages() {
        FileInputStream fis;
        ObjectInputStream ois = null;
        // If the file is missing or unreadable, ois stays null and the dialog closes on an empty
        // grid.
        try {
            // app-private directory "virtuosos"
            File directory = getDir("virtuosos", MODE_PRIVATE);
            File f = new File(directory,"gallery.bin");
            fis = new FileInputStream(new File(String.valueOf(f)));
            ois = new ObjectInputStream(fis);

        } catch (IOException e) {
            e.printStackTrace();
        }
        Object dealSer = null;
        try {
            if (ois != null) {
                dealSer = ois.readObject();
            }
            if (dealSer == null) {
                dialog.cancel();
                return;
            }
            System.out.println("--oo--"+dealSer.toString());
            // Closed before parsing, so the dialog also goes away when the JSON is bad.
            dialog.cancel();
            // The file must hold a serialized String; the cast accepts no other type.
            String data=(String)dealSer;
            // A missing "gallery" object throws. A missing list name gives null, and the grid then
            // gets an empty adapter.
            JSONArray ja= new JSONObject(data).getJSONObject("gallery").optJSONArray(array_name);

            for(int i=0;ja!=null&&i<ja.length();i++){

                String img = ja.getJSONObject(i).optString("gallery_image");
               items.add(new NotificationModel(img));
            }
            entryAdapter=new ImageGalleryAdapter(this,items);
            listView.setAdapter(entryAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Uses the same reverse slide as the back button, so both exits look alike.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
