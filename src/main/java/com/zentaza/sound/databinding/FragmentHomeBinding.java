package com.zentaza.sound.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentaza.sound.R;

/**
 * Binding of layout/fragment_home.xml: one field per view the code reads.
 */
public class FragmentHomeBinding extends ViewDataBinding {

    public final ImageView BannerArt;
    public final TextView BannerCloseButton;
    public final TextView BannerContent;
    /**
     * The banner, offer, ad and social boxes are LinearLayouts, so callers can hide a whole group,
     * such as the banner, by setting its visibility.
     */
    public final LinearLayout BannerNotification;
    public final TextView CopyrightButton;
    public final TextView FeedbackButton;
    public final TextView FreeDownloadCount;
    public final TextView PolicyButton;
    public final LinearLayout Pro;
    public final TextView ProContent;
    public final TextView ProTitle;
    public final TextView RateButton;
    public final LinearLayout RewardedAd;
    public final TextView RewardedAdContent;
    public final LinearLayout SocialContainer;
    public final TextView btnConfig;
    public final TextView btnFacebook;
    public final TextView btnYoutube;

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Lookups follow the order of declaration; each is independent, and an id missing from the
        // layout leaves its field null.
        this.BannerArt = root.findViewById(R.id.BannerArt);
        this.BannerCloseButton = root.findViewById(R.id.BannerCloseButton);
        this.BannerContent = root.findViewById(R.id.BannerContent);
        this.BannerNotification = root.findViewById(R.id.BannerNotification);
        this.CopyrightButton = root.findViewById(R.id.CopyrightButton);
        this.FeedbackButton = root.findViewById(R.id.FeedbackButton);
        this.FreeDownloadCount = root.findViewById(R.id.FreeDownloadCount);
        this.PolicyButton = root.findViewById(R.id.PolicyButton);
        this.Pro = root.findViewById(R.id.Pro);
        this.ProContent = root.findViewById(R.id.ProContent);
        this.ProTitle = root.findViewById(R.id.ProTitle);
        this.RateButton = root.findViewById(R.id.RateButton);
        this.RewardedAd = root.findViewById(R.id.RewardedAd);
        this.RewardedAdContent = root.findViewById(R.id.RewardedAdContent);
        this.SocialContainer = root.findViewById(R.id.SocialContainer);
        this.btnConfig = root.findViewById(R.id.btnConfig);
        this.btnFacebook = root.findViewById(R.id.btnFacebook);
        this.btnYoutube = root.findViewById(R.id.btnYoutube);
    }
}
