/*
 * Drives the audio recorder screen end to end through AppStart's navigation helpers. Two takes are
 * recorded and joined into one file, and that file is cut in the crop screen. The movie is then
 * saved under a name, and My movies reopens it, so the FM web page receives the file's path and a
 * matching duration. A second test presses back in the middle of a take and reads the recorder's
 * private field to check that recording has stopped. Both tests reach the recorder through
 * recorder().
 */
package com.lorravio.omsdk.modules.campusfm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.czt.mp3recorder.MP3Recorder;
import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.wysaid.view.b;

/** The chooser's audio entry: a take and its continuation joined, cut to 1 s – 5 s, saved, and shown again in the FM page; a take left by back is ended. */
@RunWith(RobolectricTestRunner.class)
public class AudioMovieTest {
    @Test
    public void audioMovieRecordedContinuedCutSavedAndReopened() throws Exception {
        Activity home = AppStart.home();
        RecordingSoundActivity rec = recorder(home);
        CheckBox record = rec.findViewById(R.id.cb_recording);
        File sound = null;
        // Each pass clicks the checkbox twice, 2.8 s apart, to start a take and then stop it.
        for (int take = 0; take < 2; take++) { // record, then "继续录音"
            record.performClick();
            AppStart.settle(2800);
            record.performClick();
            // The joined recording is taken to be the file in VOICE_PATH whose name has no
            // underscore, since the per-take parts carry the _pre and _cur suffixes built below.
            for (File f : new File(FilePathManager.VOICE_PATH).listFiles()) if (!f.getName().contains("_")) sound = f;
            // Waits in 50 ms steps, at most 100 of them (5 s), until that file exists; the loop
            // ends at once if it already does.
            for (int i = 0; i < 100 && (sound == null || !sound.exists()); i++) AppStart.settle(50);
        }
        String take1 = sound.getPath().replace(".mp3", "_pre.mp3"), take2 = sound.getPath().replace(".mp3", "_cur.mp3");
        // The value b.a().a gives for the joined file must be within 100 of the sum of the values
        // for the two parts.
        assertEquals(b.a().a(take1) + b.a().a(take2), b.a().a(sound.getPath()), 100);

        rec.findViewById(R.id.imgv_cut).performClick();
        Activity crop = AppStart.settle(0);
        ((SeekBar) crop.findViewById(R.id.seekbar_left)).setProgress(1500);
        ((SeekBar) crop.findViewById(R.id.seekbar_right)).setProgress(5000);
        crop.findViewById(R.id.imgv_ok).performClick();
        // Polls for up to 5 s until the crop screen finishes after its confirm.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) AppStart.settle(50);
        // Setting the bars to 1500 and 5000 leaves 5000 - 1500 = 3500, which the crop screen puts
        // in its result intent.
        assertEquals(3500, shadowOf(crop).getResultIntent().getIntExtra("duration", 0));
        // The file on disk is rewritten as well: its b.a().a value must be within 60 of 3500.
        assertEquals(3500, b.a().a(sound.getPath()), 60);
        // Back must land on the same recorder instance, not a fresh one.
        assertSame(rec, AppStart.back());

        // Confirming the recording opens the editor, whose scene holds the sound.
        rec.findViewById(R.id.imgv_ok).performClick();
        Activity editor = AppStart.settle(0);
        editor.findViewById(R.id.iv_back).performClick(); // FM scene → scene list → save → movie info
        AppStart.settle(0).findViewById(R.id.iv_save).performClick();
        AppStart.settle(0);
        ((EditText) editor.findViewById(R.id.et_movie_name)).setText("校园电台");
        editor.findViewById(R.id.tv_done).performClick();
        assertTrue(editor.isFinishing());

        home.findViewById(R.id.btn_my_movie).performClick();
        ListView movies = AppStart.settle(0).findViewById(R.id.rlv_my_movie);
        movies.getChildAt(0).findViewById(R.id.tv_edite).performClick();
        GridView scenes = AppStart.settle(0).findViewById(R.id.drag_grid_view);
        scenes.performItemClick(scenes.getChildAt(2), 2, 2); // [info, title, FM scene, add, trailer]
        WebView page = AppStart.settle(0).findViewById(R.id.wv_fm);
        assertEquals("file:///android_asset/theme_01/index.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric does not finish page loads by itself, so onPageFinished is called by hand;
        // after it, the last loaded URL is the script that carries the scene data.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        String js = shadowOf(page).getLastLoadedUrl();
        // The JSON object runs from the first '{' to the last '}' of that URL, inclusive.
        JSONObject data = new JSONObject(js.substring(js.indexOf('{'), js.lastIndexOf('}') + 1));
        assertEquals(sound.getPath(), data.getString("assUrl"));
        // The page's duration must be exactly the b.a().a value of the saved file.
        assertEquals(b.a().a(sound.getPath()), data.getInt("duration"));
    }

    @Test
    public void leavingByBackDuringATakeStopsTheRecorder() throws Exception {
        RecordingSoundActivity rec = recorder(AppStart.home());
        rec.findViewById(R.id.cb_recording).performClick();
        AppStart.settle(500);
        rec.onBackPressed();
        AppStart.back();
        // The recorder is a private field, so it is read through reflection.
        Field recorderField = RecordingSoundActivity.class.getDeclaredField("recorder");
        recorderField.setAccessible(true);
        assertFalse(((MP3Recorder) recorderField.get(rec)).isRecording());
    }

    /** The chooser's audio entry, opened from the home screen. */
    private static RecordingSoundActivity recorder(Activity home) {
        home.findViewById(R.id.btn_create).performClick();
        // rl_fm is the audio entry on the chooser that btn_create opened.
        AppStart.settle(0).findViewById(R.id.rl_fm).performClick();
        return (RecordingSoundActivity) AppStart.settle(0);
    }
}
