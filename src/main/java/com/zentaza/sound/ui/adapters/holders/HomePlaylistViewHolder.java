/*
 * Binds a home list item that shows a playlist title and a cover image, forwarding taps to the
 * adapter's listener as a position. Cover art is loaded with Glide using a solid-colour
 * placeholder built once per holder, while the Object overload of setArt hides the cover instead.
 */
package com.zentaza.sound.ui.adapters.holders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zentaza.sound.R;
import com.zentaza.sound.ui.GlideRequests;
import com.zentaza.sound.ui.adapters.HomeGeneralAdapter;

public class HomePlaylistViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public ImageView coverView;
    public RelativeLayout root;
    private Context context;
    private Drawable defaultArt;

    public HomePlaylistViewHolder(View itemView, Context context, HomeGeneralAdapter.HomeItemClickListener listener) {
        super(itemView);
        this.context = context;
        titleView = itemView.findViewById(R.id.HomePlaylistWrapperTitle);
        coverView = itemView.findViewById(R.id.HomePlaylistWrapperCover);
        root = itemView.findViewById(R.id.HomePlaylistWrapper);

        // The position is read at tap time and passed on unchecked, so the listener may receive
        // RecyclerView.NO_POSITION during a layout change.
        itemView.setOnClickListener(view -> listener.onItemClicked(getAdapterPosition()));

        defaultArt = new ColorDrawable(context.getResources().getColor(R.color.main_color_dark));
    }


    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setArt(GlideRequests glide, String artwork_url) {
        // RESOURCE disk caching stores the decoded, fitted image, written as JPEG at quality 50,
        // so later loads skip decoding the original.
        glide.load(artwork_url).encodeFormat(Bitmap.CompressFormat.JPEG).encodeQuality(50).placeholder(defaultArt).fitCenter() .diskCacheStrategy(DiskCacheStrategy.RESOURCE).format(DecodeFormat.PREFER_ARGB_8888).into(coverView);
        coverView.setVisibility(View.VISIBLE);
    }

    public void setArt(Object artwork_url) {
        // INVISIBLE keeps the cover's space in the layout; a one-argument call such as
        // setArt(null) resolves to this overload.
        coverView.setVisibility(View.INVISIBLE);
    }
}
