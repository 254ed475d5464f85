package com.zentaza.sound.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.widget.Toast;

import com.zentaza.sound.Config;
import com.zentaza.sound.R;
import com.zentaza.sound.api.ApiClient;
import com.zentaza.sound.api.responses.MessageResponse;
import com.zentaza.sound.databinding.ActivityFeedbacksBinding;

import okhttp3.FormBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feedback form, sent to the API's feedback/insert as form fields "email" and "message". The time
 * of the last feedback that the server accepted is kept under Config.PREFS_LAST_FEEDBACK.
 */
public class FeedbacksActivity extends Activity {
    private ActivityFeedbacksBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feedbacks);

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSend.setOnClickListener(v -> {
            String email = binding.etxtEmail.getText().toString().trim();
            String message = binding.etxtMessage.getText().toString().trim();
            if (email.isEmpty() || message.isEmpty()) {
                Toast.makeText(this, "Lütfen tüm alanları doldurun.", Toast.LENGTH_SHORT).show();
                return;
            }
            send(this, Config.PREFS_LAST_FEEDBACK, ApiClient.apiRoutes().sendFeedback(new FormBody.Builder()
                    .add("email", email)
                    .add("message", message)
                    .build()));
        });
    }

    /**
     * Sends a form. On success the time is stored under prefsKey and the screen closes; the
     * server's message is shown either way.
     */
    static void send(Activity activity, String prefsKey, Call<MessageResponse> call) {
        // Activity.getPreferences uses a file named after the calling activity, so each screen
        // that passes itself keeps its own timestamp under prefsKey.
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so toast and finish can be called directly.
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                MessageResponse body = response.body();
                // Retrofit gives a null body for non-2xx replies, so the HTTP code, for example
                // 500, goes into the toast and nothing is stored.
                if (body == null) {
                    Toast.makeText(activity, "Form gönderilemedi (" + response.code() + ")", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(activity, body.message, Toast.LENGTH_LONG).show();
                // A reply with success false still shows its message but leaves the screen open
                // and stores no time, so the user can edit and send again.
                if (body.success) {
                    preferences.edit().putLong(prefsKey, System.currentTimeMillis()).apply();
                    activity.finish();
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {
                // Network failures and unreadable replies end here; nothing is stored and the
                // screen stays open.
                Toast.makeText(activity, "Sunucu ile bağlantı kurulamadı. Lütfen internetinizi kontrol edin veya daha sonra deneyin!", Toast.LENGTH_LONG).show();
            }
        });
    }
}
