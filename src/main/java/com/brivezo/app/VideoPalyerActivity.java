/*
 * Plays the video whose address arrives in the EXTRA_VIDEO_URI intent extra, full screen in a
 * VideoView with media controls, with this activity as its prepared, completion and error
 * listener. onResume loads and starts the video the first time and resumes it after onPause has
 * paused it; a loading layout shows until onPrepared hides it. Reaching the end of the video or
 * pressing Back stops playback and closes the activity.
 */
package com.brivezo.app;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPalyerActivity extends ActivityBase
        implements OnCompletionListener, OnErrorListener, OnPreparedListener {

    /**
     * The value is a string parsed with Uri.parse in onResume; when it is missing or empty nothing
     * is loaded.
     */
    public static final String EXTRA_VIDEO_URI = "extra_video_uri";
    private VideoView videoView;
    private LinearLayout progressLayout;
    /**
     * Set by onPause when it paused the view and cleared by onResume, so it decides between
     * resuming the current video and loading the URI afresh.
     */
    private AtomicBoolean wasPaused = new AtomicBoolean(false);

    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android
     * .media.MediaPlayer)
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopAndFinish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lib_cias_activity_video_player);

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);
        progressLayout = (LinearLayout) findViewById(R.id.lay_progress);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer
     * , int, int)
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false leaves the error to VideoView's own default handling.
        return false;
    }

    /*
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never reaches super.onKeyDown; stopAndFinish closes the activity itself.
                stopAndFinish();
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
            wasPaused.set(true);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.
     * MediaPlayer)
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        progressLayout.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        String url = getIntent().getStringExtra(EXTRA_VIDEO_URI);
        // Example: on first start wasPaused is false, so a non-empty url shows the progress layout
        // and starts playback; after a pause and return, wasPaused is true and the same video
        // resumes instead of reloading.
        if (wasPaused.get() && videoView != null) {
            videoView.resume();
            wasPaused.set(false);
        } else if (!TextUtil.isEmpty(url) && videoView != null) {
            progressLayout.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    private void stopAndFinish() {
        // stopPlayback releases the player before finish, so nothing keeps playing behind the
        // closing activity.
        videoView.pause();
        videoView.stopPlayback();
        finish();
    }
}
