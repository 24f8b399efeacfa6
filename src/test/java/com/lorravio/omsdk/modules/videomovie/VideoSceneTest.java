package com.lorravio.omsdk.modules.videomovie;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.videomovie.videopick.VideoPickActivity;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** LorraVio's own picker: its clips (one from each tab) make a video scene, which VideoMovieFragment previews. */
@RunWith(RobolectricTestRunner.class)
public class VideoSceneTest {
    /** Added in a cartoon movie, the scene joins the movie; opening it for editing is refused, as the code does. */
    @Test
    public void pickedClipsMakeAVideoSceneInTheMovie() throws Exception {
        Activity home = AppStart.home();
        VideoFlow.clip("a", 5);
        VideoFlow.clip("b", 7);
        home.findViewById(com.lorravio.app.R.id.btn_create).performClick();
        AppStart.settle(0).findViewById(R.id.rl_cartoon).performClick();
        LorraVioActivity movie = (LorraVioActivity) VideoFlow.await(LorraVioActivity.class);
        movie.findViewById(R.id.iv_add_didian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_scene).performClick();
        VideoFlow.back(movie, pickBoth());

        FilmDesignSceneBiz design = movie.getFilmDesignSceneBiz();
        assertEquals(1, design.getVideoDidainCount());
        DidianDraftModel scene = design.getMetadataDraftModel().didianList.get(design.getMetadataDraftModel().didianList.size() - 1);
        assertClips(scene);
        assertEquals("抱歉！该场景不支持编辑", ShadowToast.getTextOfLatestToast());
    }

    /** Picked outside a movie, the clips open a new LorraVio movie on their video scene, which plays. */
    @Test
    public void videoSceneFragmentPlaysTheClips() throws Exception {
        AppStart.home();
        VideoFlow.clip("a", 5);
        VideoFlow.clip("b", 7);
        AppStart.open(new Intent(RuntimeEnvironment.getApplication(), VideoPickActivity.class).putExtra("movie_id", "m1"));
        pickBoth();
        Activity movie = VideoFlow.await(LorraVioActivity.class);
        AppStart.settle(500);
        assertClips(((LorraVioActivity) movie).getFilmDesignSceneBiz().getMetadataDraftModel().didianList.get(0));

        SeekBar bar = movie.findViewById(R.id.seekbar);
        assertEquals(12000, bar.getMax(), 200);
        movie.findViewById(R.id.iv_play_stop).performClick();
        for (int i = 0; i < 300 && bar.getProgress() < 6000; i++) AppStart.settle(100); // into the second clip
        assertTrue(bar.getProgress() + "", bar.getProgress() >= 6000 && bar.getProgress() < 12000);
        AppStart.shot(movie, "VideoMovieFragment");
    }

    /** In the LorraVio picker: the 5 s clip from the "all" tab, the 7 s one from the "by day" tab, then OK. */
    private static Activity pickBoth() throws Exception {
        Activity picker = VideoFlow.await(VideoPickActivity.class);
        for (int i = 0; i < 100 && picker.findViewById(R.id.rcv_local_music) == null; i++) AppStart.settle(100);
        VideoFlow.tap(picker, "00:05");
        picker.findViewById(R.id.rbtn_time).performClick();
        AppStart.settle(100);
        VideoFlow.tap(picker, "00:07");
        AppStart.shot(picker, "LorraVioVideoPick");
        picker.findViewById(R.id.tv_video_ok).performClick();
        return picker;
    }

    private static void assertClips(DidianDraftModel scene) {
        assertEquals(2, scene.videos.size());
        assertEquals(5000, scene.videos.get(0).duration, 100);
        assertEquals(7000, scene.videos.get(1).duration, 100);
        assertEquals(new File(FilePathManager.DRAFT_VIDEO_PATH), new File(scene.videos.get(1).videoUrl).getParentFile());
        assertTrue(new File(scene.videos.get(1).thumbnailUrl).isFile());
    }
}
