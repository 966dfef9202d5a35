/*
 * Wraps a VideoView as an item's video component. apply sets its source from src, play and pause
 * drive it, and the mute flag is kept in a field until the prepared MediaPlayer is there to turn
 * it into a volume.
 */
package com.bytedance.sdk.openadsdk.core.ugeno.component.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.core.stats.AdStatsReporter;
import com.xiaomi.ad.mediation.sdk.m7;

import java.util.Map;

/** The "video" component of an item: a VideoView playing its src, muted at first. */
public class VideoComponent extends m7<View> {
    private Map<String, Object> extras;
    private boolean mute = true;
    private MediaPlayer player;

    public VideoComponent(Context context) {
        super(new VideoView(context));
        ((VideoView) v()).setOnPreparedListener(mediaPlayer -> {
            // The player exists only after preparation; keeping it lets later setMute calls reach
            // the volume, and the stored flag is applied now.
            player = mediaPlayer;
            setMute(mute);
        });
    }

    @Override
    protected void apply(String key, String value) {
        if ("src".equals(key)) {
            ((VideoView) v()).setVideoURI(Uri.parse(value));
        }
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void play() {
        ((VideoView) v()).start();
        // Each play call queues a video_play event with the ad_id read from wy() and the extras
        // set earlier, which may be null.
        AdStatsReporter.add("lu_page", "video_play", wy().optString("ad_id"), "extras", extras);
    }

    public void pause() {
        ((VideoView) v()).pause();
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        // Before preparation only the flag changes; after it, both channels get 0 when muted and 1
        // otherwise.
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }
}
