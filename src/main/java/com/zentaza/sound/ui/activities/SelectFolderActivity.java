/*
 * Lets the user walk the folder tree, starting at external storage, and return one folder.
 * openFolder is the only place that changes currentFolder, the shown path and the adapter rows, so
 * these three always agree. The up row comes from the adapter as a null file. Select returns the
 * folder currently open, not a tapped row.
 */
package com.zentaza.sound.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zentaza.sound.R;
import com.zentaza.sound.databinding.ActivitySelectFolderBinding;
import com.zentaza.sound.ui.adapters.FolderAdapter;

import java.io.File;

/**
 * Folder picker that starts at the phone's storage. The chosen folder comes back as the result's
 * extra "path", ending with a slash like Config's default folders.
 */
public class SelectFolderActivity extends Activity {
    private ActivitySelectFolderBinding binding;
    private FolderAdapter folderAdapter;
    /**
     * Null until the openFolder call at the end of onCreate. The click handlers depend on it being
     * set by then.
     */
    private File currentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_folder);

        folderAdapter = new FolderAdapter(true, false, this, new FolderAdapter.FolderClickListener() {
            @Override
            public void onClick(File file) {
                // A null file is the row that goes up one folder.
                if (file == null) {
                    // At the filesystem root getParentFile is null, so the up row does nothing
                    // there.
                    if (currentFolder.getParentFile() != null) {
                        openFolder(currentFolder.getParentFile());
                    }
                } else {
                    openFolder(file);
                }
            }

            @Override
            public void onOptions(File file, View optionView) {
                // Options are hidden in this list.
            }
        });
        binding.RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.RecyclerView.setAdapter(folderAdapter);

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSelect.setOnClickListener(v -> {
            // A trailing slash is added: "/storage/emulated/0" is returned as
            // "/storage/emulated/0/".
            setResult(RESULT_OK, new Intent().putExtra("path", currentFolder.getAbsolutePath() + "/"));
            finish();
        });

        // The first folder shown. The user can still go up past it to its parents.
        openFolder(Environment.getExternalStorageDirectory());
    }

    private void openFolder(File folder) {
        currentFolder = folder;
        binding.txtPath.setText(folder.getAbsolutePath());
        // The File::isDirectory filter keeps plain files out, so every row is a folder the user
        // can open.
        folderAdapter.setFiles(FoldersActivity.listFolder(folder, File::isDirectory));
    }
}
