/*
 * Walks the clip editor end to end on two picked clips, which VideoPickTest shows are a trimmed
 * 3.5 s clip and a 7 s clip. The order screen swaps them, and the divide screen splits the 7 s
 * clip into halves. The third cover is then rotated, and a title card is appended through the
 * theme and title screens. Done opens the editor, and the draft stored under the picker's movie id
 * must hold four parts: three of about 3.5 s, the rotated trimmed clip third, and the rendered
 * card last.
 */
package com.lorravio.omsdk.modules.videomovie.clip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.modules.videomovie.VideoFlow;
import com.lorravio.omsdk.modules.videomovie.independent.VideoActivity;
import com.lorravio.omsdk.modules.videomovie.transitionvideo.SelectTransitionVideoActivity;
import com.lorravio.omsdk.modules.videomovie.transitionvideo.TitleTransitionVideoActivity;
import com.lorravio.omsdk.views.coverflowviewpager.CoverFlowViewPager;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** In the clip editor the clips are reordered by dragging, one is split and one rotated, a title card is added, and Done opens the movie. */
@RunWith(RobolectricTestRunner.class)
public class VideoClipTest {
    @Test
    public void clipsAreReorderedSplitRotatedAndTitled() throws Exception {
        Activity clip = VideoFlow.pickTwo(VideoFlow.openPicker());
        // The id is read now because the stored draft is looked up by it at the very end.
        String movieId = clip.getIntent().getStringExtra("movie_id");

        clip.findViewById(R.id.lly_order).performClick();
        Activity order = VideoFlow.await(VideoClipOrdeerActivity.class);
        GridView grid = order.findViewById(R.id.drag_grid_view);
        // Dragging cell 0 onto cell 1 swaps the clips, so the 7 s clip comes first and the trimmed
        // 3.5 s clip second, as the asserts below check.
        drag(grid, grid.getChildAt(0), grid.getChildAt(1));
        order.findViewById(R.id.tv_done).performClick();
        VideoFlow.back(clip, order);
        // The order screen returns the reordered draft in its result intent under "draftData",
        // read here from the finished activity's shadow.
        DidianDraftModel swapped = (DidianDraftModel) shadowOf(order).getResultIntent().getSerializableExtra("draftData");
        assertEquals(7000, swapped.videos.get(0).duration, 100);
        // Kept so the final draft can be checked for this same trimmed file at its new index.
        String trimmed = swapped.videos.get(1).videoUrl;

        clip.findViewById(R.id.btn_divide).performClick(); // the 7 s clip, now first, splits in the middle
        Activity divide = VideoFlow.await(VideoClipDivideActivity.class);
        AppStart.shot(divide, "VideoClipDivideActivity");
        divide.findViewById(R.id.tv_done).performClick();
        VideoFlow.back(clip, divide);

        ((CoverFlowViewPager) clip.findViewById(R.id.cover)).setSelected(2);
        // After the split the order is 3.5 s, 3.5 s, trimmed 3.5 s, so index 2 selects the trimmed
        // clip. The settle lets the selection take effect before Rotate is pressed.
        AppStart.settle(100);
        clip.findViewById(R.id.btn_rotate).performClick();
        // Two seconds let the rotation finish before the card is added; the stored draft later
        // expects 270 for this clip after this single press.
        AppStart.settle(2000);

        // The right-hand add button opens a dialog whose transition-video entry leads to the theme
        // list; the first theme's title screen then takes "Hello".
        clip.findViewById(R.id.iv_add_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_transition_video).performClick();
        Activity themes = VideoFlow.await(SelectTransitionVideoActivity.class);
        ((RecyclerView) themes.findViewById(R.id.rcv_video)).getChildAt(0).performClick();
        Activity title = VideoFlow.await(TitleTransitionVideoActivity.class);
        ((EditText) title.findViewById(R.id.edt_main_title)).setText("Hello");
        title.findViewById(R.id.tv_confirm).performClick();
        // The screens are backed out innermost first: title to themes, then, after a settle,
        // themes to the clip screen.
        VideoFlow.back(themes, title);
        AppStart.settle(300);
        VideoFlow.back(clip, themes);
        AppStart.shot(clip, "VideoClipActivity");

        clip.findViewById(R.id.tv_done).performClick();
        VideoFlow.await(VideoActivity.class);
        DidianDraftModel draft = VideoFlow.stored(movieId);
        assertEquals(4, draft.videos.size());
        // Indices 0 to 2 are the two split halves and the trimmed clip, each 3500 ms within 150.
        for (int i = 0; i < 3; i++) assertEquals(3500, draft.videos.get(i).duration, 150);
        assertEquals(trimmed, draft.videos.get(2).videoUrl); // the trimmed clip, turned
        assertEquals(270, draft.videos.get(2).rotation);
        VideoPartDraftModel card = draft.videos.get(3); // rendered from the 3 s template with the title
        assertTrue(new File(card.videoUrl).isFile());
        // The card's file must not be named color_plate.mp4, so a newly rendered card was written
        // rather than that file reused.
        assertNotEquals("color_plate.mp4", new File(card.videoUrl).getName());
        assertEquals(3000, card.duration, 200);
    }

    /** Long-presses one cell and drags it onto another, as a finger does. */
    private static void drag(GridView grid, View from, View to) {
        // All three events share one down time so the grid reads them as one gesture. The 5 px
        // offsets land just inside each cell's top-left corner.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        // Idling the main looper runs any pending long-press callback before the move arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held past the long-press time
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
    }
}
