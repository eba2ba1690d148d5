/*
 * Adapter for spinners and lists that builds a new spinner_row view for every request, with no
 * view recycling, and fills it from the DirectoryModel at that position. getView and
 * getDropDownView both delegate to getCustomView, so the closed spinner and its dropdown look the
 * same. Both constructors do the same setup; the second accepts a UID_activity, which must
 * therefore be an Activity.
 */
package com.norrerio.publicconnect;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DirectoryAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private ArrayList data;
    /**
     * Overwritten on each getCustomView call with the model for the row being built.
     */
    DirectoryModel tempValues=null;
    LayoutInflater inflater;
    public Resources res;

    public DirectoryAdapter(Activity activitySpinner, int textViewResourceId, ArrayList objects, Resources resLocal){
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        // The raw list is cast element by element to DirectoryModel in getCustomView, so every
        // element must be a DirectoryModel.
        data    = objects;
        res = resLocal;
        /***********  Layout inflator to call external xml layout () **********************/
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DirectoryAdapter(UID_activity UIDActivity, int textViewResourceId, ArrayList itemslist, Resources resLocal) {

        super(UIDActivity, textViewResourceId, itemslist);
        /********** Take passed values **********/
        activity = UIDActivity;
        data    = itemslist;
        res = resLocal;

        /***********  Layout inflator to call external xml layout () **********************/
        inflater = ( LayoutInflater )activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /********* get dropdown view from getCustomView method *********/
    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // Create a custom view for Spinner (Row)
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        /********** Inflate spinner_row layout for each row ************/
        View row = inflater.inflate(R.layout.spinner_row, parent, false);

        /***** Get each Model object from Arraylist ********/
        tempValues = null;
        tempValues = (DirectoryModel) data.get(position);

        TextView label      = (TextView)row.findViewById(R.id.name);
        TextView desc     = (TextView)row.findViewById(R.id.desc);
        TextView count   = (TextView)row.findViewById(R.id.count);
        TextView sub=(TextView)row.findViewById(R.id.id);
        ImageView draweeView =  (ImageView)row.findViewById(R.id.image);

        // A negative position only clears the name and count texts and touches nothing else.
        if(position<0){
            label.setText("");
            count.setText("");
        }
        else
        {
            // Set values for spinner each row
            try {
                label.setText(tempValues.getName());
                sub.setText(tempValues.getId());

                desc.setText(tempValues.getDesc());
                // Spaces become %20 before loading, and the placeholder shows until the image
                // arrives.
                Picasso.with(getContext()).load(tempValues.getImage().replace(" ","%20"))
                        .placeholder(R.drawable.be_konnected).fit().into(draweeView);

                String countval = tempValues.getCount();
                // Count handling: a null count leaves the view as inflated, the literal text
                // "null" hides it, and any other value is shown with a dash prefix, so "5" appears
                // as "- 5".
                if(countval !=null){
                    if (countval.equals("null")){
                    count.setVisibility(View.GONE);
                }
                else{
                    count.setText("- "+tempValues.getCount());
                }
                }


            }
            catch (Exception e){
                // Binding errors are only printed, so the row is still returned with whatever
                // fields were set.
                e.printStackTrace();
            }
        }

        return row;
    }
}
