/*
 * Saves a video movie, taps its icon in My movies, and checks that VideoPlayerActivity opens with
 * a timeline of about 10.5 s. The movie must then play on its own past 4 s while the player
 * reports playing.
 */
package com.lorravio.omsdk.modules.videomovie.independent;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.SeekBar;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.videomovie.VideoFlow;
import com.lorravio.omsdk.views.YyPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A saved video movie, tapped in My movies, plays in VideoPlayerActivity from its start. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Test
    public void savedMoviePlays() throws Exception {
        Activity mine = VideoFlow.saveMovie("Played movie");
        VideoFlow.row(mine, "Played movie").findViewById(com.lorravio.app.R.id.fl_icon).performClick();
        Activity player = VideoFlow.await(VideoPlayerActivity.class);
        SeekBar bar = player.findViewById(R.id.seekbar);
        assertEquals(10500, bar.getMax(), 200);

        // Waits up to 300 × 100 ms and stops early once progress passes 4000.
        for (int i = 0; i < 300 && bar.getProgress() < 4000; i++) AppStart.settle(100); // into the second clip
        assertTrue(((YyPlayer) player.findViewById(R.id.yy_player)).isPlayingNow());
        // The upper bound shows playback has not already run to the end; the progress value is the
        // failure message.
        assertTrue(bar.getProgress() + "", bar.getProgress() >= 4000 && bar.getProgress() < bar.getMax());
        AppStart.shot(player, "VideoPlayerActivity");
    }
}
