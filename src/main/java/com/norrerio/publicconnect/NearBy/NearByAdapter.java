/*
 * Binds a list of NearByModel offers into row_nearby cards for a RecyclerView. Each card gets
 * title, price, date and description text, plus a ViewFlipper that cycles up to five pictures
 * loaded through Picasso, where "NA" marks an absent picture. Because rows are recycled, each bind
 * first restores all five flipper children and then removes the ones the offer lacks. Tapping a
 * card stores an "offerclick" record through TrackAdd, starts TrackService, and opens OfferDetails
 * with every field of the offer as extras.
 */
package com.norrerio.publicconnect.NearBy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.norrerio.publicconnect.R;

import java.util.List;

public class NearByAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Handed to each click record as its fourth constructor argument, which OfferTrackodel stores
     * as callfrom. UID goes fifth and is stored as did.
     */
    public String number;
    String UID;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    /**
     * getItemViewType returns this for every position, and onCreateViewHolder inflates the same
     * layout whatever the type.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private List<NearByModel> moviesList;
    private Context mContext;
    private List<NearByModel> mOriginalValues;


    /**
     * The adapter keeps the caller's list object itself, so later changes to that list show up in
     * getItemCount and binding.
     */
    public NearByAdapter(Context mContext, List<NearByModel> messageList, String number, String UID) {
        this.mContext = mContext;
        this.moviesList = messageList;
        this.number = number;
        this.UID = UID;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nearby, parent, false);

        return new MyViewHolder(itemView);

    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This is final so that the click listener below can capture the offer for this position.
        final NearByModel movie = moviesList.get(position);
        System.out.println("--movielist in adapter-" + moviesList.size());

        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // A fresh TrackAdd is made on every bind and kept on the holder, where the click listener
        // finds it.
        myViewHolder.db = new TrackAdd(mContext);


        myViewHolder.title.setText(moviesList.get(position).getTitle());
        // The font is loaded from assets again on every bind.
        Typeface mtypeface = Typeface.createFromAsset(mContext.getAssets(), "FallingSky.otf");
        myViewHolder.count.setTypeface(mtypeface);
        myViewHolder.count.setText(moviesList.get(position).getPrice());
        myViewHolder.date.setText(moviesList.get(position).getSubmitdate());
        myViewHolder.description.setText(moviesList.get(position).getDesc());
        System.out.println("--getdec-" + moviesList.get(position).getDesc());

        // a recycled row gets back the pictures and the flipper that an offer with fewer pictures took away
        myViewHolder.flipper.removeAllViews();
        // Order matters: the flipper shows its children in the order they are added, starting with
        // the thumbnail. removeAllViews must run before this, because addView throws if a child
        // still has a parent.
        for (View image : new View[]{myViewHolder.thumbnail, myViewHolder.img2, myViewHolder.img3, myViewHolder.img4, myViewHolder.img5}) {
            myViewHolder.flipper.addView(image);
        }
        myViewHolder.flipper.setVisibility(View.VISIBLE);
        myViewHolder.flipper.startFlipping();

        try {


            // For example, image, image2 and image3 set with image4 "NA" take the third branch. It
            // loads three pictures and removes img5 and img4, so the flipper cycles through three
            // children.
            if(!movie.getImage().equals("NA") && !movie.getImage2().equals("NA") && !movie.getImage3().equals("NA") && !movie.getImage4().equals("NA") && !movie.getImage5().equals("NA")) {

                // NO_CACHE skips the Picasso memory cache lookup. Each picture is scaled to 600 by
                // 350 and center-cropped into its slot.
                Picasso.with(mContext).load(movie.getImage()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.thumbnail);
                Picasso.with(mContext).load(movie.getImage2()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img2);
                Picasso.with(mContext).load(movie.getImage3()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img3);
                Picasso.with(mContext).load(movie.getImage4()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img4);
                Picasso.with(mContext).load(movie.getImage5()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img5);

            }
          else  if( !movie.getImage4().equals("NA") && !movie.getImage3().equals("NA") && !movie.getImage2().equals("NA") && !movie.getImage().equals("NA") && movie.getImage5().equals("NA"))
            {
                Picasso.with(mContext).load(movie.getImage()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.thumbnail);
                Picasso.with(mContext).load(movie.getImage2()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img2);
                Picasso.with(mContext).load(movie.getImage3()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img3);
                Picasso.with(mContext).load(movie.getImage4()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img4);
                // findViewById on the flipper locates the child by id, so removal works on
                // whatever the flipper currently holds.
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img5));
            }
          else  if(!movie.getImage3().equals("NA") && !movie.getImage2().equals("NA") && !movie.getImage().equals("NA") && movie.getImage4().equals("NA"))
            {
                Picasso.with(mContext).load(movie.getImage()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.thumbnail);
                Picasso.with(mContext).load(movie.getImage2()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img2);
                Picasso.with(mContext).load(movie.getImage3()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img3);
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img5));
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img4));

            }
          else   if(!movie.getImage2().equals("NA") && !movie.getImage().equals("NA") && movie.getImage3().equals("NA"))
            {
                Picasso.with(mContext).load(movie.getImage()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.thumbnail);
                Picasso.with(mContext).load(movie.getImage2()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.img2);
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img5));
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img4));
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img3));
            }

else   if(!movie.getImage().equals("NA") && movie.getImage2().equals("NA"))
            {
                Picasso.with(mContext).load(movie.getImage()).placeholder(R.drawable.loading45).memoryPolicy(MemoryPolicy.NO_CACHE).resize(600, 350).centerCrop().into(myViewHolder.thumbnail);
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img5));
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img4));
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img3));
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.img2));
                // With a single child left there is nothing to cycle, so flipping is stopped.
                myViewHolder.flipper.stopFlipping();
            }
else
            {
                // Every earlier test is decided by the first picture that is "NA", so this branch
                // runs only when getImage() is "NA". The whole flipper is then hidden.
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.ff3));
                myViewHolder.flipper.stopFlipping();
                myViewHolder.thumbnail.setVisibility(View.GONE);
                myViewHolder.flipper.setVisibility(View.GONE);
            }

            // Because the last branch runs only when the first picture is "NA", this repeats its
            // hiding in that case. Otherwise it brings the thumbnail back, since a recycled row
            // may have set it to GONE.
            if(movie.getImage().equals("NA"))
            {
                myViewHolder.flipper.removeView(myViewHolder.flipper.findViewById(R.id.ff3));
                myViewHolder.thumbnail.setVisibility(View.GONE);
                myViewHolder.flipper.setVisibility(View.GONE);
            }
            else{
                myViewHolder.thumbnail.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception  e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        myViewHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(view.getContext(), OfferDetails.class);
                String offerid = movie.getId();
                String did = number;
                try {
                    // id1 is never assigned in the holder, so every record carries the int default
                    // 0. A failure to store the record or to start the service is caught, so the
                    // details screen still opens.
                    myViewHolder.db.addoffertrack(new OfferTrackodel(myViewHolder.id1, offerid, "offerclick", did, UID));
                    Intent intent1 = new Intent(view.getContext(), TrackService.class);
                    view.getContext().startService(intent1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.putExtra("id", movie.getId());
                intent.putExtra("img", movie.getImage());
                intent.putExtra("uid", UID);
                intent.putExtra("img2", movie.getImage2());
                intent.putExtra("img3", movie.getImage3());
                intent.putExtra("img4", movie.getImage4());
                intent.putExtra("img5", movie.getImage5());
                intent.putExtra("title", movie.getTitle());
                intent.putExtra("adv", movie.getAdvertiser());
                intent.putExtra("valid_from", movie.getValid_from());
                intent.putExtra("valid_to", movie.getValid_to());
                intent.putExtra("desc", movie.getDesc());
                intent.putExtra("like", movie.getLike());
                intent.putExtra("mobile", movie.getAdv_mobile());
                intent.putExtra("address", movie.getAdv_adress());
                intent.putExtra("city", movie.getAdv_city());
                intent.putExtra("user_like", movie.getUser_like());
                // The price is passed under the key "heading".
                intent.putExtra("heading", movie.getPrice());
                intent.putExtra("comment", movie.getComment());
                intent.putExtra("comment_count", movie.getComment_count());
                intent.putExtra("submitdate", movie.getSubmitdate());
                intent.putExtra("mobile1", movie.getMobile1());
                intent.putExtra("mobile2", movie.getMobile2());
                view.getContext().startActivity(intent);

            }
        });
        // A non-empty advertiser replaces the title text set earlier, and an empty one hides the
        // title. This runs outside the try, so a null advertiser throws here.
        if (!movie.getAdvertiser().equalsIgnoreCase("")) {
            myViewHolder.title.setVisibility(View.VISIBLE);
            myViewHolder.title.setText(movie.getAdvertiser());
        } else {
            myViewHolder.title.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemViewType(int i) {

        return DEFAULT_VIEW_TYPE;

    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Holds the views of one row_nearby card. Its flipper children are thumbnail (id ff3) and img2
     * to img5, which onBindViewHolder re-adds in that order.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        int id1;
        public TextView title, count, date, description;
        CardView card_view;
        ViewFlipper flipper;
        TrackAdd db;
        public SimpleDraweeView thumbnail,img2,img3,img4,img5;
        RelativeLayout rl_main;

        public MyViewHolder(View view) {
            super(view);
            description=(TextView) view.findViewById(R.id.desccriptionoffer);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            date = (TextView) view.findViewById(R.id.date);
            card_view = (CardView) view.findViewById(R.id.card_view);
            // itemView is the same view passed to the constructor, so this looks up the same tree
            // as the other lines.
            flipper = (ViewFlipper) itemView.findViewById(R.id.flipper1);
            thumbnail = (SimpleDraweeView) view.findViewById(R.id.ff3);

            img2 = (SimpleDraweeView)view.findViewById(R.id.img2);
            img3 = (SimpleDraweeView)view.findViewById(R.id.img3);
            img4 = (SimpleDraweeView)view.findViewById(R.id.img4);
            img5 = (SimpleDraweeView)view.findViewById(R.id.img5);
            rl_main = (RelativeLayout)view.findViewById(R.id.main_layout);


        }
    }


}
