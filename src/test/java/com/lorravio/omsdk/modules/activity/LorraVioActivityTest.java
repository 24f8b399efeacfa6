/*
 * Creates cartoon movies from the home screen and works through the movie-info page, saving,
 * listing, reopening and giving up. newCartoonMovie plays the GL thread on a worker so Back can
 * take the editor from the libGDX page to the scene grid. done() types a name and taps done, and
 * page() reads whichever fragment fills the editor's container. Each test uses its own movie name,
 * since the database lasts the whole run.
 */
package com.lorravio.omsdk.modules.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.lorravio.app.AppStart;
import com.lorravio.app.mymovie.MyMovieActivity;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.MovieDao;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.GdxFragment;
import com.lorravio.omsdk.modules.filmscene.MovieInfoFragment;
import com.lorravio.omsdk.modules.filmscene.SceneFragment;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A new cartoon movie from the program's start: named in the movie info, saved, listed, reopened, given up or saved
 * again. Names differ per test: the SDK keeps one database for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class LorraVioActivityTest {
    /**
     * The movie table of the one LocalDataManager instance, shared by every test in the run.
     */
    private static MovieDao movies() {
        return LocalDataManager.getInstance().getMovieDao();
    }

    @Test
    public void newMovieRefusesEmptyOrTakenNameThenIsSavedAndListed() throws Exception {
        LorraVioActivity editor = newCartoonMovie();
        // Saving a movie that has no name yet opens the movie-info page instead of saving.
        editor.findViewById(R.id.iv_save).performClick();
        AppStart.settle(100);
        assertTrue(page(editor) instanceof MovieInfoFragment);
        MovieModel other = new MovieModel();
        other.setMovieId("other");
        other.setMovieName("Taken");
        // A row named "Taken" gives the duplicate-name check something to hit.
        movies().insert(other);
        // Each pair is a name and the toast it must cause. After each refusal the info page stays
        // and no row exists for this movie id.
        String[][] refused = {{"", "片名不能为空"}, {"Taken", "影片名称重复"}};
        for (String[] name : refused) {
            done(editor, name[0]);
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
            assertTrue(page(editor) instanceof MovieInfoFragment);
            assertNull(movies().query(editor.getMovieId()));
        }

        // An accepted name leads to MyMovieActivity and is stored both in the database and in the
        // design's metadata.
        assertTrue(done(editor, "Rain") instanceof MyMovieActivity);
        assertEquals("Rain", movies().query(editor.getMovieId()).getMovieName());
        assertEquals("Rain", FilmDesignSceneBiz.getFilmDesignSceneBiz(editor.getMovieId()).getMetadataModel().config.movieName);
    }

    @Test
    public void reopenedMovieKeepsItsNameAndGivingUpRestoresItsDesign() throws Exception {
        String id = newMovie("Snow");
        LorraVioActivity editor = edit(id);
        File design = new File(FilePathManager.MOVIE_PATH + "/" + id, "design.xml");
        // The saved design.xml text, to be compared after editing and again after giving up.
        String saved = new String(Files.readAllBytes(design.toPath()));
        ((ViewGroup) editor.findViewById(R.id.drag_grid_view)).getChildAt(0).performClick(); // the movie-info cell
        AppStart.settle(100);
        ((EditText) editor.findViewById(R.id.et_author)).setText("Lee");
        // For a reopened movie, keeping its own name is accepted and leaves the editor open on the
        // scene grid.
        assertTrue(done(editor, "Snow") == editor && page(editor) instanceof SceneFragment);
        editor.getFilmDesignSceneBiz().storeDataToSdCard(); // as the preview does
        // Storing as the preview does changes design.xml, so the later restore has something to
        // undo.
        assertNotEquals(saved, new String(Files.readAllBytes(design.toPath())));

        editor.findViewById(R.id.iv_close).performClick();
        // Closing and then cancelling in the dialog gives up the edits.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Waits up to 50 × 20 ms while design_backups.xml still exists. After that, design.xml
        // must again hold the saved text.
        for (int i = 0; i < 50 && new File(design.getParent(), "design_backups.xml").exists(); i++) AppStart.settle(20);
        assertEquals(saved, new String(Files.readAllBytes(design.toPath())));
        // Renaming the movie to "Snow" must still be accepted.
        assertTrue(LorraVioSDK.newInstance().movi.changeMovieName(id, "Snow"));
    }

    @Test
    public void editedMovieIsSavedUnderItsOwnName() throws Exception {
        String id = newMovie("Wind");
        LorraVioActivity editor = edit(id);
        // The director is changed straight in the metadata model, with no screen involved.
        editor.getFilmDesignSceneBiz().getMetadataModel().config.director = "Lee";
        editor.findViewById(R.id.iv_save).performClick();
        // A movie that already has a name is saved straight to MyMovieActivity, without the info
        // page.
        assertTrue(AppStart.settle(100) instanceof MyMovieActivity);
        assertEquals("Wind", movies().query(id).getMovieName());
        assertEquals("Lee", FilmDesignSceneBiz.getFilmDesignSceneBiz(id).getMetadataModel().config.director);
        // A save leaves no design_backups.xml behind.
        assertFalse(new File(FilePathManager.MOVIE_PATH + "/" + id, "design_backups.xml").exists());
    }

    @Test
    public void givingUpANewMovieRemovesItsFolder() throws Exception {
        LorraVioActivity editor = newCartoonMovie();
        File folder = new File(FilePathManager.MOVIE_PATH, editor.getMovieId());
        // A new movie already has its folder before anything is saved; giving it up must remove
        // the folder and finish the editor.
        assertTrue(folder.isDirectory());
        editor.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        for (int i = 0; i < 50 && folder.exists(); i++) AppStart.settle(20);
        assertFalse(folder.exists());
        assertTrue(editor.isFinishing());
    }

    /** A new cartoon movie saved under the given name; returns its id. */
    private static String newMovie(String name) throws Exception {
        LorraVioActivity editor = newCartoonMovie();
        editor.findViewById(R.id.iv_save).performClick();
        AppStart.settle(100);
        assertTrue(done(editor, name) instanceof MyMovieActivity);
        return editor.getMovieId();
    }

    /** Home → create → cartoon, then back to the scene grid. */
    private static LorraVioActivity newCartoonMovie() throws Exception {
        Activity home = AppStart.home();
        home.findViewById(com.lorravio.app.R.id.btn_create).performClick();
        Activity chooser = AppStart.settle(0);
        // The landscape qualifier is set before the cartoon entry is tapped, so the editor opens
        // in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        chooser.findViewById(R.id.rl_cartoon).performClick();
        LorraVioActivity editor = (LorraVioActivity) AppStart.settle(0);
        // the first visit's guide hides the change-background button (from a worker thread, through the UI thread)
        for (int i = 0; i < 100 && editor.findViewById(R.id.iv_change_bg).getVisibility() != View.GONE; i++) AppStart.settle(20);
        // Removing the libGDX fragment waits for its GL thread, which a worker plays here.
        final AndroidGraphics gl = (AndroidGraphics) ((GdxFragment) page(editor)).getGraphics();
        // Cleared after Back has settled, to stop the worker below.
        final AtomicBoolean on = new AtomicBoolean(true);
        // Plays the GL thread by drawing frames with a null GL until the flag is cleared.
        Thread glThread = new Thread(() -> {
            while (on.get()) gl.onDrawFrame(null);
        });
        glThread.start();
        // Threads alive before Back; any new thread named "Thread-…" is treated as one of Back's
        // workers and waited for, up to 200 × 10 ms.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back's workers hide the change-background button through the UI thread; on a device they are done well
        // within the fragment's exit animation, which the looper below runs at once.
        for (int i = 0; i < 200 && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")); i++) Thread.sleep(10);
        // The looper then runs the UI work those workers posted and the fragment's exit animation.
        AppStart.settle(100);
        on.set(false);
        // The worker is stopped and joined before returning, so no frames are drawn during later
        // steps.
        glThread.join();
        assertTrue(page(editor) instanceof SceneFragment);
        return editor;
    }

    /**
     * Types the name into the info page, taps done and returns the activity the app settles on.
     */
    private static Activity done(LorraVioActivity editor, String name) {
        ((EditText) editor.findViewById(R.id.et_movie_name)).setText(name);
        editor.findViewById(R.id.tv_done).performClick();
        return AppStart.settle(100);
    }

    private static LorraVioActivity edit(String id) {
        assertTrue(LorraVioSDK.newInstance().movi.editMovie(id));
        LorraVioActivity editor = (LorraVioActivity) AppStart.settle(0);
        assertTrue(page(editor) instanceof SceneFragment);
        return editor;
    }

    /**
     * The fragment now filling the editor's fly_edite container.
     */
    private static Fragment page(LorraVioActivity editor) {
        return editor.getSupportFragmentManager().findFragmentById(R.id.fly_edite);
    }
}
