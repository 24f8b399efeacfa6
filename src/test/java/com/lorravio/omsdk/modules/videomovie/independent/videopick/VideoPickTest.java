/*
 * Opens the standalone picker and checks the item count in both tabs. It then picks two clips
 * through VideoFlow.pickTwo and checks the draft stored under the returned movie id. The first
 * part must be trimmed to 3.5 s and the second kept at 7 s, each copied into the draft video
 * folder with a thumbnail file.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.modules.videomovie.VideoFlow;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The standalone picker lists the device's clips (not those under 3 s), trims one and copies both into the movie. */
@RunWith(RobolectricTestRunner.class)
public class VideoPickTest {
    @Test
    public void clipsArePickedTrimmedAndStoredInTheMovie() throws Exception {
        Activity picker = VideoFlow.openPicker();
        RecyclerView all = picker.findViewById(R.id.rcv_local_music);
        assertEquals(2, all.getAdapter().getItemCount()); // the 2 s clip is refused
        picker.findViewById(R.id.rbtn_time).performClick();
        AppStart.settle(100);
        // Looked up and counted again after the tab switch, where the by-day list adds a header
        // row.
        RecyclerView byDay = picker.findViewById(R.id.rcv_local_music);
        assertEquals(3, byDay.getAdapter().getItemCount()); // one day's header and its two clips
        AppStart.settle(1000); // Fresco draws the clips' frames
        AppStart.shot(picker, "VideoPickActivity");

        Activity clip = VideoFlow.pickTwo(picker);
        DidianDraftModel draft = VideoFlow.stored(clip.getIntent().getStringExtra("movie_id"));
        assertEquals(2, draft.videos.size());
        // The first part is the trimmed one, 3500 ms, against the 7000 ms clip kept whole.
        assertEquals(3500, draft.videos.get(0).duration, 100);
        assertEquals(7000, draft.videos.get(1).duration, 100);
        for (int i = 0; i < 2; i++) {
            // Both parts must live in the draft video folder, not at their device paths.
            assertEquals(new File(FilePathManager.DRAFT_VIDEO_PATH), new File(draft.videos.get(i).videoUrl).getParentFile());
            assertTrue(new File(draft.videos.get(i).thumbnailUrl).isFile());
        }
        AppStart.shot(clip, "VideoClipActivity");
    }
}
