/*
 * Plays a video from the "url" extra with a media controller, starting at the "currentPosition"
 * offset, and closes itself when playback completes. showRemoteVideo builds and launches the
 * intent carrying both extras.
 */
package com.zentaza.sound.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zentaza.sound.R;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener{
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        videoView  = findViewById(R.id.videoView);

        String url =null;
        if (getIntent().getExtras() != null) {
                url =getIntent().getExtras().getString("url");
                // getInt yields 0 when the extra is absent, so playback then starts from the
                // beginning.
                int currentPosition=getIntent().getExtras().getInt("currentPosition");
            if(url!=null) {
                MediaController mediaController = new MediaController(this);
                videoView.setMediaController(mediaController);
                videoView.setOnCompletionListener(this);
                videoView.setVideoURI(Uri.parse(url));
                videoView.seekTo(currentPosition);
                videoView.start();
            }
        }

        // Reached with no url when extras are missing or lack "url"; this throws after the layout
        // is already set.
        if (url == null) {
            throw new IllegalArgumentException("Must set url extra paremeter in intent.");
        }

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
     finish();
    }


    public static void showRemoteVideo(Context context, String url, int currentPosition) {
        Intent intent =new Intent(context,VideoPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("currentPosition", currentPosition);
        context.startActivity(intent);

    }

}
