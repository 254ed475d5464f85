/*
 * Shows a list of download options as tappable rows, each displaying the option's label, and hands
 * the tapped option to the listener given at construction. Callers push new data through
 * refreshOptions, which replaces the contents of the one list the adapter owns. The view holders
 * read that same list when a row is tapped, so binding and clicks work from the same data.
 */
package com.zentaza.sound.ui.adapters.holders;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.api.responses.DownloadDataRespone;

import java.util.ArrayList;

public class DownloadOptionsAdapter extends RecyclerView.Adapter<DownloadOptionsAdapter.DownloadOptionsViewHolder> {

    public ArrayList<DownloadDataRespone.RawDownloadOption> downloadOptions;
    private DownloadOptionsListener downloadOptionsListener;

    private Context context;

    public DownloadOptionsAdapter(Context context, DownloadOptionsListener downloadOptionsListener) {
        this.downloadOptionsListener = downloadOptionsListener;
        this.downloadOptions = new ArrayList<>();
        this.context = context;
    }


    /**
     * Copies the elements into the existing list instead of keeping the caller's list, so later
     * changes to the argument do not reach the adapter; a full data-set change is signalled
     * because rows are not diffed.
     */
    public void refreshOptions(ArrayList<DownloadDataRespone.RawDownloadOption> options) {
        this.downloadOptions.clear();
        this.downloadOptions.addAll(options);
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public DownloadOptionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_download_option, viewGroup, false);
        return new DownloadOptionsViewHolder(view, downloadOptionsListener);

    }

    @Override
    public void onBindViewHolder(@NonNull DownloadOptionsViewHolder downloadOptionsViewHolder, int i) {
        // The label has two replaceAll substitutions applied, putting Turkish wording in for
        // video-only and audio-only options.
        downloadOptionsViewHolder.title.setText(downloadOptions.get(i).label.replaceAll("(video - no sound)", "Sadece Video").replaceAll("(audio - no video)", "Sadece Ses"));
    }

    @Override
    public int getItemCount() {
        return downloadOptions.size();
    }


    public class DownloadOptionsViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public DownloadOptionsViewHolder(View itemView, DownloadOptionsListener listener) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.imgIcon);
            this.title = itemView.findViewById(R.id.txtTitle);


            // The position is read at tap time, so the option matches the list as it is then. A
            // tap before the next layout pass after refreshOptions has no position and is ignored.
            itemView.setOnClickListener((view) -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onOptionClick(downloadOptions.get(getAdapterPosition()));
                }
            });
        }
    }


    public interface DownloadOptionsListener {
        void onOptionClick(DownloadDataRespone.RawDownloadOption option);
    }
}
