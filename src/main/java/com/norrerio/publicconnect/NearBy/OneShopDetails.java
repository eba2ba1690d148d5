/*
 * Shows the details of one shop passed in through the launching intent. finddata copies the intent
 * extras into string fields, and onCreate then binds views, hides rows whose data is empty or
 * zero, picks star images from the rating strings, builds an image slider and wires click
 * handlers. Clicks lead to phone calls through Utility.requestCallPermission, email, map
 * directions, sharing, a full-screen image viewer and the rating screens. The Rating screen is
 * started for a result; onActivityResult refreshes the rating views from it and sets this
 * activity's own result so the caller gets the new rating, average, user count and position. The
 * banner ad and the slider are paused, resumed, stopped or destroyed along with the activity
 * lifecycle.
 */
package com.norrerio.publicconnect.NearBy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.Utility;

import java.util.HashMap;

/**
 * Implements OnClickListener so the direction, email and contact number views share the single
 * onClick dispatcher below.
 */
public class OneShopDetails extends Activity implements View.OnClickListener{
    Button back;
    GPSTracker gpsTracker;
    /**
     * Device position from GPSTracker, used as the start point of the directions link; stays null
     * when canGetLocation is false or reading the position throws.
     */
    Double latitude, longitude;
    ImageView share,locationicon;
    RelativeLayout rlcall,starandrating,rcall,remail,rweb,direction,callextra;

    /**
     * Shop data copied from intent extras by finddata; img1 to img5 hold image URLs, and the
     * string "NA" marks an empty image slot. The user rating, average, user count and position are
     * replaced by onActivityResult.
     */
    String cname, address,mobile, desc, city, valid_from, valid_to, pincode, email, lat, lon,user_rating,rating,nouser,avg_rating,position,id,
    mobile1,mobile2,website,img1,img2,img3,img4,img5,UID,title,title2,from;
    TextView shopname, shopaddress, shopotime, sctime, semail, sallcontact, sfulladdrs, sdescription,ratethis,rate,noofuser,txt_mobile1,txt_mobile2,txt_website;
    SliderLayout sliderLayout;
    /**
     * Slide key to image URL; the key string doubles as the start index into im that is handed to
     * ImageShow.
     */
    HashMap<String, String> Hash_file_maps;
    ScrollView scrollView;
    View view;
    ImageView avg_star_rating,userstar;
    /**
     * Image URLs passed whole to ImageShow; rebuilt in onCreate to hold only the leading slots
     * that are not "NA".
     */
    String[] im;
    /**
     * Request code for the Rating screen; onActivityResult ignores results that carry any other
     * code.
     */
    int STATIC_INTEGER_VALUE = 1;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_shop_details);
        scrollView=(ScrollView)findViewById(R.id.scrollview);
        // Location is read only here, so later movement of the device is not reflected in the
        // directions link.
        gpsTracker = new GPSTracker(this);
        if (gpsTracker.canGetLocation()) {
            try {
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAdView = (AdView) findViewById(R.id.adView);
        // Only onAdLoaded does any work; the other overrides just call through to the defaults.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Scrolls the page back to the top each time an ad loads.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);
        // finddata must run before any view is bound, because every following step reads the
        // fields it fills.
        finddata();
        // Provisional array holding all five slots; it is replaced further down once the "NA"
        // slots are known.
        im=new String[]{img1,img2,img3,img4,img5};
        rate =(TextView)findViewById(R.id.rate);
        callextra=(RelativeLayout)findViewById(R.id.callextra);
        remail=(RelativeLayout)findViewById(R.id.email);
        rweb=(RelativeLayout)findViewById(R.id.web);
        shopname = (TextView) findViewById(R.id.shopnameindetails);
        shopaddress = (TextView) findViewById(R.id.shopaddres);
        noofuser=(TextView)findViewById(R.id.noofuserrating);
        shopotime = (TextView) findViewById(R.id.starttime);
        sctime = (TextView) findViewById(R.id.endtime);
        semail = (TextView) findViewById(R.id.emailprovided);
        sallcontact=(TextView)findViewById(R.id.contactextra) ;
        sfulladdrs=(TextView)findViewById(R.id.addressextra);
        sdescription=(TextView)findViewById(R.id.dectext);
        txt_mobile1=(TextView)findViewById(R.id.mobile1);
        txt_mobile2=(TextView)findViewById(R.id.mobile2);
        txt_website=(TextView)findViewById(R.id.website);
        view=(View)findViewById(R.id.viewseven);

        // A count of exactly "0" hides the label; any other value, such as "12", shows as "12
        // Ratings".
        if (nouser.equals("0"))
        {
            noofuser.setVisibility(View.GONE);
        }
        else
        {
            noofuser.setText(nouser+" Ratings");
        }
        shopname.setText(cname);
        shopaddress.setText(address);
        sdescription.setText(desc);
        shopotime.setText(valid_from);
        sctime.setText(valid_to);
        semail.setText(email);
        sallcontact.setText(mobile);
        txt_website.setText(website);
        // Extra numbers are appended after the main number with a leading comma, so the row reads
        // main, extra1, extra2; an empty extra leaves its view unchanged.
        if (!mobile1.isEmpty())
        {
            txt_mobile1.setText(", "+ mobile1);
        }
        if (!mobile2.isEmpty())
        {
            txt_mobile2.setText(", "+mobile2);
        }

        avg_star_rating=(ImageView)findViewById(R.id.starrating);
        // An empty address hides the email row; an empty website hides both its row and the
        // divider view viewseven.
        if (email.isEmpty())
        {
            remail.setVisibility(View.GONE);
        }
        else
        {
            remail.setVisibility(View.VISIBLE);
        }
        if (website.isEmpty())
        {
            rweb.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        else
        {   rweb.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

        }
        // Only the exact string "0" hides the numeric average and its star image.
        if (avg_rating.equals("0")){
            rate.setVisibility(View.GONE);
            avg_star_rating.setVisibility(View.GONE);
        }
        else {
            rate.setText(avg_rating);
        }

        // Example: address "5 Main St", city "Springfield" and pincode "12345" give "5 Main St
        // Springfield(12345)".
        sfulladdrs.setText(address+" "+city + "("+pincode+")");
        back = (Button) findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.share);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, cname);
                // Shared text is the name, main number and description on separate lines, followed
                // by the address, city and pincode joined by commas.
                sendIntent.putExtra(Intent.EXTRA_TEXT,cname + "\n" + mobile + "\n" + desc + "\n" + address+","+city+","+pincode
                );
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });
        locationicon=(ImageView)findViewById(R.id.locationicon);

        starandrating=(RelativeLayout)findViewById(R.id.starandrating);
        // Opens ShopRating with this shop's id and the user's uid; no result is expected back from
        // it.
        starandrating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(OneShopDetails.this,ShopRating.class);
                i.putExtra("id",id);
                i.putExtra("uid",UID);
                startActivity(i);
            }
        });
        ratethis=(TextView) findViewById(R.id.ratethis);
        userstar=(ImageView) findViewById(R.id.userstar);
        // Only the exact strings "1.0" to "5.0" set a number and the matching star image, and "0"
        // shows the prompt "Rate This"; any other value, such as "3.5", leaves both views as they
        // were laid out.
        if (user_rating.equals("1.0"))
        {
            ratethis.setText(user_rating);
            userstar.setImageResource(R.drawable.star1);
        }
        else if (user_rating.equals("2.0"))
        {
            ratethis.setText(user_rating);
            userstar.setImageResource(R.drawable.star2);
        }
        else if (user_rating.equals("3.0"))
        {
            ratethis.setText(user_rating);
            userstar.setImageResource(R.drawable.star3);
        }
        else if (user_rating.equals("4.0"))
        {
            ratethis.setText(user_rating);
            userstar.setImageResource(R.drawable.star4);

        }
        else if (user_rating.equals("5.0"))
        {
            ratethis.setText(user_rating);
            userstar.setImageResource(R.drawable.star5);
        }
        else if (user_rating.equals("0"))
        {
            ratethis.setText("Rate This");
        }


        // Maps the average to half-star images: below 1.5 gives one star, and each half step up to
        // 5 picks the next image. For example, 3.7 fails every test through star < 3.5 and lands
        // on star35. Only exactly 5.0 gets star5. An average of "0" parses to 0 and sets star1 on
        // the view that was hidden above. A non-numeric string makes parseFloat throw
        // NumberFormatException.
        double star = Float.parseFloat(avg_rating);
        if (star < 1.5) {
            avg_star_rating.setImageResource(R.drawable.star1);
        } else if (star >= 1.5 && star < 2) {
            avg_star_rating.setImageResource(R.drawable.onepoint5);
        } else if (star < 2.5) {
            avg_star_rating.setImageResource(R.drawable.star2);
        } else if (star >= 2.5 && star < 3) {
            avg_star_rating.setImageResource(R.drawable.star25);
        } else if (star < 3.5) {
            avg_star_rating.setImageResource(R.drawable.star3);
        } else if (star >= 3.5 && star < 4) {
            avg_star_rating.setImageResource(R.drawable.star35);
        } else if (star < 4.5) {
            avg_star_rating.setImageResource(R.drawable.star4);
        } else if (star >= 4.5 && star < 5) {
            avg_star_rating.setImageResource(R.drawable.star45);
        } else if (star == 5.0) {
            avg_star_rating.setImageResource(R.drawable.star5);
        }

        //Slider
        sliderLayout = (SliderLayout)findViewById(R.id.slideroneshop);
        ratethis=(TextView) findViewById(R.id.ratethis);

        // Each image URL is evicted from Fresco's caches and then all caches are cleared, so the
        // slider fetches the images again instead of showing cached copies.
        Uri uri1 = Uri.parse(img1);
        ImagePipeline imagePipeline1 = Fresco.getImagePipeline();
        imagePipeline1.evictFromCache(uri1);
        imagePipeline1.clearCaches();

        Uri uri2 = Uri.parse(img2);
        ImagePipeline imagePipeline2 = Fresco.getImagePipeline();
        imagePipeline2.evictFromCache(uri2);
        imagePipeline2.clearCaches();

        Uri uri3 = Uri.parse(img3);
        ImagePipeline imagePipeline3 = Fresco.getImagePipeline();
        imagePipeline3.evictFromCache(uri3);
        imagePipeline3.clearCaches();

        Uri uri4 = Uri.parse(img4);
        ImagePipeline imagePipeline4 = Fresco.getImagePipeline();
        imagePipeline4.evictFromCache(uri4);
        imagePipeline4.clearCaches();

        Uri uri5 = Uri.parse(img5);
        ImagePipeline imagePipeline5 = Fresco.getImagePipeline();
        imagePipeline5.evictFromCache(uri5);
        imagePipeline5.clearCaches();
        Hash_file_maps = new HashMap<String, String>();
        if (!img5.equals("NA") && !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")) {
            Hash_file_maps.put("1", img1);
            Hash_file_maps.put("2", img2);
            Hash_file_maps.put("3", img3);
            Hash_file_maps.put("4", img4);
            Hash_file_maps.put("5", img5);

        }
        else if (!img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")&&
                img5.equals("NA")) {
            Hash_file_maps.put("1", img1);
            Hash_file_maps.put("2", img2);
            Hash_file_maps.put("3", img3);
            Hash_file_maps.put("4", img4);

        }
        // The call row has its own listener, which asks Utility.requestCallPermission to dial the
        // main number.
        rlcall = (RelativeLayout)findViewById(R.id.rlcall);
        rlcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.requestCallPermission(OneShopDetails.this,mobile);
            }
        });
        direction = (RelativeLayout) findViewById(R.id.direction);
        // These views all route to the shared onClick, which tells them apart by view id.
        direction.setOnClickListener(this);
        remail.setOnClickListener(this);
        sallcontact.setOnClickListener(this);
        txt_mobile1.setOnClickListener(this);
        txt_mobile2.setOnClickListener(this);

        // Slider keys are zero-based positions into im
        Hash_file_maps = new HashMap<String, String>();
        // Images are taken as a leading run: the chain finds the last filled slot before the first
        // "NA". For example, img1 and img2 set with img3 "NA" gives keys "0" and "1". If img1 is
        // "NA", no branch matches, the map stays empty and the slider gets no slides.
        if (!img5.equals("NA") && !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")) {
            Hash_file_maps.put("0", img1);
            Hash_file_maps.put("1", img2);
            Hash_file_maps.put("2", img3);
            Hash_file_maps.put("3", img4);
            Hash_file_maps.put("4", img5);

        }
        else if (!img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")&&
                img5.equals("NA")) {
            Hash_file_maps.put("0", img1);
            Hash_file_maps.put("1", img2);
            Hash_file_maps.put("2", img3);
            Hash_file_maps.put("3", img4);

        }
        else if (!img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")&&img4.equals("NA")) {
            Hash_file_maps.put("0", img1);
            Hash_file_maps.put("1", img2);
            Hash_file_maps.put("2", img3);

        }
        else if (!img2.equals("NA") && !img1.equals("NA")&&img3.equals("NA")) {
            Hash_file_maps.put("0", img1);
            Hash_file_maps.put("1", img2);

        }
        else if (!img1.equals("NA")&&img2.equals("NA")) {
            Hash_file_maps.put("0", img1);

        }
        // The same leading-run rule trims im so its length matches the number of slides; when img1
        // is "NA", the else branch keeps all five entries.
        if (!img5.equals("NA") && !img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")) {
            im = new String[]{img1, img2, img3, img4, img5};

        }
        else if (!img4.equals("NA") && !img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")&&
                    img5.equals("NA")) {
            im = new String[]{img1, img2, img3, img4};

        }
        else if (!img3.equals("NA") && !img2.equals("NA") && !img1.equals("NA")&&img4.equals("NA")) {
            im = new String[]{img1, img2, img3};

        }
        else if (!img2.equals("NA") && !img1.equals("NA")&&img3.equals("NA")) {
            im = new String[]{img1, img2};

        }
        else if (!img1.equals("NA")&&img2.equals("NA")) {
            im = new String[]{img1};

        }
        else{
            im=new String[]{img1,img2,img3,img4,img5};
        }

        // Adds one slide per map entry. The listener captures the key and parses it back to an
        // int, so key "2" passes pos 2 alongside im to ImageShow.
        for (String name : Hash_file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            textSliderView
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Intent i = new Intent(OneShopDetails.this, ImageShow.class);
                            i.putExtra("img", im);
                            i.putExtra("pos", Integer.parseInt(name));
                            startActivity(i);

                        }
                    });

            // The key is also stored in the slide's bundle under "extra".
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", name);

            sliderLayout.addSlider(textSliderView);
        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        // Auto-cycling moves to the next slide every 10000 ms until onStop halts it.
        sliderLayout.setDuration(10000);
        sliderLayout.startAutoCycle();
        sliderLayout.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Rating is started for a result with request code 1, so onActivityResult can refresh the
        // ratings. It receives the shop name, address, ids, the user's current rating and the list
        // position.
        ratethis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getApplicationContext(),Rating.class);
                i.putExtra("name",cname);
                i.putExtra("add",address);
                i.putExtra("id",id);
                i.putExtra("uid",UID);
                i.putExtra("user_rating",user_rating);
                i.putExtra("pos",position);
                startActivityForResult(i,STATIC_INTEGER_VALUE);

            }
        });


    }




    @Override
    protected void onStop() {
        // Stops slider auto-cycling once the activity is no longer visible.
        sliderLayout.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Pauses the banner ad along with the activity; onResume resumes it.
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.direction)
        {
            // Builds a Google Maps directions URL from the device position to the shop's lat and
            // lon strings, such as saddr=12.9,77.6&daddr=13.0,77.5. On a device with no app to
            // handle it, the user sees a toast instead of a crash.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="+latitude+","+longitude+"&daddr=" + lat+","+lon));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please install a maps application", Toast.LENGTH_LONG).show();
            }
        }
        if (v.getId()==R.id.rlcall)
        {
          Utility.requestCallPermission(OneShopDetails.this,mobile);
        }
        // The main-number text and the two extra numbers each dial their own number through the
        // permission helper.
        if (v.getId()==R.id.contactextra)
        {
            Utility.requestCallPermission(OneShopDetails.this,mobile);

        }

        if (v.getId()==R.id.mobile1)
        {
           Utility.requestCallPermission(OneShopDetails.this,mobile1);
        }
        if (v.getId()==R.id.mobile2)
        {
            Utility.requestCallPermission(OneShopDetails.this,mobile2);

        }

        if (v.getId()==R.id.email)
        {
            // The recipient is read back from the email label, which onCreate filled from the
            // email field. The message/rfc822 type narrows the chooser toward email apps.
            String receiverEmail = semail.getText().toString();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{receiverEmail});
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        }

    }

    /**
     * Copies the launching intent's extras into the fields; with no extras, every field stays
     * null. Both branches read the same keys except "position", which only the "allshop" source
     * supplies. For other sources, position stays null until a rating result arrives.
     */
    private void finddata() {

         Intent i = getIntent();
         if (i.getExtras() != null) {
             from = i.getStringExtra("from");
             if (from.equals("allshop")) {
                 nouser = i.getStringExtra("noofuser");
                 position = i.getStringExtra("position");
                 id = i.getStringExtra("id");
                 img1 = i.getStringExtra("img1");
                 img2 = i.getStringExtra("img2");
                 img3 = i.getStringExtra("img3");
                 img4 = i.getStringExtra("img4");
                 img5 = i.getStringExtra("img5");
                 cname = i.getStringExtra("sname");
                 UID=i.getStringExtra("uid");
                 address = i.getStringExtra("saddress");
                 lat = i.getStringExtra("slat");
                 lon = i.getStringExtra("slon");
                 mobile = i.getStringExtra("scontact");
                 desc = i.getStringExtra("sdes");
                 city = i.getStringExtra("scity");
                 valid_from = i.getStringExtra("sopentime");
                 valid_to = i.getStringExtra("sclosetime");
                 pincode = i.getStringExtra("spincode");
                 email = i.getStringExtra("semail");
                 user_rating = i.getStringExtra("user_rating");
                 avg_rating = i.getStringExtra("avg_rating");
                 mobile1=i.getStringExtra("mob1");
                 mobile2=i.getStringExtra("mob2");
                 website=i.getStringExtra("website");

             }
             else {
                 UID = i.getStringExtra("uid");
                 nouser = i.getStringExtra("noofuser");
                 id = i.getStringExtra("id");
                 img1 = i.getStringExtra("img1");
                 img2 = i.getStringExtra("img2");
                 img3 = i.getStringExtra("img3");
                 img4 = i.getStringExtra("img4");
                 img5 = i.getStringExtra("img5");
                 cname = i.getStringExtra("sname");
                 address = i.getStringExtra("saddress");
                 lat = i.getStringExtra("slat");
                 lon = i.getStringExtra("slon");
                 mobile = i.getStringExtra("scontact");
                 desc = i.getStringExtra("sdes");
                 city = i.getStringExtra("scity");
                 valid_from = i.getStringExtra("sopentime");
                 valid_to = i.getStringExtra("sclosetime");
                 pincode = i.getStringExtra("spincode");
                 email = i.getStringExtra("semail");
                 user_rating = i.getStringExtra("user_rating");
                 avg_rating = i.getStringExtra("avg_rating");
                 mobile1=i.getStringExtra("mob1");
                 mobile2=i.getStringExtra("mob2");
                 website=i.getStringExtra("website");
             }

         }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only an OK result from the Rating screen; a cancelled result or any other
        // request leaves every view as it was.
        if (requestCode == STATIC_INTEGER_VALUE) {
            if (resultCode == RESULT_OK) {
                // The returned count is always shown, even "0", because the label is made visible
                // here unconditionally.
                nouser=data.getStringExtra("total_user");
                noofuser.setVisibility(View.VISIBLE);
                noofuser.setText(nouser + " Ratings");
                user_rating=data.getStringExtra("rating");
                rating=data.getStringExtra("rating");
                avg_rating=data.getStringExtra("avg_rat");
                rate.setText(avg_rating);
                position=data.getStringExtra("position");
                // Views hidden for a zero average are shown again unless the new average is "0.0".
                if (!avg_rating.equals("0.0")){
                    rate.setVisibility(View.VISIBLE);
                    avg_star_rating.setVisibility(View.VISIBLE);
                }
                float star = Float.parseFloat(avg_rating);
                // The updated values are set as this activity's result, so the caller receives
                // them when this activity finishes.
                Intent intent=new Intent();
                intent.putExtra("rating",rating);
                intent.putExtra("avg_rat",avg_rating);
                intent.putExtra("total_user",nouser);
                intent.putExtra("position",position);
                setResult(RESULT_OK,intent);
                // Applies the same half-star mapping as onCreate to the new average.
                if (star < 1.5) {
                    avg_star_rating.setImageResource(R.drawable.star1);
                } else if (star >= 1.5 && star < 2) {
                    avg_star_rating.setImageResource(R.drawable.onepoint5);
                } else if (star < 2.5) {
                    avg_star_rating.setImageResource(R.drawable.star2);
                } else if (star >= 2.5 && star < 3) {
                    avg_star_rating.setImageResource(R.drawable.star25);
                } else if (star < 3.5) {
                    avg_star_rating.setImageResource(R.drawable.star3);
                } else if (star >= 3.5 && star < 4) {
                    avg_star_rating.setImageResource(R.drawable.star35);
                } else if (star < 4.5) {
                    avg_star_rating.setImageResource(R.drawable.star4);
                } else if (star >= 4.5 && star < 5) {
                    avg_star_rating.setImageResource(R.drawable.star45);
                } else if (star == 5.0) {
                    avg_star_rating.setImageResource(R.drawable.star5);
                }
                // The new user rating sets the number and star image as in onCreate; rating and
                // user_rating hold the same value here.
                if (rating.equals("1.0")) {
                    ratethis.setText(rating);
                    userstar.setImageResource(R.drawable.star1);
                } else if (rating.equals("2.0")) {
                    ratethis.setText(rating);
                    userstar.setImageResource(R.drawable.star2);
                } else if (rating.equals("3.0")) {
                    ratethis.setText(rating);
                    userstar.setImageResource(R.drawable.star3);
                } else if (rating.equals("4.0")) {
                    ratethis.setText(rating);
                    userstar.setImageResource(R.drawable.star4);

                } else if (rating.equals("5.0")) {
                    ratethis.setText(rating);
                    userstar.setImageResource(R.drawable.star5);
                } else if (rating.equals("0")) {
                    ratethis.setText("Rate This");
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner ad before the activity is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
