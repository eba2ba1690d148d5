/*
 * Binds Modelforrating records to rows of buzz_comment_row: poster name, tower and flat, date,
 * comment text, avatar, up to two photo thumbnails, a latest-reply preview and the reply controls.
 * The adapter keeps its own copy of the records, which add and getCount use. The directory and
 * notification values given to the constructor are passed on to ReplyComment when a reply control
 * is tapped. getView builds a new row on each call and collects the record's photo URLs into a
 * per-row array, which the thumbnail clicks hand to ImageShow_Buzz. ReplyComment is started for a
 * result with request code 100 on the hosting Activity.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MyCustomAdapter extends ArrayAdapter<Modelforrating> {

    /**
     * A private copy filled from the constructor argument. add and getCount work on this list, not
     * on the list handed to super.
     */
    private ArrayList<Modelforrating> ratings = new ArrayList<Modelforrating>();
    String dir_name,dir_id,not_id,type;
    /**
     * Overwritten on every getView with the user id of the row just bound, so it holds whichever
     * row was drawn last.
     */
    String user_id;

    public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<Modelforrating> ratings,String dir_name,String dir_id,String not_id,String type) {
        super(context, textViewResourceId, ratings);
        this.dir_name=dir_name;
        this.dir_id=dir_id;
        this.not_id=not_id;
        this.type=type;

        // addAll copies the element references, so later changes to the caller's list are not seen
        // here unless they come through add.
        this.ratings.addAll(ratings);
    }

    @Override
    public void add(Modelforrating rating) {
        // Appends to the private list and redraws, so getCount grows by one.
        ratings.add(rating);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ratings.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the incoming convertView is discarded, so no
        // recycled view or earlier holder state carries over between rows.
        convertView = inflater.inflate(R.layout.buzz_comment_row, null);



        final ViewHolder viewHolder = new ViewHolder();

        viewHolder.name = (TextView) convertView.findViewById(R.id.namerate);
        viewHolder.tower = (TextView) convertView.findViewById(R.id.tower);
        viewHolder.flat = (TextView) convertView.findViewById(R.id.flat);
        viewHolder.date = (TextView) convertView.findViewById(R.id.daterate);
        viewHolder.rply_count = (TextView) convertView.findViewById(R.id.comment_count);
        viewHolder.rply=(LinearLayout) convertView.findViewById(R.id.ll_rply);
        viewHolder.comments = (TextView) convertView.findViewById(R.id.commentsrate);
        viewHolder.userimage = (SimpleDraweeView) convertView.findViewById(R.id.farsco);
        viewHolder.user_img=(SimpleDraweeView) convertView.findViewById(R.id.user_img);
        viewHolder.star = (ImageView) convertView.findViewById(R.id.star);
        viewHolder.comment_img = (ImageView) convertView.findViewById(R.id.comment_img);
        viewHolder.comment_img1 = (ImageView) convertView.findViewById(R.id.comment_img1);
        viewHolder.rl_latest=(RelativeLayout) convertView.findViewById(R.id.latest_comment);
        viewHolder.time=(TextView)convertView.findViewById(R.id.time);
        viewHolder.username=(TextView)convertView.findViewById(R.id.username);
        viewHolder.lt_comment=(TextView)convertView.findViewById(R.id.comment);
        viewHolder.image_count=(TextView)convertView.findViewById(R.id.image_count);
        viewHolder.frame=(FrameLayout)convertView.findViewById(R.id.frame);

        convertView.setTag(viewHolder);
        // The holder is read back from the tag it was just stored under. viewHolder1 is that same
        // new holder, with every non-view field still null.
        final ViewHolder viewHolder1 = (ViewHolder) convertView.getTag();

        final Modelforrating buzzmodel= ratings.get(position);

        viewHolder1.name.setText(buzzmodel.getName());
        // A non-empty flat gets a leading slash, so tower "B" and flat "12" read as B/12 across
        // the two text views.
        if (!buzzmodel.getFlat().equals("")){
            viewHolder1.flat.setText(String.format("/%s", buzzmodel.getFlat()));}
        else
            viewHolder1.flat.setText("");
        if (!buzzmodel.getTower().equals("")){
            viewHolder1.tower.setText(String.format(buzzmodel.getTower()));}
        else
            viewHolder1.tower.setText("");
        viewHolder1.date.setText(buzzmodel.getDate());
        // Empty comment text hides the view entirely instead of leaving a blank line.
        if (buzzmodel.getComments().equals("")){
            viewHolder1.comments.setVisibility(View.GONE);
        }else{
            viewHolder1.comments.setVisibility(View.VISIBLE);
            viewHolder1.comments.setText(buzzmodel.getComments());

        }
        Uri uri=Uri.parse(buzzmodel.getImage());
        viewHolder1.userimage.setImageURI(uri);
        user_id=buzzmodel.getUser_id();
        // The record id is kept on the holder because both reply click handlers send it as
        // comment_id.
        viewHolder1.id=buzzmodel.getId();


        // Any exception in the photo, reply and listener setup below goes to the outer catch. The
        // row is still returned with whatever was bound before the exception.
        try {
            viewHolder1.img_str_comment= buzzmodel.getComment_photo();
            viewHolder1.img_str_comment1= buzzmodel.getComment_photo1();
            viewHolder1.img_str_comment2= buzzmodel.getComment_photo2();
            viewHolder1.img_str_comment3= buzzmodel.getComment_photo3();
            viewHolder1.img_str_comment4= buzzmodel.getComment_photo4();

            // Entered when at least one photo field is non-null. The checks inside then call
            // isEmpty on all five fields, which needs each of them to be non-null.
            if (viewHolder1.img_str_comment != null || viewHolder1.img_str_comment1 != null|| viewHolder1.img_str_comment2 != null|| viewHolder1.img_str_comment3 != null || viewHolder1.img_str_comment4 != null){

                // The five branches below exclude one another and keep only the leading run of
                // non-empty URLs. Example: photo, photo1 and photo2 set with photo3 empty gives a
                // three-element array. An empty first URL matches no branch, so img stays null.
                if(!viewHolder1.img_str_comment.isEmpty() && !viewHolder1.img_str_comment1.isEmpty() && !viewHolder1.img_str_comment2.isEmpty() && !viewHolder1.img_str_comment3.isEmpty() && !viewHolder1.img_str_comment4.isEmpty()) {
                    viewHolder1.img = new String[]{viewHolder1.img_str_comment, viewHolder1.img_str_comment1, viewHolder1.img_str_comment2, viewHolder1.img_str_comment3, viewHolder1.img_str_comment4};
                }
                if(!viewHolder1.img_str_comment.isEmpty() && !viewHolder1.img_str_comment1.isEmpty() && !viewHolder1.img_str_comment2.isEmpty() && !viewHolder1.img_str_comment3.isEmpty() && viewHolder1.img_str_comment4.isEmpty()) {
                    viewHolder1.img = new String[]{viewHolder1.img_str_comment, viewHolder1.img_str_comment1, viewHolder1.img_str_comment2, viewHolder1.img_str_comment3};
                }
                if(!viewHolder1.img_str_comment.isEmpty() && !viewHolder1.img_str_comment1.isEmpty() && !viewHolder1.img_str_comment2.isEmpty() && viewHolder1.img_str_comment3.isEmpty()) {
                    viewHolder1.img = new String[]{viewHolder1.img_str_comment, viewHolder1.img_str_comment1, viewHolder1.img_str_comment2};
                }
                if(!viewHolder1.img_str_comment.isEmpty() && !viewHolder1.img_str_comment1.isEmpty() && viewHolder1.img_str_comment2.isEmpty()) {
                    viewHolder1.img = new String[]{viewHolder1.img_str_comment, viewHolder1.img_str_comment1};
                }
                if(!viewHolder1.img_str_comment.isEmpty() && viewHolder1.img_str_comment1.isEmpty()) {
                    viewHolder1.img = new String[]{viewHolder1.img_str_comment};
                }
            }
            // Two thumbnails are drawn, so the counter shows the photos beyond two: five URLs give
            // "+3". Exactly two URLs hide the counter.
            if (viewHolder1.img != null) {
                if (viewHolder1.img.length==2){
                    viewHolder1.image_count.setText("");
                    viewHolder1.image_count.setVisibility(View.GONE);
                    viewHolder1.image_count.setBackgroundColor(getContext().getResources().getColor(R.color.tab_transparent_light));
                }
                else
                    viewHolder1.image_count.setText(String.format("+%s", String.valueOf(viewHolder1.img.length - 2)));
            }

                // With no first URL, both the first thumbnail and the frame are hidden. Glide
                // loads each image into its view asynchronously.
                if (viewHolder1.img_str_comment != null && !viewHolder1.img_str_comment.isEmpty()) {
                    viewHolder1.comment_img.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(viewHolder1.img_str_comment).into(viewHolder1.comment_img);
                } else{
                    viewHolder1.comment_img.setVisibility(View.GONE);
                    viewHolder1.frame.setVisibility(View.GONE);
                }

                // The frame's visibility follows the second URL, so a record with a single photo
                // shows only comment_img.
                if (viewHolder1.img_str_comment1 != null && !viewHolder1.img_str_comment1.isEmpty()) {
                    viewHolder1.comment_img1.setVisibility(View.VISIBLE);
                    viewHolder1.frame.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(viewHolder1.img_str_comment1).into(viewHolder1.comment_img1);
                }else{
                    viewHolder1.comment_img1.setVisibility(View.GONE);
                    viewHolder1.frame.setVisibility(View.GONE);
                }


            // Both thumbnails pass the whole URL array along with the start index of the tapped
            // image: 1 here and 0 below.
            viewHolder1.comment_img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getContext(),ImageShow_Buzz.class);
                    i.putExtra("img",viewHolder1.img);
                    i.putExtra("pos",1);
                    getContext().startActivity(i);
                }
            });

            viewHolder1.comment_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getContext(),ImageShow_Buzz.class);
                    i.putExtra("img",viewHolder1.img);
                    i.putExtra("pos",0);
                    getContext().startActivity(i);
                }
            });
            // The reply count is compared as the string "0". Any other value, such as "4", shows
            // "View 4 more comment".
            if (buzzmodel.getReply_count().equals("0")){
                viewHolder1.rply_count.setVisibility(View.GONE);
            }else{
                viewHolder1.rply_count.setVisibility(View.VISIBLE);
                viewHolder1.rply_count.setText("View "+buzzmodel.getReply_count()+" more comment");
            }
            // The reply button appears only when the constructor's type is "comment".
            if (type.equals("comment")){
                viewHolder1.rply.setVisibility(View.VISIBLE);
            }else{
                viewHolder1.rply.setVisibility(View.GONE);

            }


            // This inner try logs a failure in the latest-reply preview without skipping the reply
            // listeners that follow.
            try {
                // A null user name hides the preview block, but its comment text and time are
                // still set below.
                if (buzzmodel.getUser_name()==null){
                    viewHolder1.rl_latest.setVisibility(View.GONE);
                }else {
                    viewHolder1.rl_latest.setVisibility(View.VISIBLE);
                    viewHolder1.username.setText(buzzmodel.getUser_name());}
                viewHolder1.lt_comment.setText(buzzmodel.getLast_comment());
                viewHolder1.time.setText(buzzmodel.getComment_ts());
                String str=buzzmodel.getUser_photo();
                // With a null photo string, setImageURI is not called for the reply avatar.
                if (str!=null){
                    Uri uri1=Uri.parse(str);
                    viewHolder1.user_img.setImageURI(uri1);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            // Both reply controls start ReplyComment for a result with the same extras, differing
            // only in from (rply or rply_count). position is sent as a string. The cast requires
            // the adapter's context to be an Activity.
            viewHolder1.rply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getContext(),ReplyComment.class);
                    i.putExtra("dir_name",dir_name);
                    i.putExtra("dir_id",dir_id);
                    i.putExtra("comment_id",viewHolder1.id);
                    i.putExtra("not_id",not_id);
                    i.putExtra("count",buzzmodel.getReply_count());
                    i.putExtra("position",String.valueOf(position));
                    i.putExtra("from","rply");
                    ((Activity)getContext()).startActivityForResult(i,100);
                }
            });

            viewHolder1.rply_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getContext(),ReplyComment.class);
                    i.putExtra("dir_name",dir_name);
                    i.putExtra("dir_id",dir_id);
                    i.putExtra("comment_id",viewHolder1.id);
                    i.putExtra("not_id",not_id);
                    i.putExtra("count",buzzmodel.getReply_count());
                    i.putExtra("position",String.valueOf(position));
                    i.putExtra("from","rply_count");
                    ((Activity)getContext()).startActivityForResult(i,100);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;

    }

    /**
     * Holds the per-row views and the photo data that the click handlers read. img stays null
     * unless one of the photo branches in getView assigns it.
     */
    private class ViewHolder
    {
        TextView name,comments,date,rply_count,code,username,time,lt_comment,tower,flat,image_count;
        FrameLayout frame;
        SimpleDraweeView userimage,user_img;
        ImageView star,comment_img,comment_img1;
        LinearLayout rply;
        RelativeLayout rl_latest;
        String id;
        String img_str_comment,img_str_comment1,img_str_comment2,img_str_comment3,img_str_comment4;
        String[] img;
    }



}
