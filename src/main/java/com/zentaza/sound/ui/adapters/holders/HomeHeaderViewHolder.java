/*
 * Wraps the title row of the home list, looking up its text view once so setTitle can set the text
 * without further view lookups.
 */
package com.zentaza.sound.ui.adapters.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zentaza.sound.R;

public class HomeHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HomeHeaderViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.txtTitle);
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

}
