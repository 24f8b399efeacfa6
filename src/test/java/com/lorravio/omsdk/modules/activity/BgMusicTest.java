/*
 * Drives the cartoon editor through the insert panel to the background-music screens with one
 * local track in the media store. The track is cut in the crop screen, and the results are handed
 * back by hand from crop to music (request 1) and from music to editor (request 107). It then
 * checks the new action in the scene and its cut file, reopens it, chooses the "none" row, and
 * checks the action is gone.
 */
package com.lorravio.omsdk.modules.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.lorravio.app.AppStart;
import com.lorravio.app.TestMedia;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.gdx.GdxSurface;
import com.lorravio.omsdk.models.design.action.DesignActionBgSoundModel;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.GdxFragment;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.wysaid.view.b;

/** A local track picked from the cartoon editor's insert panel, cut to 2 s – 9 s, becomes the scene's background music; reopened and set to nothing, it is removed. */
@RunWith(RobolectricTestRunner.class)
public class BgMusicTest {
    @Test
    public void localTrackCutIntoCartoonSceneThenRemoved() throws Exception {
        Activity home = AppStart.home();
        // A 12-second sine tone is written with the host's ffmpeg command, which must be on the
        // path. Exit code 0 is required so a missing tool fails here.
        File track = new File(Environment.getExternalStorageDirectory(), "Music/sine.mp3");
        track.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=12", track.getPath()).start().waitFor());
        TestMedia.install();
        // The media-store row gives the local-music list a track titled "sine" of 12000 ms at the
        // file's path.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, track.getPath());
        row.put(MediaStore.Audio.Media.TITLE, "sine");
        row.put(MediaStore.Audio.Media.DURATION, 12000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);

        home.findViewById(R.id.btn_create).performClick();
        AppStart.settle(0).findViewById(R.id.rl_cartoon).performClick();
        LorraVioActivity editor = (LorraVioActivity) AppStart.settle(0);
        GdxFragment gdx = null;
        // The libGDX fragment is looked up among the editor's fragments; if there were several,
        // the last one would win.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof GdxFragment) gdx = (GdxFragment) f;
        GdxSurface.create(gdx); // from here on the editor is never paused: the screens it opens are started beside it
        // One frame runs the runnables posted for the GL thread, and then the main looper.
        GdxSurface.draw(gdx, 1);
        for (int i = 0; i < 4; i++) editor.findViewById(R.id.iv_guide).performClick();
        editor.findViewById(R.id.iv_btn_insert).performClick();
        AppStart.settle(0);
        ((RecyclerView) editor.findViewById(R.id.rcv_insert)).getChildAt(2).performClick(); // 背景音乐

        // Robolectric only records started activities, so started() checks the next recorded
        // intent and builds that activity itself.
        BgMusicActivity music = started(BgMusicActivity.class);
        music.findViewById(R.id.rbtn_loc_music).performClick();
        AppStart.settle(0);
        RecyclerView local = music.findViewById(R.id.rcv_local_music);
        // Waits up to 100 × 50 ms until the local list shows both the "none" row and the track.
        for (int i = 0; i < 100 && local.getChildCount() < 2; i++) AppStart.settle(50);
        local.getChildAt(1).findViewById(R.id.cb_music).performClick(); // row 0 is "无"
        music.findViewById(R.id.tv_bgsound_ok).performClick();
        // The two progresses are 2500 and 9700; the assertions below expect their difference, 9700
        // − 2500 = 7200 ms.
        Activity crop = started(BgMusicCropActivity.class);
        ((SeekBar) crop.findViewById(R.id.seekbar_left)).setProgress(2500);
        ((SeekBar) crop.findViewById(R.id.seekbar_right)).setProgress(9700);
        crop.findViewById(R.id.imgv_ok).performClick();
        // Waits up to 5 s for the crop screen to finish before reading its result.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) AppStart.settle(50);
        // Results are passed by hand in reverse order of opening: crop to music with request 1,
        // then music to editor with request 107.
        music.onActivityResult(1, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        editor.onActivityResult(107, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());

        DesignActionBgSoundModel bgm = (DesignActionBgSoundModel) editor.getFilmDesignSceneBiz().gainDidianList().get(0).action.get(0);
        assertEquals("sine", bgm.assName);
        // The stored duration is the text "7200". The cut file's measured length must be within 60
        // ms of it.
        assertEquals("7200", bgm.duration);
        assertEquals(7200, b.a().a(FilePathManager.getAbsolutelyPath(bgm.url)), 60);
        // The current location's list shows the same action, by actionID, as the scene model.
        assertEquals(bgm.actionID, editor.getLstActionOfCurDidian().get(0).actionID);

        // Reopening the action starts the music screen again, this time for an existing track.
        editor.onEditeBgMusic(editor.getLstActionOfCurDidian().get(0));
        BgMusicActivity again = started(BgMusicActivity.class);
        RecyclerView cloud = again.findViewById(R.id.rcv_cloud_music);
        for (int i = 0; i < 100 && cloud.getChildCount() < 1; i++) AppStart.settle(50);
        cloud.getChildAt(0).findViewById(R.id.cb_music).performClick(); // "无"
        again.findViewById(R.id.tv_bgsound_ok).performClick();
        Intent remove = shadowOf(again).getResultIntent();
        // Choosing "none" finishes with result code 5 and the actionID under "action_id", which
        // the editor takes as a removal.
        assertEquals(5, shadowOf(again).getResultCode());
        assertEquals(bgm.actionID, remove.getStringExtra("action_id"));
        editor.onActivityResult(107, 5, remove);
        // A frame is drawn before checking, so runnables the removal posted for the GL thread have
        // run.
        GdxSurface.draw(gdx, 1);
        assertTrue(editor.getFilmDesignSceneBiz().gainDidianList().get(0).action.isEmpty());
        assertTrue(editor.getLstActionOfCurDidian().isEmpty());
    }

    /**
     * Fails unless the next recorded start is of the given class, then creates, starts and resumes
     * that activity from the recorded intent.
     */
    private static <T extends Activity> T started(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
