package com.lorravio.omsdk.modules.videomovie.independent;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.modules.videomovie.VideoFlow;
import com.lorravio.omsdk.modules.videomovie.transitionvideo.SelectTransitionVideoActivity;
import com.lorravio.omsdk.modules.videomovie.transitionvideo.TitleTransitionVideoActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The edited movie (a trimmed clip, a whole one and a title card) exports to one mp4 as long as the edit. */
@RunWith(RobolectricTestRunner.class)
public class VideoExportTest {
    @Test
    public void exportIsAsLongAsTheEdit() throws Exception {
        Activity clip = VideoFlow.pickTwo(VideoFlow.openPicker());
        String movieId = clip.getIntent().getStringExtra("movie_id");
        clip.findViewById(R.id.iv_add_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_transition_video).performClick();
        Activity themes = VideoFlow.await(SelectTransitionVideoActivity.class);
        ((RecyclerView) themes.findViewById(R.id.rcv_video)).getChildAt(1).performClick();
        Activity title = VideoFlow.await(TitleTransitionVideoActivity.class);
        title.findViewById(R.id.tv_confirm).performClick(); // no title typed: the card as it is
        VideoFlow.back(themes, title);
        AppStart.settle(300);
        VideoFlow.back(clip, themes);
        clip.findViewById(R.id.tv_done).performClick();

        Activity editor = VideoFlow.await(VideoActivity.class);
        editor.findViewById(R.id.iv_export).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 240 && progress.isShowing(); i++) AppStart.settle(500);
        assertFalse("export did not end", progress.isShowing());

        DidianDraftModel draft = VideoFlow.stored(movieId);
        assertTrue(draft.hasExportVideo);
        assertEquals(3, draft.videos.size());
        assertEquals(13500, draft.getTotalVideoDuration(), 300);
        assertEquals(draft.getTotalVideoDuration(), org.wysaid.view.b.a().a(draft.generateVideoUrl), 300);
        assertTrue(new File(draft.generateVideoUrl).isFile());
    }
}
