/*
 * Narrows a song list for a SelectableSongAdapter. It builds matches in performFiltering, which
 * Android's Filter runs on a worker thread. publishResults then copies the matches into the
 * adapter's songList on the UI thread.
 */
package com.zentaza.sound.ui.adapters.filters;

import android.widget.Filter;

import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.ui.adapters.SelectableSongAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters the given songs by title, ignoring case; empty text keeps them all. The matches become
 * the adapter's visible songList, while the given list stays whole for the next filter.
 */
public class SelectableSongFilter extends Filter {

    /**
     * The full source list. It is only read, so each new filter starts from every song again.
     */
    private List<Song> songs;
    private SelectableSongAdapter adapter;

    public SelectableSongFilter(List<Song> songs, SelectableSongAdapter adapter) {
        this.songs = songs;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // The text is trimmed and lowercased: "  Rock " becomes "rock" and matches "Rock Anthem".
        // A null constraint counts as empty and keeps every song.
        String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
        ArrayList<Song> matches = new ArrayList<>();
        for (Song song : songs) {
            if (text.isEmpty() || song.getTitle().toLowerCase().contains(text)) {
                matches.add(song);
            }
        }
        FilterResults results = new FilterResults();
        results.values = matches;
        results.count = matches.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // songs must not be the same list object as adapter.songList, or this clear would also
        // empty the source.
        adapter.songList.clear();
        adapter.songList.addAll((List<Song>) results.values);
        adapter.notifyDataSetChanged();
    }
}
