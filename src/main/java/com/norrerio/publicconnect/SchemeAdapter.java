/*
 * Binds each AttachmentModel to a freshly inflated scheme_row: an HTML title, an expandable HTML
 * description, an optional main image and two optional attachment thumbnails. For each attachment,
 * the page URLs are built from its prefix plus "_", the page index and ".jpeg", with the page
 * count parsed from a count string. Tapping the main image opens ImageShow_Buzz with that one URL.
 * Tapping either thumbnail opens PDFViewerImage with that attachment's page list. Any exception
 * while binding is printed, and the row is returned as far as it got.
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

public class SchemeAdapter extends ArrayAdapter<AttachmentModel> {
    private Context context;
    ArrayList<AttachmentModel> arrayList;
    final SparseBooleanArray mCollapsedStatus;

    public SchemeAdapter(Context context, ArrayList<AttachmentModel> arrayList) {
        super(context, R.layout.scheme_row, arrayList);
        this.context = context;
        this.arrayList = arrayList;
        mCollapsedStatus = new SparseBooleanArray();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call. If inflation throws, the catch returns
            // convertView as it was passed in.
            v = inflater.inflate(R.layout.scheme_row, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            TextView description = (TextView) v.findViewById(R.id.desc);
            ImageView img = (ImageView) v.findViewById(R.id.img);

            // Html.fromHtml renders markup in the title. A null title throws here, and the catch
            // then skips the rest of the binding.
            title.setText(Html.fromHtml(arrayList.get(position).getTitle()));

            TextView linkview = (TextView) v.findViewById(R.id.expandable_text);
            ExpandableTextView linkview2 = (ExpandableTextView) v.findViewById(R.id.expand_text_view);

            // The movement method goes on the inner text view of the expandable view, so links in
            // the rendered description respond to taps.
            linkview.setMovementMethod(LinkMovementMethod.getInstance());
            linkview2.setText(Html.fromHtml(arrayList.get(position).getDescription()));

            if (arrayList.get(position).getDescription().isEmpty()) {
                linkview2.setVisibility(View.GONE);

            } else {
                linkview2.setVisibility(View.VISIBLE);
            }

            // The image is shown only when its URL is non-empty and does not contain "noimg".
            // Glide shows the loading GIF, scaled to half size, as a thumbnail until the real
            // image arrives.
            if (!arrayList.get(position).getImage().isEmpty() && !arrayList.get(position).getImage().contains("noimg")) {
                img.setVisibility(View.VISIBLE);
                Glide.with(this.context)
                        .load(arrayList.get(position).getImage())
                        .thumbnail(Glide.with(getContext()).load(R.drawable.loading_gif).thumbnail(0.5f))
                        .into(img);
            } else {
                img.setVisibility(View.GONE);
            }

            // The listener is attached even when the image is hidden. It wraps the single URL in a
            // one-element array and opens it at index 0.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final String[] imgarray = {arrayList.get(position).getImage()};
                    Intent i = new Intent(getContext(), ImageShow_Buzz.class);
                    i.putExtra("img", imgarray);
                    i.putExtra("pos", 0);
                    getContext().startActivity(i);
                }
            });


            final ImageView webbutton = (ImageView) v.findViewById(R.id.web);
            final ImageView ff = (ImageView) v.findViewById(R.id.ff3);
            if (arrayList.get(position).getAtt1().isEmpty()) {
                ff.setVisibility(View.GONE);
            } else {
                ff.setVisibility(View.VISIBLE);
                // The thumbnail is always page 0; for example, prefix "p" gives "p_0.jpeg".
                String img_url = arrayList.get(position).getAtt1() + "_" + 0 + ".jpeg";
                Glide.with(this.context)
                        .load(img_url)
                        .thumbnail(Glide.with(getContext()).load(R.drawable.dot_loader).thumbnail(0.5f))
                        .into(ff);
            }
            String img_url2;
            if (arrayList.get(position).getAtt2().isEmpty()) {
                webbutton.setVisibility(View.GONE);
            } else {
                webbutton.setVisibility(View.VISIBLE);
                img_url2 = arrayList.get(position).getAtt2() + "_" + 0 + ".jpeg";
                Glide.with(this.context)
                        .load(img_url2)
                        .thumbnail(Glide.with(getContext()).load(R.drawable.dot_loader))
                        .into(webbutton);
            }

            final ArrayList<String> att1img = new ArrayList<>();
            final ArrayList<String> att2img = new ArrayList<>();

            String count1 = arrayList.get(position).getCount1();
            System.out.println("-count 1 -" + count1);
            // parseInt throws on an empty or non-numeric count, which leaves both thumbnail click
            // listeners below unset. A count of "3" with prefix "p" yields p_0.jpeg, p_1.jpeg and
            // p_2.jpeg, and zero or a negative count yields an empty list.
            int att1count = Integer.parseInt(count1);
            for (int i = 0; i < att1count; i++) {
                String imgss = arrayList.get(position).getAtt1() + "_" + i + ".jpeg";
                System.out.println("-imgss-" + imgss);
                att1img.add(imgss);
                System.out.println("-img arr-" + Arrays.asList(att1img));
            }
            System.out.println("-img arr size-" + att1img.size());


            String count2 = arrayList.get(position).getCount2();
            System.out.println("-count2 -" + count2);
            int att2count = Integer.parseInt(count2);
            // The loop alone would already add nothing for zero or less, so this guard does not
            // change the result.
            if (att2count > 0) {
                for (int i = 0; i < att2count; i++) {
                    String imgss2 = arrayList.get(position).getAtt2() + "_" + i + ".jpeg";
                    System.out.println("-imgss-" + imgss2);
                    att2img.add(imgss2);
                    System.out.println("-img arr-" + Arrays.asList(att2img));
                }
                System.out.println("-img arr size-" + att2img.size());

            }


            // Each listener captures the final list built for this row, so the viewer receives
            // that row's pages, starting at index 0.
            webbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), PDFViewerImage.class);
                    i.putExtra("img", att2img);
                    i.putExtra("pos", 0);
                    getContext().startActivity(i);
                }
            });

            ff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getContext(), PDFViewerImage.class);
                    i.putExtra("img", att1img);
                    i.putExtra("pos", 0);
                    getContext().startActivity(i);
                }
            });


        } catch (Exception e) {
            // Failures are only printed, so a bad item shows as a partly filled row instead of
            // stopping the list.
            e.printStackTrace();
        }
        return v;
    }
}
