/*
 * Binds the settings rows to MainActivity's preferences. init reads each stored value with
 * Config's default as fallback, then wires changes straight back. The download-only-on-Wi-Fi box
 * saves on every toggle. The folder rows start SelectFolderActivity for a result, and
 * onActivityResult stores the returned path. The two clear buttons empty database tables through
 * PM.db().
 */
package com.zentaza.sound.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.databinding.FragmentConfigBinding;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.activities.SelectFolderActivity;
import com.zentaza.sound.ui.core.BaseMusicFragment;

/**
 * Settings screen. Values are stored in MainActivity's preferences under Config's keys; a folder
 * is picked in SelectFolderActivity, which hands it back as the "path" extra.
 */
public class ConfigFragment extends BaseMusicFragment<FragmentConfigBinding, MainActivity> {

    /**
     * The request codes tell onActivityResult which row started the picker. They must differ.
     */
    private static final int REQUEST_MUSIC_DIR = 1;
    private static final int REQUEST_VIDEO_DIR = 2;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_config;
    }

    @Override
    public boolean init() {
        // getPreferences is this activity's own preference file, so other readers of these keys
        // must use MainActivity's preferences as well.
        SharedPreferences p = activity().getPreferences(Context.MODE_PRIVATE);
        // The Config default is shown until a folder has been picked.
        binding().txtMusicDir.setText(p.getString(Config.PREFS_DOWNLOAD_MUSIC_DIR, Config.DEFAULT_MUSIC_DIR));
        binding().txtVideoDir.setText(p.getString(Config.PREFS_DOWNLOAD_VIDEO_DIR, Config.DEFAULT_VIDEO_DIR));
        binding().chkOnlyWifi.setChecked(p.getBoolean(Config.PREFS_ONLY_WIFI, false));

        binding().txtMusicDir.setOnClickListener(v ->
                startActivityForResult(new Intent(activity(), SelectFolderActivity.class), REQUEST_MUSIC_DIR));
        binding().txtVideoDir.setOnClickListener(v ->
                startActivityForResult(new Intent(activity(), SelectFolderActivity.class), REQUEST_VIDEO_DIR));
        // Saved on each toggle. apply writes in the background without blocking the UI.
        binding().chkOnlyWifi.setOnCheckedChangeListener((button, checked) ->
                p.edit().putBoolean(Config.PREFS_ONLY_WIFI, checked).apply());

        binding().btnClearSearchHistory.setOnClickListener(v -> {
            PM.db().clearSearchHistories();
            Toast.makeText(activity(), "Arama geçmişi temizlendi.", Toast.LENGTH_SHORT).show();
        });
        binding().btnClearPlayCounts.setOnClickListener(v -> {
            PM.db().clearSongPlayCounts();
            Toast.makeText(activity(), "Dinlenme sayıları temizlendi.", Toast.LENGTH_SHORT).show();
        });
        return false;
    }

    /**
     * Stores the picked folder under the key of the row that asked for it. A cancelled pick
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed with its back button finishes without a result, so it arrives here as
        // cancelled and is ignored.
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("path") == null) {
            return;
        }
        String path = data.getStringExtra("path");
        SharedPreferences.Editor editor = activity().getPreferences(Context.MODE_PRIVATE).edit();
        // The stored value and the shown text are updated together. Any other request code applies
        // an empty edit.
        if (requestCode == REQUEST_MUSIC_DIR) {
            editor.putString(Config.PREFS_DOWNLOAD_MUSIC_DIR, path);
            binding().txtMusicDir.setText(path);
        } else if (requestCode == REQUEST_VIDEO_DIR) {
            editor.putString(Config.PREFS_DOWNLOAD_VIDEO_DIR, path);
            binding().txtVideoDir.setText(path);
        }
        editor.apply();
    }
}
