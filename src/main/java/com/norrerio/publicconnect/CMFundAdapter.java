/*
 * Builds one list row per AttachmentModel: an HTML title, an optional expandable HTML description,
 * an optional main image and two optional attachment thumbnails. getView reads every value from
 * alTitle at the row's position and loads images through Glide, with a drawable as the placeholder
 * thumbnail. Each attachment's page count becomes a list of page file names that the thumbnail's
 * click listener hands to PDFViewerImage, while the main image opens in ImageShow_Buzz. Any
 * exception while building a row is printed, and the partly filled row is still returned.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.Arrays;

public class CMFundAdapter  extends ArrayAdapter<AttachmentModel> {
    ArrayList<String> img = new ArrayList<>();
    ArrayList<String> img2 = new ArrayList<>();
    private Context context;
    ArrayList<AttachmentModel> alTitle;
    final SparseBooleanArray mCollapsedStatus;

    /**
     * The same list goes to ArrayAdapter and is kept in alTitle, so getCount follows its size
     * while getView reads items from it directly.
     */
    public CMFundAdapter(Context context, ArrayList<AttachmentModel> arrayList1) {
        super(context, R.layout.mla_row, arrayList1);
        this.context = context;
        this.alTitle = arrayList1;
        mCollapsedStatus = new SparseBooleanArray();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Starts as the recycled view so that, if inflation throws, the catch falls through and
        // that old view (possibly null) is returned.
        View rowView = view;
        try {

            LayoutInflater prof_inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call and the recycled view is never reused, so each
            // call rebuilds all bindings.
            rowView = prof_inflater.inflate(R.layout.mla_row, null);


            TextView textView_title = (TextView) rowView.findViewById(R.id.title);
            TextView txtDesc = (TextView) rowView.findViewById(R.id.desc);
            ImageView iv_before = (ImageView) rowView.findViewById(R.id.img);

            textView_title.setText(Html.fromHtml(alTitle.get(position).getTitle()));
            System.out.println("-tit-"+alTitle.get(position).getTitle());

            TextView textView_description = (TextView) rowView.findViewById(R.id.expandable_text);
            final ExpandableTextView expTv1 = (ExpandableTextView) rowView.findViewById(R.id.expand_text_view);

            textView_description.setMovementMethod(LinkMovementMethod.getInstance());
            expTv1.setText(Html.fromHtml(alTitle.get(position).getDescription()));
            // An empty description hides the whole expandable block rather than showing an empty
            // box.
            if (alTitle.get(position).getDescription().isEmpty())
                expTv1.setVisibility(View.GONE);
            else
                expTv1.setVisibility(View.VISIBLE);


            // The image string counts as absent when it is empty or contains "noimg"; only then is
            // the ImageView hidden.
            if (alTitle.get(position).getImage().isEmpty() || alTitle.get(position).getImage().contains("noimg")) {
                iv_before.setVisibility(View.GONE);
            } else {
                iv_before.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(alTitle.get(position).getImage())
                        .thumbnail(
                                Glide.with(getContext())
                                        .load(R.drawable.loading_gif)
                                        .thumbnail(0.5f))
                        .into(iv_before);
            }

           iv_before.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   // The viewer receives a one-element array holding just this row's image, and
                   // pos 0 selects it.
                   String img[] = new String[]{alTitle.get(position).getImage()};
                   Intent i = new Intent(getContext(), ImageShow_Buzz.class);
                   i.putExtra("img", img);
                   i.putExtra("pos", 0);
                   getContext().startActivity(i);
               }
           });

            final ImageView iv_web =(ImageView)rowView.findViewById(R.id.web);
            final ImageView iv_communication =(ImageView)rowView.findViewById(R.id.ff3);

            // Thumbnails show only the first page: for an att1 value of x the loaded file is
            // x_0.jpeg.
            if (alTitle.get(position).getAtt1().isEmpty()) {
                iv_communication.setVisibility(View.GONE);
            } else {
                iv_communication.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(alTitle.get(position).getAtt1()+"_0.jpeg")
                        .thumbnail(
                                Glide.with(getContext())
                                        .load(R.drawable.dot_loader)
                                        .thumbnail(0.5f))
                        .into(iv_communication);
            }
            if (alTitle.get(position).getAtt2().isEmpty()) {
                iv_web.setVisibility(View.GONE);
            } else {
                iv_web.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(alTitle.get(position).getAtt2()+"_0.jpeg")
                        .thumbnail(
                                Glide.with(getContext())
                                        .load(R.drawable.dot_loader))
                        .into(iv_web);
            }

            String count1 = alTitle.get(position).getCount1();
            System.out.println("-count 1 -"+count1);

            // Integer.parseInt throws on a non-numeric or empty count; the outer catch then
            // swallows it, so neither attachment gets its click listener.
            int c = Integer.parseInt(count1);

            // These locals shadow the fields of the same names; being final, they are captured by
            // the click listeners below, one pair per row.
            final ArrayList<String> img2=new ArrayList<>();
            final ArrayList<String> img=new ArrayList<>();

        // Builds page names 0 to c-1: att1 "x" with count1 "3" gives x_0.jpeg, x_1.jpeg and
        // x_2.jpeg; a count of 0 or less leaves the list empty.
        for(int j=0;j<c;j++){

            String s = alTitle.get(position).getAtt1() + "_" + j + ".jpeg";
            System.out.println("-imgss-"+s);
            img.add(s);
            System.out.println("-img arr-"+ Arrays.asList(img));
        }
        System.out.println("-img arr size-"+img.size());

            String count2 = alTitle.get(position).getCount2();
            System.out.println("-count2 -"+count2);

            int c2 = Integer.parseInt(count2);

            // Same naming as above for att2; when the count is not positive, img2 stays empty.
            if(c2>0){

                for(int j=0;j<c2;j++){

                    String s = alTitle.get(position).getAtt2() + "_" + j + ".jpeg";
                    System.out.println("-imgss-"+s);
                    img2.add(s);
                    System.out.println("-img arr-"+ Arrays.asList(img2));
                }
                System.out.println("-img arr size-"+img2.size());



            }


            // The web icon (bound to att2) opens the page list img2, while the ff3 icon below
            // (bound to att1) opens img; both start at page 0.
            iv_web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i=new Intent(getContext(),PDFViewerImage.class);
                    i.putExtra("img",img2);
                    i.putExtra("pos",0);
                    getContext(). startActivity(i);

                }
            });

            iv_communication.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i=new Intent(getContext(),PDFViewerImage.class);
                    i.putExtra("img",img);
                    i.putExtra("pos",0);
                    getContext(). startActivity(i);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }


        return rowView;
    }

}
