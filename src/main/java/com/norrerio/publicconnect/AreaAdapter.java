/*
 * Binds a list of SpinnerModel items to a spinner, and draws both the closed view and each
 * drop-down row with the spinner_row layout showing the item's name and id.
 */
package com.norrerio.publicconnect;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AreaAdapter extends ArrayAdapter {

    // Declare Variables
    LayoutInflater inflater;
    /**
     * Holds the item of the last row drawn, overwritten on every getCustomView call.
     */
    SpinnerModel tempValues = null;
    private Context context;
    private ArrayList data;
    public Resources res;

    /**
     * textViewResourceId goes only to the ArrayAdapter superclass; rows here are always built from
     * spinner_row.
     */
    public AreaAdapter(int textViewResourceId, Context context, ArrayList objects, Resources resLocal) {
        super(context, textViewResourceId, objects);
        this.context = context;
        data = objects;
        res = resLocal;
        // Layout inflater to inflate the external xml layout
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The closed spinner and its open list both use getCustomView, so they look the same.
     */
    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int pos, View cnvtView, ViewGroup prnt) {
        // A new row is inflated on every call, because cnvtView is never reused.
        View row = inflater.inflate(R.layout.spinner_row, prnt, false);
        tempValues = null;
        tempValues = (SpinnerModel) data.get(pos);
        TextView sub = (TextView) row.findViewById(R.id.name);
        TextView id = (TextView) row.findViewById(R.id.id);
        if (pos < 0) {
            sub.setText("Please select Area");
        }

        // Set values for spinner each row
        else {
            // The name and id of the SpinnerModel at this position fill the two text views.
            sub.setText(tempValues.getName());
            id.setText(tempValues.getId());
        }
        return row;
    }


}
