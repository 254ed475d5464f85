/*
 * Builds the music home screen. init wires six tiles: three open playlists through
 * PM.showPlaylist, and three start PlaylistsActivity or FoldersActivity. It then shows two badges
 * from counts that init reads from the activity's private SharedPreferences under the unvisited
 * MP3 and MP4 keys, and a count of zero or less hides its badge. The playback and download
 * callbacks inherited from BaseMusicFragment have empty bodies, so this screen changes only in
 * response to taps.
 */
package com.zentaza.sound.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.PlaylistType;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.FragmentMusicsBinding;
import com.zentaza.sound.ui.activities.FoldersActivity;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.PlaylistsActivity;
import com.zentaza.sound.ui.core.BaseMusicFragment;

public class MusicsFragment
        extends BaseMusicFragment<FragmentMusicsBinding, MainActivity> {

    /**
     * Layout resource for this fragment; the generated FragmentMusicsBinding class follows data
     * binding's naming for fragment_musics.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_musics;
    }

    /**
     * DefaultLocale is suppressed because String.format is called without a Locale, so %d uses the
     * device's default locale. All listeners are registered before the badges are set, and they
     * only run on later taps. Returns true once setup is done.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public boolean init() {
        // Each playlist tile builds a fresh Playlist from a fixed Config id, a display title and
        // PlaylistType.OFFLINE, and hands it to PM.showPlaylist with the activity as context.
        binding().AllMusics.setOnClickListener(view -> {
            PM.showPlaylist(activity(), new Playlist(Config.PLAYLIST_ALL_ID, "Tüm Müzikler", PlaylistType.OFFLINE));
        });
        binding().RecentMusics.setOnClickListener(view -> {
            // Hides this fragment's badge at the tap. It stays hidden until init runs again and
            // finds a positive count.
            binding().newMusicCounter.setText("");
            binding().newMusicCounter.setVisibility(View.GONE);
            SharedPreferences pref =
                    activity().getPreferences(Context.MODE_PRIVATE);
            int unvisitedCount = pref.getInt(Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT, 0);
            if (unvisitedCount > 0) {
                if ((unvisitedCount / 10) <= 0) {
                    activity().binding.newMusicCounter.setText(String.format(" %d ", unvisitedCount));
                } else {
                    activity().binding.newMusicCounter.setText(String.format("%d", unvisitedCount));
                }
                activity().binding.newMusicCounter.setVisibility(View.VISIBLE);
            } else {
                activity().binding.newMusicCounter.setVisibility(View.GONE);
            }
            // apply writes the zeroed count to disk in the background, but the in-memory
            // preferences hold the new value at once, so a later read in init already sees it.
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT, 0);
            editor.apply();
            PM.showPlaylist(activity(), new Playlist(Config.PLAYLIST_RECENT_ID, "İndirilen Müzikler", PlaylistType.OFFLINE));
        });
        binding().TopMusics.setOnClickListener(view -> {
            PM.showPlaylist(activity(), new Playlist(Config.PLAYLIST_TOP_ID, "En Çok Oynatılan Müzikler", PlaylistType.OFFLINE));
        });
        binding().AllVideos.setOnClickListener(view -> {
            binding().newVideoCounter.setText("");
            binding().newVideoCounter.setVisibility(View.GONE);
            SharedPreferences pref =
                    activity().getPreferences(Context.MODE_PRIVATE);
            int unvisitedCount = pref.getInt(Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT, 0);
            if (unvisitedCount > 0) {
                if ((unvisitedCount / 10) <= 0) {
                    activity().binding.newMusicCounter.setText(String.format(" %d ", unvisitedCount));
                } else {
                    activity().binding.newMusicCounter.setText(String.format("%d", unvisitedCount));
                }
                activity().binding.newMusicCounter.setVisibility(View.VISIBLE);
            } else {
                activity().binding.newMusicCounter.setVisibility(View.GONE);
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt(Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT, 0);
            editor.apply();
            // Starts FoldersActivity with the boolean extra "videos" set to true. The Folders tile
            // below starts the same activity without that extra.
            Intent intent = new Intent(activity(), FoldersActivity.class);
            intent.putExtra("videos", true);
            activity().startActivity(intent);
        });
        binding().Playlists.setOnClickListener(view -> {
            Intent intent = new Intent(activity(), PlaylistsActivity.class);
            activity().startActivity(intent);
        });
        binding().Folders.setOnClickListener(view -> {
            Intent intent = new Intent(activity(), FoldersActivity.class);
            activity().startActivity(intent);
        });
        // The counts are read once per init, so the badges show the stored values at that moment.
        // Afterwards only the tap handlers change them.
        SharedPreferences pref =
                activity().getPreferences(Context.MODE_PRIVATE);
        int unvisitedCount = pref.getInt(Config.PREFS_UNVISITED_MP3_DOWNLOAD_COUNT, 0);
        if (unvisitedCount > 0) {
            // unvisitedCount / 10 <= 0 holds only for counts 1 to 9. Those get a space on each side
            // so a single digit fills the badge like two digits do: 7 shows " 7 ", 12 shows "12".
            if ((unvisitedCount / 10) <= 0) {
                binding().newMusicCounter.setText(String.format(" %d ", unvisitedCount));
            } else {
                binding().newMusicCounter.setText(String.format("%d", unvisitedCount));
            }
            binding().newMusicCounter.setVisibility(View.VISIBLE);
        } else {
            binding().newMusicCounter.setVisibility(View.GONE);
        }

        // Same rule for the second count and the video badge. A missing key reads as the default 0
        // and hides the badge, so 3 shows " 3 " and 0 shows nothing.
        unvisitedCount = pref.getInt(Config.PREFS_UNVISITED_MP4_DOWNLOAD_COUNT, 0);
        if (unvisitedCount > 0) {
            if ((unvisitedCount / 10) <= 0) {
                binding().newVideoCounter.setText(String.format(" %d ", unvisitedCount));
            } else {
                binding().newVideoCounter.setText(String.format("%d", unvisitedCount));
            }
            binding().newVideoCounter.setVisibility(View.VISIBLE);
        } else {
            binding().newVideoCounter.setVisibility(View.GONE);
        }

        // SavedContainer is hidden only in music player mode. Otherwise this method leaves its
        // visibility as the layout sets it.
        if (Config.isMusicPlayerMode()) {
            binding().SavedContainer.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * No work here; all setup happens in init.
     */
    @Override
    public void execution() {


    }

    /**
     * Returns true unconditionally.
     */
    @Override
    public boolean ready() {
        return true;
    }

    /**
     * Player, download, playlist, rename and delete callbacks from BaseMusicFragment. Each body is
     * empty, so none of these events changes this screen.
     */
    @Override
    public void playCurrent(int mediaPosition, Song aSong) {

    }

    @Override
    public void playNext(int mediaPosition, Song aSong) {

    }

    @Override
    public void playPrevious(int mediaPosition, Song aSong) {

    }

    @Override
    public void updatePlayState(int playState) {

    }

    @Override
    public void onSongDownloadStatus(SongDownloadStatus songDownloadStatus, String tag) {

    }

    @Override
    public void onSongDownloadProgress(String songTag, int percent) {

    }

    @Override
    public void onPlaylistChanged(Playlist playlist) {

    }

    @Override
    public void onSongRenamed(Song song, boolean renamed) {

    }

    @Override
    public void onSongDeleted(Song song, boolean deleted) {

    }

    /**
     * The lifecycle overrides only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
