/*
 * Declares, in one place, the player views shared by the portrait and landscape layouts: the seek
 * slider, transport and mode buttons, two progress bars, the cover image, and the title, channel,
 * status and time texts. Both subclasses call the protected constructor, which finds every view by
 * id from the root, so code can use either layout through this type. A view missing from one
 * layout leaves its field null only in that orientation.
 */
package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of fragment_player, shared by its two variants (layout/ and layout-land/): both
 * layouts hold the same ids. FragmentPlayerBindingImpl and FragmentPlayerBindingLandImpl are
 * built by the mapper from the root view's tag.
 */
public abstract class FragmentPlayerBinding extends ViewDataBinding {

    public final com.zentaza.sound.ui.views.Slider barProgress;
    public final TextView btnClosePlayer;
    public final ProgressBar btnDownloadProgress;
    public final TextView btnNext;
    public final TextView btnOpenQueue;
    public final TextView btnOptions;
    /**
     * btnPlayPause and btnSave are ImageViews while the other buttons are TextViews, so callers
     * change the image on those two, not their text.
     */
    public final ImageView btnPlayPause;
    public final TextView btnPrevious;
    public final ProgressBar btnProgress;
    public final TextView btnRepeat;
    public final ImageView btnSave;
    public final TextView btnShuffle;
    public final ImageView imageView;
    public final TextView txtMaxTime;
    public final TextView txtMusicChannel;
    public final TextView txtMusicTitle;
    public final TextView txtSongStatus;
    public final TextView txtTimer;

    /**
     * Protected on an abstract class, so instances come only from the two subclasses; this
     * constructor does every lookup and the subclasses add none.
     */
    protected FragmentPlayerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.barProgress = root.findViewById(R.id.barProgress);
        this.btnClosePlayer = root.findViewById(R.id.btnClosePlayer);
        this.btnDownloadProgress = root.findViewById(R.id.btnDownloadProgress);
        this.btnNext = root.findViewById(R.id.btnNext);
        this.btnOpenQueue = root.findViewById(R.id.btnOpenQueue);
        this.btnOptions = root.findViewById(R.id.btnOptions);
        this.btnPlayPause = root.findViewById(R.id.btnPlayPause);
        this.btnPrevious = root.findViewById(R.id.btnPrevious);
        this.btnProgress = root.findViewById(R.id.btnProgress);
        this.btnRepeat = root.findViewById(R.id.btnRepeat);
        this.btnSave = root.findViewById(R.id.btnSave);
        this.btnShuffle = root.findViewById(R.id.btnShuffle);
        this.imageView = root.findViewById(R.id.imageView);
        this.txtMaxTime = root.findViewById(R.id.txtMaxTime);
        this.txtMusicChannel = root.findViewById(R.id.txtMusicChannel);
        this.txtMusicTitle = root.findViewById(R.id.txtMusicTitle);
        this.txtSongStatus = root.findViewById(R.id.txtSongStatus);
        this.txtTimer = root.findViewById(R.id.txtTimer);
    }
}
