/*
 * Shows up to five offer pictures that arrive as intent extras "img" to "img5", where the value
 * "NA" marks an absent picture. Views for absent pictures are hidden. The pictures that are
 * present are gathered into the shared array im. Each of the five views gets a click listener that
 * opens ImageShow with im and that view's fixed index. The branches assume pictures fill the slots
 * in order from the first, and they are tested from five pictures down to one.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrerio.publicconnect.R;

public class NBoffers_allimages extends Activity {
    SimpleDraweeView draweeView;
    SimpleDraweeView draweeView2,draweeView3,draweeView4,draweeView5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nboffers_allimages);
        draweeView = (SimpleDraweeView) findViewById(R.id.allimageone);
        draweeView2 = (SimpleDraweeView) findViewById(R.id.allimagetwo);
        draweeView3 = (SimpleDraweeView) findViewById(R.id.allimagethree);

        draweeView4 = (SimpleDraweeView) findViewById(R.id.allimagefour);
        draweeView5 = (SimpleDraweeView) findViewById(R.id.allimagefive);

        // The caller must supply all five extras, each either a URI string or "NA". If there are
        // no extras, img1 to img5 stay null, and the equals calls below throw a
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            img1 = extras.getString("img");
            img2 = extras.getString("img2");
            img3 = extras.getString("img3");
            img4 = extras.getString("img4");
            img5 = extras.getString("img5");

            // Only the first slot holding "NA" decides the branch. For example, img1 to img3 set
            // and img4 "NA" takes the third branch, which hides views four and five whatever img5
            // holds. If img1 is "NA", no branch matches, and all five views stay visible with no
            // image set.
            if(!img5.equals("NA") && !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA"))
            {

                Uri uri  = Uri.parse(img1);
                Uri uri2 = Uri.parse(img2);
                Uri uri3 = Uri.parse(img3);
                Uri uri4 = Uri.parse(img4);
                Uri uri5 = Uri.parse(img5);


                draweeView.setImageURI(uri);
                draweeView2.setImageURI(uri2);
                draweeView3.setImageURI(uri3);
                draweeView4.setImageURI(uri4);
                draweeView5.setImageURI(uri5);
            }
            else  if( !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA") && img5.equals("NA"))
            {
                // A GONE view takes no space and gets no taps, so its listener can never fire.
                draweeView5.setVisibility(View.GONE);

                Uri uri  = Uri.parse(img1);
                Uri uri2 = Uri.parse(img2);
                Uri uri3 = Uri.parse(img3);
                Uri uri4 = Uri.parse(img4);

                draweeView.setImageURI(uri);
                draweeView2.setImageURI(uri2);
                draweeView3.setImageURI(uri3);
                draweeView4.setImageURI(uri4);
            }
            else  if(!img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA") && img4.equals("NA"))
            {
                draweeView5.setVisibility(View.GONE);
                draweeView4.setVisibility(View.GONE);


                Uri uri  = Uri.parse(img1);
                Uri uri2 = Uri.parse(img2);
                Uri uri3 = Uri.parse(img3);

                draweeView.setImageURI(uri);
                draweeView2.setImageURI(uri2);
                draweeView3.setImageURI(uri3);
            }
            else  if(!img2.equals("NA") && !img1.equals("NA") && img3.equals("NA"))
            {
                draweeView5.setVisibility(View.GONE);
                draweeView4.setVisibility(View.GONE);
                draweeView3.setVisibility(View.GONE);

                Uri uri  = Uri.parse(img1);
                Uri uri2 = Uri.parse(img2);
                draweeView.setImageURI(uri);
                draweeView2.setImageURI(uri2);

            }
            else  if(!img1.equals("NA") && img2.equals("NA"))
            {
                draweeView5.setVisibility(View.GONE);
                draweeView4.setVisibility(View.GONE);
                draweeView3.setVisibility(View.GONE);
                draweeView2.setVisibility(View.GONE);

                Uri uri  = Uri.parse(img1);
                draweeView.setImageURI(uri);


            }
            else  if(!img1.equals("NA") && img2.equals("NA") && !img3.equals("NA"))
            {
                draweeView5.setVisibility(View.GONE);
                draweeView4.setVisibility(View.GONE);
                draweeView3.setVisibility(View.GONE);
                draweeView2.setVisibility(View.GONE);

                Uri uri  = Uri.parse(img1);
                draweeView.setImageURI(uri);


            }
        }

        // This default is replaced below in every case, including the last else.
        im=new String[]{img1,img2,img3,img4,img5};

        // Only the available images are passed on to the full-screen viewer
        if(!img5.equals("NA") && !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA"))
        {
            im=new String[]{img1,img2,img3,img4,img5};
        }
        else
        {
            // For example, img1 "a", img2 "b" and img3 "NA" reach the fourth test and give im =
            // {a, b}, with length 2.
            if( !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA") && img5.equals("NA"))
            {
                im=new String[]{img1,img2,img3,img4};

            }
            else    if(!img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA") && img4.equals("NA"))
            {
                im=new String[]{img1,img2,img3};

            }
            else    if(!img2.equals("NA") && !img1.equals("NA") && img3.equals("NA"))
            {
                im=new String[]{img1,img2};
            }
            else    if(!img1.equals("NA") && img2.equals("NA"))
            {
                im=new String[]{img1};

            }
            else
            {
                // Reached only when img1 is "NA", so all five raw values, "NA" included, are
                // handed on.
                im=new String[]{img1,img2,img3,img4,img5};
            }
        }




        // Each listener reads the im field when tapped. The positions 0 to 4 match the view order,
        // and hidden views take no taps. So in the display branches above, the index sent stays
        // within im's length: with three pictures, only 0 to 2 can be sent.
        draweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(NBoffers_allimages.this,ImageShow.class);
                i.putExtra("img",im);
                i.putExtra("pos", 0);
                startActivity(i);
            }
        });
        draweeView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(NBoffers_allimages.this,ImageShow.class);
                i.putExtra("img",im);
                i.putExtra("pos", 1);
                startActivity(i);
            }
        });
        draweeView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(NBoffers_allimages.this,ImageShow.class);
                i.putExtra("img",im);
                i.putExtra("pos", 2);
                startActivity(i);
            }
        });
        draweeView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(NBoffers_allimages.this,ImageShow.class);
                i.putExtra("img",im);
                i.putExtra("pos", 3);
                startActivity(i);
            }
        });
        draweeView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(NBoffers_allimages.this,ImageShow.class);
                i.putExtra("img",im);
                i.putExtra("pos", 4);
                startActivity(i);
            }
        });

    }
    /**
     * These fields are declared after onCreate but are set inside it. The click listeners read im
     * after onCreate has returned.
     */
    String img1,img2,img3,img4,img5;
    String[] im;
}
