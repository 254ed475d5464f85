/*
 * Lets the user pick an MP4 download option for the item whose id is set with setId().
 * onDialogCreated() shows a spinner and a loading title, sets up a one-column list with dividers,
 * then asks ApiClient for download data. When the data arrives it keeps only MP4 entries with both
 * sound and video, hands them to the adapter, and swaps the spinner for the list under the set
 * title. Picking an entry reports it to the listener, sets isItemSelected and closes the dialog.
 */
package com.zentaza.sound.ui.dialogs;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.DownloadDataCallback;
import com.zentaza.sound.api.responses.DownloadDataRespone.RawDownloadOption;
import com.zentaza.sound.ui.adapters.holders.DownloadOptionsAdapter;

import java.util.ArrayList;

public class SelectMp4SaveOptionsDialog extends BaseDialog{
    private DownloadOptionsAdapter downloadOptionsAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ImageView btnCancel;
    private TextView txtTitle;
    /**
     * Both must be set before show(). id is sent to ApiClient.getDownloadData, and title replaces
     * the loading text once results arrive.
     */
    private String title,id;
    private ArrayList<RawDownloadOption> downloadOptions;
    /**
     * Becomes true only when an option is picked, and that happens before dismiss(). A close
     * through cancel leaves it false.
     */
    public boolean isItemSelected=false;

    private Activity activity;
    private SelectDownloadOptionsListener selectDownloadOptionsListener;
    public SelectMp4SaveOptionsDialog(@NonNull Activity activity,SelectDownloadOptionsListener selectDownloadOptionsListener) {
        super(activity);
        this.activity=activity;
        this.selectDownloadOptionsListener=selectDownloadOptionsListener;
    }
    public SelectMp4SaveOptionsDialog setTitle(String title) {
        this.title=title;
        return this;
    }
    public SelectMp4SaveOptionsDialog setId(String id) {
        this.id=id;
        return this;
    }

    @Override
    void onDialogCreated() {
        // Everything is rebuilt on each show(), so showing the dialog again restarts from the
        // loading state with a fresh adapter and a new request.
        downloadOptions=new ArrayList<>();
        btnCancel=findViewById(R.id.btnCancel);
        txtTitle=findViewById(R.id.txtTitle);
        recyclerView=findViewById(R.id.RecyclerView);
        progressBar=findViewById(R.id.ProgressBar);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // This loading text stays until the callback sets the real title.
        txtTitle.setText("Yükleniyor...");
        btnCancel.setOnClickListener(view -> dismiss());
        // The listener is called first, then the flag is set, then the dialog closes.
        downloadOptionsAdapter=new DownloadOptionsAdapter(getContext(), option -> {
            selectDownloadOptionsListener.onOptionSelected(option);
            isItemSelected=true;

            dismiss();
        });
        // A GridLayoutManager with one span works as a vertical list. The cast below is valid
        // because GridLayoutManager extends LinearLayoutManager.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),1,GridLayoutManager.VERTICAL,false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager)recyclerView.getLayoutManager()).getOrientation());
        dividerItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.divider_recycler_view_light));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(downloadOptionsAdapter);
        ApiClient.getDownloadData(id, new DownloadDataCallback() {
            @Override
            public void onResult(String message, ArrayList<RawDownloadOption> downloadOptionsRaw) {
                ArrayList<RawDownloadOption> filteredOptions= new ArrayList<>();
                // Example: "mp4 720p" is kept, "mp4 360p (video - no sound)" is dropped, and any
                // label without "mp4" is dropped too. Kept options stay in their received order.
                for (RawDownloadOption option : downloadOptionsRaw){
                    // keep only mp4 options that have both video and sound
                    if(option.label.contains("mp4") && !option.label.contains("(video - no sound)") && !option.label.contains("(audio - no video)") ) filteredOptions.add(option);
                }

                // The list is revealed only after the adapter holds the filtered options, so the
                // user never sees an empty list during loading.
                downloadOptionsAdapter.refreshOptions(filteredOptions);
                txtTitle.setText(title);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                 }
            @Override
            public void onError(String reason) {
            }
        });

    }



    @Override
    int getLayoutId() {
        return R.layout.dialog_select_playlist;
    }

    /**
     * Receives the chosen raw option just before the dialog closes.
     */
    public interface SelectDownloadOptionsListener {
        void onOptionSelected(RawDownloadOption option);
    }
}
