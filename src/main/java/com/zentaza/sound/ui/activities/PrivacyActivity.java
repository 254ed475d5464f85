/*
 * A plain Activity that only sets the privacy layout. Unlike the music screens, it does not extend
 * BaseMusicActivity.
 */
package com.zentaza.sound.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.zentaza.sound.R;

/**
 * Shows the privacy policy text (R.string.privacy_policy) in a scrollable view.
 */
public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
