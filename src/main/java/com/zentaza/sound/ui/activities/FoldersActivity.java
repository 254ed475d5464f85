/*
 * Browses storage one folder at a time. openFolder sets currentFolder, shows its path and gives
 * the adapter the filtered, sorted entries from listFolder. Taps arrive through the adapter
 * listener, which goes up a folder, opens one, plays a song or shows a video, and the options menu
 * gets its Song from songOf. Every action after onCreate works on currentFolder, the last folder
 * opened.
 */
package com.zentaza.sound.ui.activities;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.dataloaders.SongLoader;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.databinding.ActivityFoldersBinding;
import com.zentaza.sound.ui.adapters.FolderAdapter;
import com.zentaza.sound.ui.core.BaseMusicActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Folder browser over the phone's storage: subfolders, MP3 and MP4 files. With the extra "videos"
 * it opens in the video folder and lists only subfolders and MP4 files. An MP3 plays with the
 * songs of its folder as the list, an MP4 plays in VideoPlayerActivity.
 */
public class FoldersActivity extends BaseMusicActivity {
    private ActivityFoldersBinding binding;
    private FolderAdapter folderAdapter;
    private boolean isShowingVideos;
    private File currentFolder;

    @Override
    protected void onCreate() {
        isShowingVideos = getIntent().getBooleanExtra("videos", false);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_folders);

        folderAdapter = new FolderAdapter(isShowingVideos, this, new FolderAdapter.FolderClickListener() {
            @Override
            public void onClick(File file) {
                // A null file is the row that goes up one folder.
                if (file == null) {
                    // getParentFile is null only for a path with no parent, such as /, so the up
                    // row is ignored there.
                    if (currentFolder.getParentFile() != null) {
                        openFolder(currentFolder.getParentFile());
                    }
                } else if (file.isDirectory()) {
                    openFolder(file);
                } else if (isMp3(file)) {
                    playSong(file);
                } else {
                    VideoPlayerActivity.showRemoteVideo(FoldersActivity.this, Uri.fromFile(file).toString(), 0);
                }
            }

            @Override
            public void onOptions(File file, View optionView) {
                // The song menu applies to MP3 files only.
                if (file != null && isMp3(file)) {
                    // songOf returns null after showing its own toast, and the menu is then
                    // skipped.
                    Song song = songOf(file);
                    if (song != null) {
                        PM.showMenuForSong(FoldersActivity.this, optionView, song, false);
                    }
                }
            }
        });
        binding.RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.RecyclerView.setAdapter(folderAdapter);
        binding.btnBack.setOnClickListener(v -> finish());

        // Video mode starts in the saved video folder, read from the main activity's preferences
        // with Config.DEFAULT_VIDEO_DIR as the fallback; music mode starts at the external storage
        // root.
        String startFolder = isShowingVideos
                ? PM.get().mainActivity.getPreferences(Context.MODE_PRIVATE).getString(Config.PREFS_DOWNLOAD_VIDEO_DIR, Config.DEFAULT_VIDEO_DIR)
                : Environment.getExternalStorageDirectory().getAbsolutePath();
        openFolder(new File(startFolder));

        setPlayerView(binding.SmallPlayer);
    }

    private void openFolder(File folder) {
        currentFolder = folder;
        binding.txtPath.setText(folder.getAbsolutePath());
        // MP4 files pass in music mode too, so music mode lists folders, MP3 files and MP4 files.
        folderAdapter.setFiles(listFolder(folder, file -> file.isDirectory()
                || file.getName().toLowerCase().endsWith(".mp4")
                || (!isShowingVideos && isMp3(file))));
    }

    /**
     * The folder's visible entries that pass the filter, subfolders first, each group by name. An
     * unreadable folder gives an empty list.
     */
    static ArrayList<File> listFolder(File folder, FileFilter filter) {
        // Hidden entries are dropped before the filter runs; listFiles returns null for an
        // unreadable folder, which is handled below.
        File[] files = folder.listFiles(file -> !file.isHidden() && filter.accept(file));
        ArrayList<File> sorted = new ArrayList<>();
        if (files != null) {
            Collections.addAll(sorted, files);
        }
        // Folders sort before files, then names compare ignoring case: [b.mp3, Music/, a.mp4,
        // docs/] becomes [docs/, Music/, a.mp4, b.mp3].
        Collections.sort(sorted, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        return sorted;
    }

    private static boolean isMp3(File file) {
        return file.getName().toLowerCase().endsWith(".mp3");
    }

    /**
     * The media store's song for the file, or one read from the file's own tags when the media
     * store does not know it; null when neither works.
     */
    private Song songOf(File file) {
        Song song = SongLoader.getSongFromPath(file.getAbsolutePath(), this);
        // Only the data URL decides the fallback; a song found by the media store is returned
        // unchanged.
        if (song.getDataUrl() != null) {
            return song;
        }
        try {
            return SongLoader.songFromFile(file.getAbsolutePath()).setDataUrl(file.getAbsolutePath());
        } catch (RuntimeException e) {
            Toast.makeText(this, "Bu dosya okunamıyor.", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Plays the media store's songs of the current folder from the tapped one, or the tapped file
     * alone when the media store does not list it.
     */
    private void playSong(File file) {
        Song song = songOf(file);
        if (song == null) {
            return;
        }
        ArrayList<Song> songs = new ArrayList<>();
        int position = -1;
        // The folder path gets a trailing slash for the query. Each song is added in loader order;
        // when its data URL equals the tapped path, position takes the list size before the add,
        // so tapping y in [x, y, z] gives 1.
        for (long id : SongLoader.getSongListInFolder(this, currentFolder.getAbsolutePath() + "/")) {
            Song s = SongLoader.getSongForID(this, id);
            if (file.getAbsolutePath().equals(s.getDataUrl())) {
                position = songs.size();
            }
            songs.add(s);
        }
        // When there is no match, such as a file the media store has not indexed, position stays
        // -1 and the list becomes only the songOf result, at 0.
        if (position == -1) {
            songs.clear();
            songs.add(song);
            position = 0;
        }
        PM.getManager().playList(null, songs, position);
    }

    @Override
    public void onSongDeleted(Song song, boolean success) {
        // Reloads the current folder on the main thread, whatever thread reports the deletion; the
        // success flag is not read, so the list refreshes either way.
        runOnUiThread(() -> openFolder(currentFolder));
    }
}
