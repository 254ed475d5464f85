/*
 * Shows an online playlist catalogue in a two-column grid. execution requests playlists through
 * ApiClient. On success the callback turns the first result into a featured playlist, puts one
 * header before the rest, appends them all to showables and redraws the adapter; on error it hides
 * the loader and shows a toast. Tapping a playlist item opens it through PM.showPlaylist. onStart,
 * onStop and onPlaylistChanged share the isStarted and refresh flags, so a playlist change that
 * arrives while the fragment is stopped is redrawn on the next start.
 */
package com.zentaza.sound.ui.fragments;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.callbacks.PlaylistsCallback;
import com.zentaza.sound.api.responses.PlaylistsResponse;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.backend.models.Header;
import com.zentaza.sound.backend.models.Playlist;
import com.zentaza.sound.backend.utils.PlaylistType;
import com.zentaza.sound.backend.utils.Showable;
import com.zentaza.sound.databinding.FragmentExploreBinding;
import com.zentaza.sound.ui.GlideApp;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.adapters.HomeGeneralAdapter;
import com.zentaza.sound.ui.core.BaseMusicFragment;

import java.util.ArrayList;

public class ExploreFragment extends BaseMusicFragment<FragmentExploreBinding, MainActivity> {

    private HomeGeneralAdapter recyclerAdapter;
    /**
     * Items handed to the adapter when it is created; execution appends Playlist and Header
     * entries here before notifying the adapter.
     */
    private ArrayList<Showable> showables;
    /**
     * Set when a playlist change arrives while the fragment is stopped; onStart redraws once and
     * clears it.
     */
    public boolean refresh = false;
    private boolean isStarted = false;
    private int counter = 0;


    public ExploreFragment() { }

    @Override
    public void onPlaylistChanged(Playlist playlist) {
        if(isStarted) {
            recyclerAdapter.notifyDataSetChanged();
        } else {
            refresh = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        isStarted = true;
        if(refresh) {
            recyclerAdapter.notifyDataSetChanged();
            refresh = false;
        }
    }

    @Override
    public boolean unSubscribeWhenDestroyed() { return false; }

    @Override
    public boolean init() {
        initRecyclerView();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_explore;
    }

    private void initRecyclerView() {
        showables = new ArrayList<>();
        recyclerAdapter = new HomeGeneralAdapter(activity(), this, showables,  pos ->  {
            // The clicked position indexes the adapter's showables. Only Playlist items
            // open; a header click does nothing.
            Showable s = recyclerAdapter.showables.get(pos);
            if(s instanceof Playlist) {
                PM.showPlaylist(activity(), (Playlist) s);
            }
        })
                .setGlideRequests(GlideApp.with(this));

        binding().HomePlaylistRecyclerView.setAdapter(recyclerAdapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // Featured and header items, and any unknown type, take the full row. Default items take
        // one of two columns, so those items pair up side by side.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (recyclerAdapter.getItemViewType(position)) {
                    case HomeGeneralAdapter.TYPE_FEATURED:
                        return 2;
                    case HomeGeneralAdapter.TYPE_HEADER:
                        return 2;
                    case HomeGeneralAdapter.TYPE_DEFAULT:
                        return 1;
                    default:
                        return 2;
                }
            }
        });

        binding().HomePlaylistRecyclerView.setLayoutManager(manager);
    }



    @Override
    public void execution() {

        ApiClient.getPlaylists(new PlaylistsCallback() {
            @Override
            public void onResult(String message, ArrayList<PlaylistsResponse.SearchPlaylist> playlists) {

                // isFirst marks the featured slot and isHeaderRequested limits the header to a
                // single insert. For example, results A, B and C give [A featured, header, B, C];
                // with span sizes 2, 2, 1 and 1, A and the header fill a row each and B and C
                // share one. A single result gives only the featured item, and an empty result
                // adds nothing.
                boolean isFirst = true;
                boolean isHeaderRequested = false;

                for (PlaylistsResponse.SearchPlaylist item: playlists) {

                    if(isFirst) {

                        // The art URL is a fixed upload path with item.art appended; only this
                        // first item is typed ONLINE_FEATURED.
                        showables.add(
                                new Playlist(item.id, item.yid,  item.name, "http://media.example/api/myt2/app/assets/img/uploads/" + item.art)
                                        .setType(PlaylistType.ONLINE_FEATURED).setExplanation(item.explanation)
                        );
                        isFirst = false;
                    } else {
                        if (!isHeaderRequested) {
                            showables.add(new Header().setTitle("Tüm Listeler"));
                            isHeaderRequested = true;
                        }
                        showables.add(
                                new Playlist(item.id, item.yid,  item.name, "http://media.example/api/myt2/app/assets/img/uploads/" + item.art)
                                        .setExplanation(item.explanation)
                        );
                    }
                }

                // The loader is hidden in both outcomes; the list redraw is posted through
                // runOnUiThread.
                binding().LoadingView.setVisibility(View.GONE);
                activity().runOnUiThread(()-> recyclerAdapter.notifyDataSetChanged());
            }

            @Override
            public void onError(String error) {
                binding().LoadingView.setVisibility(View.GONE);
                // The error text from the callback is shown unchanged.
                Toast.makeText(activity(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getChart(int position, String chartPosition) {
    }

}
