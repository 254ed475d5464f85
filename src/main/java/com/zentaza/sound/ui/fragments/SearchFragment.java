/*
 * Switches one screen between three views: the history or suggestion list, a loading view, and the
 * result grid. Each path hides the others, so only one shows at a time. Text changes feed
 * showHistory or showSuggestions, and every way of searching goes through search. The two flags
 * connect these paths. isSearching mutes the text watcher while search writes into the box.
 * hasSearched blocks suggestion replies that arrive after a search. Results come from the API as
 * remote songs and are shown in a two-column grid.
 */
package com.zentaza.sound.ui.fragments;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.AutoCompleteCallback;
import com.zentaza.sound.api.callbacks.SearchCallback;
import com.zentaza.sound.api.responses.RawSongData;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.database.models.SearchHistory;
import com.zentaza.sound.backend.models.Song;
import com.zentaza.sound.backend.utils.SongDownloadStatus;
import com.zentaza.sound.databinding.FragmentSearchBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.adapters.HomeInnerPlaylistAdapter;
import com.zentaza.sound.ui.core.BaseMusicFragment;

import java.util.ArrayList;

/**
 * Search screen. An empty box lists the search history; typing lists the suggestions. A tapped
 * entry, the search button or the keyboard's search key searches, and a tapped result opens the
 * song screen.
 */
public class SearchFragment extends BaseMusicFragment<FragmentSearchBinding, MainActivity> {

    /**
     * The ArrayAdapter is backed by this list, so showList changes it in place and then notifies
     * the adapter.
     */
    private ArrayList<String> items = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private HomeInnerPlaylistAdapter resultAdapter;
    /**
     * True while search() writes the query into the box, so that text change asks for no
     * suggestions.
     */
    private boolean isSearching = false;
    /**
     * True from a search until the user types again, so that a late suggestions reply does not
     * cover the results.
     */
    private boolean hasSearched = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public boolean init() {
        // The list's own context carries the layout's dark theme overlay to the rows.
        listAdapter = new ArrayAdapter<>(binding().SuggestionList.getContext(), android.R.layout.simple_list_item_1, items);
        binding().SuggestionList.setAdapter(listAdapter);
        // A tapped history entry or suggestion is searched exactly as written.
        binding().SuggestionList.setOnItemClickListener((parent, view, position, id) -> search(items.get(position)));

        resultAdapter = new HomeInnerPlaylistAdapter(activity()).setGlideRequests(GlideApp.with(this));
        binding().RecyclerView.setLayoutManager(new GridLayoutManager(activity(), 2));
        binding().RecyclerView.setAdapter(resultAdapter);

        binding().etxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable e) {
                // search's own setText must not trigger a suggestion request.
                if (isSearching) {
                    return;
                }
                // Any typing by the user ends the search state, so new suggestion replies may show
                // again.
                hasSearched = false;
                // Whitespace-only text counts as empty and brings back the history.
                if (e.toString().trim().isEmpty()) {
                    showHistory();
                } else {
                    showSuggestions(e.toString());
                }
            }
        });
        binding().etxtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(binding().etxtSearch.getText().toString());
                return true;
            }
            return false;
        });
        // The button and the keyboard's search key send the same box text.
        binding().btnSearch.setOnClickListener(v -> search(binding().etxtSearch.getText().toString()));
        binding().btnClearHistory.setOnClickListener(v -> {
            PM.db().clearSearchHistories();
            // The list is rebuilt from the now-empty table, which also hides the clear button.
            showHistory();
            Toast.makeText(activity(), "Arama geçmişi temizlendi.", Toast.LENGTH_SHORT).show();
        });

        // The screen opens on the history list.
        showHistory();
        return false;
    }

    private void showList(ArrayList<String> list) {
        items.clear();
        items.addAll(list);
        listAdapter.notifyDataSetChanged();
        binding().SuggestionList.setVisibility(View.VISIBLE);
        binding().RecyclerView.setVisibility(View.GONE);
        binding().LoadingView.setVisibility(View.GONE);
    }

    private void showHistory() {
        ArrayList<String> texts = new ArrayList<>();
        for (SearchHistory history : PM.db().getSearchHistories()) {
            texts.add(history.getText());
        }
        showList(texts);
        // The clear button shows only when there is history to clear.
        binding().btnClearHistory.setVisibility(texts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A reply is shown only while the box still holds the text it was asked for and no search has
     * started since, so a late reply does not replace a newer one or the results.
     */
    private void showSuggestions(String text) {
        binding().btnClearHistory.setVisibility(View.GONE);
        ApiClient.getSuggestions(text, new AutoCompleteCallback() {
            @Override
            public void onResult(String status, String query, ArrayList<String> suggestions) {
                // For example, typing "ab" and then "abc": the reply for "ab" arrives while the
                // box holds "abc", so it is dropped.
                if (!hasSearched && query.equals(binding().etxtSearch.getText().toString())) {
                    showList(suggestions);
                }
            }

            @Override
            public void onError(String err) {
            }
        });
    }

    /**
     * Stores the query in the history, then lists the API's songs as remote songs.
     */
    private void search(String text) {
        String query = text.trim();
        // Blank or whitespace-only queries do nothing, so they never reach the history.
        if (query.isEmpty()) {
            return;
        }
        // setText calls the watcher straight away, so the flag must be set before it and cleared
        // after it.
        isSearching = true;
        binding().etxtSearch.setText(query);
        // Puts the cursor after the query, for example at 4 for "rock".
        binding().etxtSearch.setSelection(query.length());
        isSearching = false;
        hasSearched = true;
        // Stored before the request, so a search that fails is still in the history.
        PM.db().insert(new SearchHistory(query));

        // The keyboard is hidden when the manager service is available, so the results are not
        // covered.
        InputMethodManager imm = (InputMethodManager) activity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binding().etxtSearch.getWindowToken(), 0);
        }
        binding().btnClearHistory.setVisibility(View.GONE);
        binding().SuggestionList.setVisibility(View.GONE);
        binding().RecyclerView.setVisibility(View.GONE);
        // Only the loading view stays visible until one of the callbacks below replaces it.
        binding().LoadingView.setVisibility(View.VISIBLE);

        ApiClient.getSearchResult(query, new SearchCallback() {
            @Override
            public void onResult(String status, String message, ArrayList<RawSongData> rawSongs) {
                ArrayList<Song> songs = new ArrayList<>();
                for (RawSongData raw : rawSongs) {
                    // Result songs get no id. They are marked REMOTE with an empty data url and
                    // duration.
                    songs.add(new Song().setYoutubeId(raw.id).setTitle(raw.title).setChannel(raw.channelTitle)
                            .setHighResCoverUrl(raw.artHigh).setLowResCoverUrl(raw.artLow)
                            .setSongDownloadStatus(SongDownloadStatus.REMOTE).setDataUrl("").setDuration(""));
                }
                resultAdapter.setItems(songs);
                binding().LoadingView.setVisibility(View.GONE);
                binding().RecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void enError(String err) {
                // On failure the loading view is hidden and the grid stays hidden, leaving only
                // the toast with the error.
                binding().LoadingView.setVisibility(View.GONE);
                Toast.makeText(activity(), "Arama yapılamadı: " + err, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
