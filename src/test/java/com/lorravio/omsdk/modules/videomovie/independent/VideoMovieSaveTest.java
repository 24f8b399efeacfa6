/*
 * Saves a video movie under a name through VideoFlow.saveMovie, then reopens it from its My movies
 * row with the edit button. It checks the database record, the draft's name, the cover file and
 * the editor's timeline length. Last, it presses Back in the editor, which must show the save
 * dialog while the editor stays open.
 */
package com.lorravio.omsdk.modules.videomovie.independent;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.modules.videomovie.VideoFlow;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.views.dialog.SaveMovieDialogNew;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A named video movie is stored as an "mp4" movie with its cover, shows in My movies and opens there in the editor again. */
@RunWith(RobolectricTestRunner.class)
public class VideoMovieSaveTest {
    @Test
    public void savedMovieShowsInMyMoviesAndReopens() throws Exception {
        Activity mine = VideoFlow.saveMovie("Clip movie");
        AppStart.shot(mine, "MyMovieActivity");

        VideoFlow.row(mine, "Clip movie").findViewById(com.lorravio.app.R.id.tv_edite).performClick();
        Activity editor = VideoFlow.await(VideoActivity.class);
        String movieId = editor.getIntent().getStringExtra("movie_id");
        // The database row and the draft are read separately, so the name must be stored in both
        // places.
        MovieModel movie = LocalDataManager.getInstance().getMovieDao().query(movieId);
        assertEquals("mp4", movie.getType());
        assertEquals("Clip movie", movie.getMovieName());
        assertEquals("Clip movie", new FilmVideoBiz(movieId).getMetadataDraftModel().movieName);
        assertTrue(new File(FilePathManager.getMoviIconPath(movieId)).isFile());
        // The seek bar's maximum is the movie's length in ms and must be 10500, within 200.
        assertEquals(10500, ((SeekBar) editor.findViewById(R.id.seekbar)).getMax(), 200);
        AppStart.shot(editor, "VideoActivity");

        // Back asks whether to save, and the editor waits for the answer.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Activity turns Back into onBackPressed on the key-up, so both the down and the up events
        // are sent. settle(0) then lets the dialog appear.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppStart.settle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SaveMovieDialogNew);
        assertFalse(editor.isFinishing());
    }
}
