/*
 * Shows a retry screen while the device is offline. Tapping anywhere on it checks the network.
 * When connected, it shows a success message, has MainActivity fetch config, and then loads the
 * banner ad and switches to the fragment type given to setFragmentType, which defaults to search.
 * When still offline, each tap increments counter and shows the new value.
 */
package com.zentaza.sound.ui.fragments;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zentaza.sound.R;
import com.zentaza.sound.backend.PM;
import com.zentaza.sound.databinding.FragmentInternetBinding;
import com.zentaza.sound.ui.activities.MainActivity;
import com.zentaza.sound.ui.controllers.FragmentController;

public class InternetFragment extends Fragment {
    private FragmentInternetBinding binding;
    private View rootView = null;
    private MainActivity mainActivity;
    /**
     * Starts at 1 and is pre-incremented, so the first failed tap shows 2.
     */
    private int counter = 1;
    FragmentController.FragmentType fragmentType = FragmentController.FragmentType.SEARCH_FRAGMENT;


    public InternetFragment setFragmentType(FragmentController.FragmentType type) {
        this.fragmentType = type;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_internet, container, false);
        rootView = binding.getRoot();
        mainActivity = (MainActivity) getActivity();

        rootView.setOnClickListener(v -> {
            if (PM.isNetworkConnected()) {
                binding.txtMsg.setTextColor(Color.parseColor("#00FF00"));
                binding.txtMsg.setText("İnternete bağlanıldı!");
                binding.txtRetry.setVisibility(View.GONE);

                // The banner ad load and the fragment switch run inside the callback passed to
                // fetchConfig, not right after this call.
                mainActivity.fetchConfig(() -> {
                    mainActivity.loadBannerAd();
                    PM.fm().setActiveFragment(fragmentType);
                });
            } else {
                binding.txtMsg.setText("İnternete bağlanılamadı. (" + ++counter + ")");
            }
        });
        return rootView;
    }


}
