/*
 * Builds saved movies directly on disk and in the movie table, the way the editor would, then
 * opens them through the app's screens and checks what the H5 player page is given.
 * saveCartoonMovie and saveAlbumMovie both finish in store, which writes the design files, the
 * icon and the database row. Each test then reaches the player's WebView, either from My movies or
 * from the editor's preview. It hands the WebView to play, which checks the loaded URL and reads
 * play.json through the page's JsHandler bridge. The third test deletes the movie first and
 * expects playMovie to start nothing.
 */
package com.lorravio.omsdk.modules.localplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.models.design.DesignModelHelper;
import com.lorravio.omsdk.models.design.DesignSceneModel;
import com.lorravio.omsdk.models.design.action.DesignActionPhotosModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.JsHandler;
import com.lorravio.omsdk.utils.Uuid;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Saved movies play in the local H5 player from My movies and from the editor's preview; a deleted movie is refused. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayerTest {
    @Test
    public void cartoonMoviePlaysFromMyMoviesAndItsSoundReportsBack() throws Exception {
        Activity home = AppStart.home();
        // The movie is saved before My movies opens, so the list already has its row when it is
        // built.
        String id = saveCartoonMovie();
        home.findViewById(R.id.btn_my_movie).performClick();
        ListView movies = AppStart.settle(500).findViewById(R.id.rlv_my_movie);
        movies.getChildAt(0).findViewById(R.id.fl_icon).performClick();
        WebView page = AppStart.settle(0).findViewById(R.id.wv_play);
        // The first didianList entry is the default scene, and its first element is the prop saved
        // by saveCartoonMovie.
        JSONObject scene = play(page, id).getJSONArray("didianList").getJSONObject(0);
        assertEquals("img", scene.getJSONArray("elementList").getJSONObject(0).getString("type"));

        // The page plays the scene's voice-over through the bridge, which tells the page when it has played.
        String voice = root(id) + "def/voice/v1.mp3";
        // ShadowMediaPlayer only plays a data source whose media info is registered, so the copied
        // voice file gets a 2000 ms duration before createVoice is called.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ((JsHandler) shadowOf(page).getJavascriptInterface("JsHandler")).createVoice(voice);
        // Idling 2100 ms runs the player just past its 2000 ms length, so the completion callback
        // has already been sent to the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl()
                .startsWith("javascript:androidCallJs('{\"event\":\"completion\",\"type\":\"voice\""));
    }

    @Test
    public void albumMoviePlaysFromEditorPreview() throws Exception {
        Activity home = AppStart.home();
        String id = saveAlbumMovie();
        home.findViewById(R.id.btn_my_movie).performClick();
        ListView movies = AppStart.settle(500).findViewById(R.id.rlv_my_movie);
        // tv_edite opens the saved movie in the editor, whose tv_preview then leads to the same
        // player page.
        movies.getChildAt(0).findViewById(R.id.tv_edite).performClick();
        AppStart.settle(0).findViewById(R.id.tv_preview).performClick();
        WebView page = AppStart.settle(0).findViewById(R.id.wv_play);
        // The three photos sit two levels down: the first action of the first scene is a group,
        // and its first action is the photos action.
        JSONObject group = play(page, id).getJSONArray("didianList").getJSONObject(0).getJSONArray("actionList").getJSONObject(0);
        JSONObject photos = group.getJSONArray("actionList").getJSONObject(0);
        assertEquals("photos", photos.getString("actionType"));
        assertEquals(3, photos.getJSONArray("list").length());
    }

    @Test
    public void deletedMovieIsRefused() throws Exception {
        AppStart.home();
        String id = saveCartoonMovie();
        // Only the movie is deleted, not the saved files, so playMovie must notice the missing
        // movie and start no activity.
        LorraVioSDK.newInstance().movi.delMovieByID(id);
        LorraVioSDK.newInstance().movi.playMovie(id);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The refusal is shown as this toast text.
        assertEquals("文件已损坏", ShadowToast.getTextOfLatestToast());
    }

    /** The player loads the installed page for the movie; the page reads play.json through JsHandler, and every file it names is there. */
    private static JSONObject play(WebView page, String id) throws Exception {
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The query is cleared so that only the page location is compared; movieroot is read from
        // the same URL below.
        assertEquals("file:///android_asset/h5player/mLocalization.html", url.buildUpon().clearQuery().toString());
        assertTrue(new File(FilePathManager.PLAYER_PATH, "mLocalization.html").exists());
        assertEquals(root(id), url.getQueryParameter("movieroot"));
        JsHandler bridge = (JsHandler) shadowOf(page).getJavascriptInterface("JsHandler");
        // play.json is read the same way the page reads it, through the bridge, at movieroot plus
        // the file name.
        JSONObject play = new JSONObject(bridge.readJsonFile(url.getQueryParameter("movieroot") + "play.json"));
        JSONArray assets = play.getJSONArray("assetsList");
        // Each asset url is relative to the movie root, so it is joined to root(id) and must name
        // an existing file.
        for (int i = 0; i < assets.length(); i++) {
            assertTrue(new File(root(id) + assets.getJSONObject(i).getString("url")).isFile());
        }
        return play;
    }

    private static String root(String id) {
        // The trailing slash lets play.json, the voice file and asset urls be appended directly.
        return FilePathManager.MOVIE_PATH + "/" + id + "/";
    }

    /** A cartoon movie as the editor saves it: the default scene, a prop and a voice-over. */
    private static String saveCartoonMovie() {
        String id = Uuid.generateMovieId();
        // The movie path is set for this id before any file is copied or saved.
        FilePathManager.setMoviePath(id);
        FilmDesignSceneBiz biz = new FilmDesignSceneBiz(Constants.SCENE_SIZE, id, "", "导演");
        SceneScModel scene = LocalDataManager.getInstance().getDefaultSceneModel();
        PropScModel prop = LocalDataManager.getInstance().getPropDao().querById("prop0001");
        copyIn(scene.getDownloadPath(), scene.getShareLocalPath());
        copyIn(prop.getDownloadPath(), prop.getShareLocalPath());
        // The voice-over is a copy of a bundled music file, placed at the path that the first test
        // later plays through root(id).
        copyIn("/asset/sc/music/music0001.mp3", "/def/voice/v1.mp3");
        // saveScene returns the scene key that the prop and the voice-over action are attached to.
        String didian = biz.saveScene(null, new DesignSceneModel(scene.getId(), scene.getName(),
                scene.getShareLocalPath(), scene.getShareLocalPath(), "", ""));
        biz.saveElement(didian, DesignModelHelper.initPropElementModel(prop));
        // The sound is saved first because its returned id goes into the voice-over action; "2000"
        // matches the 2000 ms registered in the first test.
        String sound = biz.saveSound(null, DesignModelHelper.initSoundModel("tiprole", "/def/voice/v1.mp3", "2000", "a1"));
        biz.saveAction(didian, DesignModelHelper.initVoiceOverActionModel("2000", "", sound, "/def/voice/v1.mp3"), "2000");
        return store(biz, scene.getShareLocalPath());
    }

    /** An album movie as the editor makes it from three picked photos. */
    private static String saveAlbumMovie() {
        String id = Uuid.generateMovieId();
        FilePathManager.setMoviePath(id);
        FilmDesignSceneBiz biz = new FilmDesignSceneBiz(Constants.SCENE_SIZE, id, "", "导演");
        List<Photo> photos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // All three photos are copies of the same bundled scene image, stored as p0.jpg,
            // p1.jpg and p2.jpg under PNG_PATH.
            Photo photo = new Photo(FilePathManager.MATERIAL_PATH + "/asset/sc/scene/default/scene0001.png");
            photo.setPathInProject(FilePathManager.PNG_PATH + "/p" + i + ".jpg");
            copyIn("/asset/sc/scene/default/scene0001.png", FilePathManager.getRelativiePath(photo.getPathInProject()));
            photos.add(photo);
        }
        String first = FilePathManager.getRelativiePath(photos.get(0).getPathInProject());
        String didian = biz.saveScene(null, new DesignSceneModel(photos.get(0).getId(), photos.get(0).getName(), first, first, "", ""));
        // The action time of 9000 is three times the 3000 passed along with the three photos.
        biz.saveAction(didian, DesignModelHelper.generateAlbumMovieModel(DesignActionPhotosModel.Effect_Mode_Keys[0], "3000", photos), "9000");
        return store(biz, first);
    }

    private static void copyIn(String materialPath, String moviePath) {
        // The source is resolved under MATERIAL_PATH, and the destination, a path relative to the
        // movie, is turned into an absolute one by FilePathManager.
        FileUtil.copyFile(FilePathManager.MATERIAL_PATH + materialPath, FilePathManager.getAbsolutelyPath(moviePath));
    }

    /** What LorraVioActivity.saveToSdAndDBThenFinish and doSave leave: design, play.json, icon.jpg and the movie row. */
    private static String store(FilmDesignSceneBiz biz, String icon) {
        // The design and play.json are written first; the icon is then copied from the movie's own
        // copy of the image.
        biz.storeDataToSdCard();
        FileUtil.copyFile(FilePathManager.getAbsolutelyPath(icon), FilePathManager.getMoviIconPath(biz.getMovieId()));
        MovieModel movie = new MovieModel();
        movie.setMovieId(biz.getMovieId());
        movie.setMovieName(biz.getMetadataModel().config.movieName);
        movie.setCreateTime(biz.getMetadataModel().config.lastTime);
        movie.setUploadCount(0);
        // Without this row My movies would not list the movie.
        LocalDataManager.getInstance().getMovieDao().insert(movie);
        return biz.getMovieId();
    }
}
