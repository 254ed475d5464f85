/*
 * Lists the phone's playlists and lets the user play, open, create, rename or delete them. Every
 * change is written through SongUtils and then announced with one of PM's notify calls. This
 * activity is also a subscriber, so those calls come back to the onPlaylist callbacks, and each
 * one reloads the whole list on the UI thread. askName is the only way a name gets in, and it
 * never passes an empty or whitespace-only name to its listener. Playing reads the songs from
 * PlaylistSongLoader each time, so it always uses the stored contents.
 */
package com.zentaza.sound.ui.activities;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.dataloaders.PlaylistSongLoader;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.PlaylistType;
import com.zentaza.sound.backend.utils.SongUtils;
import com.zentaza.sound.databinding.ActivityPlaylistsBinding;
import com.zentaza.sound.ui.adapters.PlaylistAdapter;
import com.zentaza.sound.ui.core.BaseMusicActivity;
import com.zentaza.sound.ui.dialogs.AreYouSureDialog;

import java.util.ArrayList;

/**
 * The phone's playlists with their song counts. A tap opens one; its options play, rename or
 * delete it, and the add button creates one. Each change is told to the subscribers through PM,
 * and this screen reloads on those callbacks and whenever it comes back to the front.
 */
public class PlaylistsActivity extends BaseMusicActivity {
    private ActivityPlaylistsBinding binding;
    private PlaylistAdapter playlistAdapter;

    @Override
    protected void onCreate() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_playlists);

        // The adapter reports three separate row actions: the row tap, the row's play control and
        // its options anchor view.
        playlistAdapter = new PlaylistAdapter(this, new PlaylistAdapter.PlaylistClickListener() {
            @Override
            public void onPlaylistClicked(Playlist playlist) {
                PM.showPlaylist(PlaylistsActivity.this, playlist);
            }

            @Override
            public void onPlaylistPlayed(Playlist playlist) {
                playPlaylist(playlist);
            }

            @Override
            public void onPlaylistOptionsClicked(Playlist playlist, View v) {
                showOptions(playlist, v);
            }
        });
        binding.RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.RecyclerView.setAdapter(playlistAdapter);

        binding.btnBack.setOnClickListener(v -> finish());
        // The new playlist gets the id SongUtils returns. The notification makes this screen
        // reload through onPlaylistChanged, so no refresh call is needed here.
        binding.btnAdd.setOnClickListener(v -> askName("Yeni Çalma Listesi", "", name -> {
            long id = SongUtils.createPlaylist(this, name);
            PM.notifyPlaylistChanged(new Playlist(id, name, PlaylistType.OFFLINE));
        }));
    }

    /**
     * Song counts change while other screens are open, e.g. after the playlist is edited.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPlaylists();
    }

    private void refreshPlaylists() {
        // Replaces the adapter's data with the full stored list each time, so counts and names
        // never drift from storage.
        playlistAdapter.refreshPlaylists(SongUtils.getPlaylists(this));
    }

    private void playPlaylist(Playlist playlist) {
        // Runs a synchronous query on the calling thread, here the UI thread.
        ArrayList<Song> songs = PlaylistSongLoader.getSongsInPlaylist(this, playlist.getId());
        if (songs.isEmpty()) {
            Toast.makeText(this, "Bu çalma listesinde şarkı yok.", Toast.LENGTH_SHORT).show();
        } else {
            // Always starts at the first song, index 0, unlike a song tap on the playlist screen.
            PM.getManager().playList(playlist, songs, 0);
        }
    }

    private void showOptions(Playlist playlist, View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        // The item ids 0, 1 and 2 must match the switch cases below. The order values fix the menu
        // order.
        menu.getMenu().add(Menu.NONE, 0, 0, "Çal");
        menu.getMenu().add(Menu.NONE, 1, 1, "Yeniden Adlandır");
        menu.getMenu().add(Menu.NONE, 2, 2, "Sil");
        menu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0:
                    playPlaylist(playlist);
                    break;
                case 1:
                    askName("Yeniden Adlandır", playlist.getName(), name -> {
                        SongUtils.renamePlaylist(this, playlist.getId(), name);
                        // Subscribers receive the playlist with its new name. This screen reloads
                        // through onPlaylistRenamed.
                        PM.notifyPlaylistRenamed(playlist.setName(name), true);
                    });
                    break;
                case 2:
                    // The delete and its notification live in the dialog's callback, so nothing is
                    // removed unless the dialog runs it.
                    new AreYouSureDialog(this, () -> {
                        SongUtils.deletePlaylist(this, playlist.getId());
                        PM.notifyPlaylistRemoved(playlist, true);
                    }).setTitle("\"" + playlist.getName() + "\" çalma listesi silinsin mi?").setButton("Sil").show();
                    break;
            }
            // Returning true marks every item click as handled.
            return true;
        });
        menu.show();
    }

    /**
     * Asks for a playlist name; an empty name is refused.
     */
    private void askName(String title, String text, NameListener listener) {
        // Prefilled with the current name when renaming, and with "" when creating. setSingleLine
        // keeps newlines out of names.
        EditText input = new EditText(this);
        input.setSingleLine();
        input.setText(text);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("Tamam", (dialog, which) -> {
                    // Trimmed first, so "  Rock  " is stored as "Rock" and "   " counts as empty.
                    // The positive button still closes the dialog, so an empty name ends with the
                    // toast and nothing else.
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) {
                        Toast.makeText(this, "Lütfen bir isim girin.", Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onName(name);
                    }
                })
                .setNegativeButton("İptal", null)
                .show();
    }

    /**
     * One-method callback, so askName's callers can pass lambdas.
     */
    private interface NameListener {
        void onName(String name);
    }

    @Override
    public void onPlaylistChanged(Playlist playlist) {
        // runOnUiThread lets every playlist callback arrive from any thread. If it is already on
        // the UI thread, the refresh runs at once.
        runOnUiThread(this::refreshPlaylists);
    }

    @Override
    public void onPlaylistRenamed(Playlist playlist, boolean success) {
        runOnUiThread(this::refreshPlaylists);
    }

    @Override
    public void onPlaylistRemoved(Playlist playlist, boolean success) {
        runOnUiThread(this::refreshPlaylists);
    }

    @Override
    public void onSongAddedToPlaylist(Song song, Playlist playlist, boolean success) {
        // Adding a song changes a playlist's count, so the list is reloaded even though no
        // playlist was created or renamed.
        runOnUiThread(this::refreshPlaylists);
    }
}
