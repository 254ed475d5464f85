package com.zentaza.sound.ui.activities;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.Toast;

import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.databinding.ActivityCopyrightsBinding;

import okhttp3.FormBody;

/**
 * Copyright notice form, sent to the API's copyright/insert as form fields "name", "email", "link"
 * and "message". The time of the last accepted notice is kept under Config.PREFS_LAST_COPYRIGHT.
 */
public class CopyrightsActivity extends Activity {

    private ActivityCopyrightsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_copyrights);

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSend.setOnClickListener(v -> {
            String name = binding.etxtName.getText().toString().trim();
            String email = binding.etxtEmail.getText().toString().trim();
            String link = binding.etxtLink.getText().toString().trim();
            String message = binding.etxtMessage.getText().toString().trim();
            // Trimming comes first, so a field holding only spaces counts as empty and blocks the
            // send.
            if (name.isEmpty() || email.isEmpty() || link.isEmpty() || message.isEmpty()) {
                Toast.makeText(this, "Lütfen tüm alanları doldurun.", Toast.LENGTH_SHORT).show();
                return;
            }
            // send calls getPreferences on this activity, so the time is stored in this screen's
            // own preferences file, not in the feedback screen's.
            FeedbacksActivity.send(this, Config.PREFS_LAST_COPYRIGHT, ApiClient.apiRoutes().sendCopyright(new FormBody.Builder()
                    .add("name", name)
                    .add("email", email)
                    .add("link", link)
                    .add("message", message)
                    .build()));
        });
    }
}
