/*
 * Checks export in two ways. The first builds a movie from two picked clips, inserts a title card
 * after the first, and deletes the 7 s clip. It then exports from the editor and waits for the
 * progress dialog to close. The stored draft must be marked exported and keep two parts of about
 * 6.5 s, and one copy must appear in the DCIM folder. The second test feeds SynthesisVideoDialog
 * two places from separately saved red and blue movies, and checks each gets its own file in its
 * own colour.
 */
package com.lorravio.omsdk.modules.videomovie.independent;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.lorravio.app.AppStart;
import com.lorravio.app.VideoMovies;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.modules.videomovie.VideoFlow;
import com.lorravio.omsdk.modules.videomovie.transitionvideo.SelectTransitionVideoActivity;
import com.lorravio.omsdk.modules.videomovie.transitionvideo.TitleTransitionVideoActivity;
import com.lorravio.omsdk.views.coverflowviewpager.CoverFlowViewPager;
import com.lorravio.omsdk.views.dialog.SynthesisVideoDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The edited movie (a trimmed clip and a title card; the other clip deleted) exports to one mp4 as long as the edit. */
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
        ((CoverFlowViewPager) clip.findViewById(R.id.cover)).setSelected(2); // the 7 s clip, after the card
        AppStart.settle(100);
        ViewPager pages = clip.findViewById(R.id.vp_cover);
        // The delete button is pressed on every page the ViewPager holds, but only the latest
        // confirmation dialog is answered. After Done the draft keeps two parts.
        for (int i = 0; i < pages.getChildCount(); i++) pages.getChildAt(i).findViewById(R.id.iv_video_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        clip.findViewById(R.id.tv_done).performClick();

        Activity editor = VideoFlow.await(VideoActivity.class);
        editor.findViewById(R.id.iv_export).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 240 times at 500 ms, about two minutes, until the dialog closes. The assert
        // after the loop tells a timeout apart from a finished export.
        for (int i = 0; i < 240 && progress.isShowing(); i++) AppStart.settle(500);
        assertFalse("export did not end", progress.isShowing());

        DidianDraftModel draft = VideoFlow.stored(movieId);
        assertTrue(draft.hasExportVideo);
        assertEquals(2, draft.videos.size());
        // The trimmed 3500 ms clip plus the 3000 ms card gives 6500, within 300 ms.
        assertEquals(6500, draft.getTotalVideoDuration(), 300);
        assertEquals(draft.getTotalVideoDuration(), org.wysaid.view.b.a().a(draft.generateVideoUrl), 300);
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // The album copy may appear after the dialog closes. So this waits up to 50 × 100 ms for a
        // file with the prefix, then requires exactly one.
        for (int i = 0; i < 50 && album.list((d, n) -> n.startsWith("Yoya_")).length == 0; i++) AppStart.settle(100);
        assertEquals(1, album.list((d, n) -> n.startsWith("Yoya_")).length); // a copy in the phone's album
    }

    /** A run of several places, as a cartoon movie's video places are exported, writes each place to its own file. */
    @Test
    public void placesOfOneRunExportToTheirOwnFiles() throws Exception {
        Activity home = AppStart.home();
        // Each saved colour source gives a movie with one place; the first movie's biz drives the
        // whole run.
        FilmVideoBiz biz = new FilmVideoBiz(VideoMovies.saved("color=c=red"));
        List<DidianDraftModel> places = Arrays.asList(biz.getMetadataDraftModel().didianList.get(0),
                new FilmVideoBiz(VideoMovies.saved("color=c=blue")).getMetadataDraftModel().didianList.get(0));
        SynthesisVideoDialog progress = new SynthesisVideoDialog(home);
        progress.show();
        // The dialog is shown before the run starts, so the loop below has a showing dialog to
        // wait on.
        progress.startSynthesis(biz, places);
        for (int i = 0; i < 240 && progress.isShowing(); i++) AppStart.settle(500);
        assertFalse("export did not end", progress.isShowing());
        assertNotEquals(places.get(0).generateVideoUrl, places.get(1).generateVideoUrl);
        // Channel 0 of the first output and channel 2 of the second must both exceed 150, so each
        // file holds its own place's colour.
        assertTrue(VideoMovies.rgb(places.get(0).generateVideoUrl, 1)[0] > 150);
        assertTrue(VideoMovies.rgb(places.get(1).generateVideoUrl, 1)[2] > 150);
    }
}
