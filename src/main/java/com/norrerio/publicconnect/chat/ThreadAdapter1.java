/*
 * Binds a list of chat Message objects to RecyclerView rows, drawing the user's own messages with
 * one layout and everyone else's with another. Each bind fills the text, time, avatar, attached
 * picture, batch/branch label and day header, adds a delivery-status icon on own messages, and
 * sets image taps to open ImageShow_Buzz. The last bound message is kept in a field so updateData
 * can change its status and redraw every row. URL images load through one Universal Image Loader
 * instance and one set of display options, both built in the constructor.
 */
package com.norrerio.publicconnect.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.bl.BubbleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrerio.publicconnect.ImageShow_Buzz;
import com.norrerio.publicconnect.R;
import com.norrerio.publicconnect.Utility;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ThreadAdapter1 extends RecyclerView.Adapter<ThreadAdapter1.ViewHolder> {
    /**
     * View type for the user's own messages; onCreateViewHolder compares against it to pick the
     * own-message layout.
     */
    private int SELF = -786;
    /**
     * The caller's list is stored as given, so rows reflect changes the caller makes to it once
     * the adapter is notified.
     */
    private List<Message> messages;
    private Context context;
    private int userId;
    private String status;
    private ImageLoader mImageLoader;
    private DisplayImageOptions display_image_option;
    private int lastPosition = -1;
    ArrayList<String> imgs;
    String type;


    /**
     * Set on every bind to the message at the bound position, so it holds the most recently bound
     * row's message, not necessarily the newest in the list.
     */
    Message message1;

    /**
     * The loader and options are fetched once here and reused for every avatar and attached-image
     * request.
     */
    public ThreadAdapter1(Context context, List<Message> messages, int userId, String status, ArrayList<String> imgs, String type) {
        this.userId = userId;
        this.messages = messages;
        this.context = context;
        this.status=status;

        mImageLoader = Utility.initializeImageLoader(context);
        display_image_option = Utility.displayImageOption();
        this.imgs=imgs;
        this.type=type;

    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    @Override
    public int getItemViewType(int position) {

        // Own messages share one view type (negative: no position takes it); every other message uses its position as type
        if(messages.get(position).getUsersId()==userId){
           return SELF;
        }else {
            return position;
        }

    }

    /**
     * A SELF type inflates chat_thread; any other value, including the position numbers returned
     * for other users, inflates chat_room_other.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == SELF) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_thread, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_room_other, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Message message = messages.get(position);
        message1=messages.get(position);

        // An empty text hides the bubble text, leaving room for picture-only messages.
        if (message.getMessage().isEmpty()) {
            holder.textViewMessage.setVisibility(View.GONE);
        } else {
            holder.textViewMessage.setVisibility(View.VISIBLE);
            holder.textViewMessage.setText(message.getMessage());
        }
        holder.textViewTime.setText(message.getSentAt());

        holder.textViewName.setText(message.getName());
        // Any avatar string that is empty or contains "NA" anywhere falls back to the bundled
        // user1 drawable.
        if(!message.getImg().isEmpty() && !message.getImg().contains("NA" )) {
            mImageLoader.displayImage(message.getImg().trim(), holder.img, display_image_option);
        }else {
            holder.img.setImageResource(R.drawable.user1);
        }

        // An in-memory bitmap wins over the chat_img URL; with neither, the picture view is hidden
        // so a recycled row does not show an old image.
        if(message.getBitmap()!=null) {
            holder.send_img.setVisibility(View.VISIBLE);
            holder.send_img.setImageBitmap(message.getBitmap());
        } else if(!message.getChat_img().equals("")) {
            holder.send_img.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(message.getChat_img().trim(), holder.send_img, display_image_option);
        }else if(message.getBitmap()==null && message.getChat_img().isEmpty()){
            holder.send_img.setVisibility(View.GONE);
        }


        // The label appears only when batch and branch are both real values and the chat is not
        // "single"; for example batch "2019" and branch "CSE" show "2019/CSE".
        if(message.getBatch().equals("null") || message.getBranch().equals("null") || message.getBatch().equals("NA") || message.getBatch().isEmpty() || message.getBranch().equals("NA") || message.getBranch().isEmpty() || type.equals("single")){
            holder.branch.setVisibility(View.GONE);
        }else {
            holder.branch.setVisibility(View.VISIBLE);
            holder.branch.setText(message.getBatch() + "/" +  message.getBranch());

        }

        // One-to-one chats ("single") hide the sender name since there is only one other party.
        if(type.equals("single")){
            holder.textViewName.setVisibility(View.GONE);
        }else {
            holder.textViewName.setVisibility(View.VISIBLE);
        }




            // Any exception in the date or status steps is printed and binding still returns,
            // leaving those views as they were.
            try {

                holder.tvDate.setText(message.getDate());
                // A day header shows on the first row and wherever the date differs, ignoring
                // case, from the row above; dates "Mon", "Mon", "Tue" show headers on rows 0 and
                // 2.
                if (position > 0) {
                    if (message.getDate().equalsIgnoreCase(messages.get(position - 1).getDate())) {
                        holder.tvDate.setVisibility(View.GONE);
                    } else {
                        holder.tvDate.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tvDate.setVisibility(View.VISIBLE);
                }


                if(message.getUsersId()==userId) {
                    holder.textViewSend.setText(message.getStatus());
                    holder.textViewSend.setVisibility(View.GONE);
                    holder.status_img.setVisibility(View.VISIBLE);
                    // Only the exact status "sending" shows the clock icon; any other status,
                    // including null-free unknown values, shows the double tick.
                    if(message.getStatus().equals("sending")){
                        holder.status_img.setImageResource(R.drawable.time);
                    }else {
                        holder.status_img.setImageResource(R.drawable.double_tick);
                    }

                }else {
                    holder.textViewSend.setVisibility(View.GONE);
                    holder.status_img.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both branches open ImageShow_Buzz with a one-element String array under the "img"
            // extra.
            holder.send_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(message.getBitmap()!=null) {
                        // A bitmap has no URL, so it is first written to MediaStore and its
                        // content URI string is passed instead.
                        String s[] = {getImageUri(context, message.getBitmap()).toString()};
                        Intent i = new Intent(context, ImageShow_Buzz.class);
                        i.putExtra("img", s);
                        context.startActivity(i);
                    }else {
                        // Uses the position captured when this row was bound, so the lookup reads
                        // whatever message sits at that index at tap time.
                        String s[] = {messages.get(position).getChat_img()};
                        Intent i = new Intent(context, ImageShow_Buzz.class);
                        i.putExtra("img", s);
                        context.startActivity(i);
                    }
                }
            });
            // The avatar tap opens the viewer with the avatar string in both branches; the
            // fallback branch also resets the placeholder drawable first.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!messages.get(position).getImg().isEmpty() && !messages.get(position).getImg().contains("NA" )) {
                        String s[] = { messages.get(position).getImg()};
                        Intent i = new Intent(context, ImageShow_Buzz.class);
                        i.putExtra("img", s);
                        context.startActivity(i);
                    } else {
                        holder.img.setImageResource(R.drawable.user1);
                        String s[] = { messages.get(position).getImg()};
                        Intent i = new Intent(context, ImageShow_Buzz.class);
                        i.putExtra("img", s);
                        context.startActivity(i);
                    }
                }
        });

    }

    private void setAnimation(View viewToAnimate, int position)
    {
            // Loads the animation_fall_down resource and starts it on the given view at once.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.animation_fall_down);
            viewToAnimate.startAnimation(animation);
    }


    /**
     * Changes the status of the message in message1, then rebinds every row so its status icon is
     * redrawn.
     */
    public void updateData(String status) {
        message1.setStatus(status);
        notifyDataSetChanged();
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compresses the bitmap to full-quality JPEG into the in-memory stream.
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage adds the bitmap to the device's image store and returns its content URI as a
        // string, or null when the insert fails, which Uri.parse does not accept.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holds the views of one row; both layouts must supply these IDs, since findViewById returns
     * null for any ID a layout lacks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewMessage, textViewTime, textViewName, textViewSend ;
        public ImageView img, send_img, status_img;
        public BubbleLayout ll_bb;
        public TextView tvDate;
        public TextView branch;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewMessage = itemView.findViewById(R.id.textViewMessage);
            textViewTime = itemView.findViewById(R.id.textViewTime);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewSend = itemView.findViewById(R.id.textViewSend);
            img=itemView.findViewById(R.id.pic);
            send_img=itemView.findViewById(R.id.img);
            ll_bb=itemView.findViewById(R.id.ll_bb);
            // The day header shown above the first message of each date.
            tvDate = (TextView) itemView.findViewById(R.id.date);
            branch=itemView.findViewById(R.id.branch);
            // Status icon used only on own messages; other rows hide it during binding.
            status_img=itemView.findViewById(R.id.st_img);



        }
    }
}
