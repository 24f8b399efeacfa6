package com.lorravio.app.mymovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorravio.app.AppStart;
import com.lorravio.app.R;
import com.lorravio.app.mymovie.shareyoya.login.YoyaLoginActivity;
import com.lorravio.app.mymovie.shareyoya.register.RegisterYoyaActivity;
import com.lorravio.app.mymovie.shareyoya.register.UserAgreementActivity;
import com.lorravio.app.mymovie.submission.login.LoginActivity;
import com.lorravio.app.mymovie.submission.treeview.ColumnListActivity;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.views.dialog.RadioListDialog;
import com.lorravio.app.views.dialog.ShareDialog;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.localplayer.LocalPlayerActivity;
import com.lorravio.omsdk.modules.videomovie.independent.VideoPlayerActivity;
import com.lorravio.omsdk.net.beans.RadioStationApiRespBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.io.SpUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lorravio.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * My movies from the program's start: a design movie and a video ("mp4") movie placed as the SDK
 * saves them, listed, played, edited, renamed, deleted, saved to the album, uploaded to a station and
 * to the account site of the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMoviesTest {
    /**
     * Gives every test a new empty folder and deletes it afterwards, so no server files carry over
     * from one test to the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private StandInServer server;

    @Before
    public void startServerOnWifiDevice() throws Exception {
        // The server is started on the new folder before any screen opens, because every network
        // call made later in the test goes to it.
        data = tmp.newFolder();
        server = StandInServer.start(data);
        Context app = RuntimeEnvironment.getApplication();
        // Wi-Fi is the default network; uploadOnMobileDataAsksBeforeListingStations switches to
        // mobile data to reach the prompt that Wi-Fi skips.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Gives the telephony service a fixed device ID for any code that reads it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @After
    public void stopServer() {
        // Closed after every test, so the next test's server can start on its own folder.
        server.close();
    }

    /** The list, reached from the home screen; playing and editing open the SDK's screens; a saved movie reopens the list. */
    @Test
    public void listShowsMoviesAndOpensPlayerAndEditor() throws Exception {
        final Activity my = myMovies();
        assertEquals("设计影片", ((TextView) row(my, "d1").findViewById(R.id.tv_title)).getText().toString());
        assertEquals("视频影片", ((TextView) row(my, "v1").findViewById(R.id.tv_title)).getText().toString());
        until(() -> ((ImageView) my.findViewById(R.id.iv_bg)).getDrawable() != null); // the focused movie's icon, blurred

        // assertOpened takes the next started screen from a queue, so each click has to be
        // followed by its own check in the same order.
        row(my, "d1").findViewById(R.id.fl_icon).performClick();
        assertOpened(LocalPlayerActivity.class, "movie_id", "d1");
        row(my, "v1").findViewById(R.id.fl_icon).performClick();
        // The video player reads the key "movieid" and the design player reads "movie_id", so each
        // check passes the key its screen uses.
        assertOpened(VideoPlayerActivity.class, "movieid", "v1");
        row(my, "d1").findViewById(R.id.tv_edite).performClick();
        assertOpened(LorraVioActivity.class, "movie_id", "d1");
        assertTrue(my.isFinishing());
        // Calls the SDK's save listener the way the editor does; the list is then started again
        // with no movie_id extra, which the null checks.
        LorraVioSDK.newInstance().setting.getOnFinishMoviSaveListener().onFinishMoviSave(my); // the editor saved a movie
        assertOpened(MyMovieActivity.class, "movie_id", null);
    }

    @Test
    public void renameChangesListRowAndDesign() throws Exception {
        final Activity my = myMovies();
        more(my, "d1", R.id.tv_rename);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_dialog)).setText(" 新的名字 ");
        edit.findViewById(R.id.tv_dialog_confirm).performClick();

        // The row is redrawn asynchronously, so the test waits for it before reading the table and
        // the design file.
        until(() -> "新的名字".contentEquals(((TextView) row(my, "d1").findViewById(R.id.tv_title)).getText()));
        assertEquals("新的名字", LocalDataManager.getInstance().getMovieDao().query("d1").getMovieName());
        assertEquals("新的名字", FilmDesignSceneBiz.getFilmDesignSceneBiz("d1").getMetadataModel().config.movieName);
    }

    @Test
    public void deleteRemovesRowAndFolder() throws Exception {
        final Activity my = myMovies();
        more(my, "v1", R.id.tv_del);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();

        until(() -> ((ListView) my.findViewById(R.id.rlv_my_movie)).getAdapter().getCount() == 2); // d1 and the blank end row
        assertNull(LocalDataManager.getInstance().getMovieDao().query("v1"));
        // Deleting removes the movie's folder under MOVIE_PATH as well as its table row.
        assertFalse(new File(FilePathManager.MOVIE_PATH, "v1").exists());
    }

    @Test
    public void saveToAlbumComposesTheVideoIntoDcim() throws Exception {
        Activity my = myMovies();
        more(my, "v1", R.id.tv_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();

        final File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        // list() returns null while DCIM does not yet exist; the wait ends only when exactly one
        // file is there and the composing has written bytes to it.
        until(() -> dcim.list() != null && dcim.list().length == 1 && dcim.listFiles()[0].length() > 0);
        assertTrue(dcim.list()[0].matches("Yoya_.*\\.mp4"));
        // The app asks the media scanner to index the new file; the broadcast must carry that
        // file's path.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(scan ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction()) && dcim.listFiles()[0].getPath().equals(scan.getData().getPath())));
    }

    /** Stations log in with their own accounts: a wrong password is refused, the right one leads to the columns. */
    @Test
    public void designMovieUploadsInChunksToAStationColumn() throws Exception {
        Activity my = myMovies();
        // Asks the server for the station and stores the first match in the station table, so the
        // upload dialog can list it.
        RadioStationApiRespBean found = (RadioStationApiRespBean) call(cb -> ApiManager.getInstance().queryRadioStation("星光动画", "2", cb));
        LocalDataManager.getInstance().getRadioStationDao().insert(found.toRadioStationList().get(0));
        row(my, "d1").findViewById(R.id.tv_upload).performClick();
        pickStation("星光动画电台");
        Activity login = AppStart.settle(300);
        assertTrue(login instanceof LoginActivity);

        // A wrong password must leave the login screen open and store nothing under the station
        // key "s1001".
        signIn(login, "demo", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(SpUtils.readData(login, "s1001").isEmpty());
        signIn(login, "demo", "demo123");
        assertFalse(SpUtils.readData(login, "s1001").containsValue("demo123")); // the sign-in keeps its token, not the password
        // Passing the login result back to the list makes it open the column tree for this
        // station.
        Activity columns = handBack(my, login);
        assertTrue(columns instanceof ColumnListActivity);
        final ListView tree = columns.findViewById(R.id.lv_column);
        // Waits until three column rows are drawn before clicking the second one.
        until(() -> tree.getChildCount() == 3);
        tree.performItemClick(tree.getChildAt(1), 1, 1); // 校园故事, a leaf of 动画短片
        columns.findViewById(R.id.btn_column).performClick();
        handBack(my, columns);

        until(() -> "投稿成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server writes each contribution as a JSON file named under the station key; this
        // test makes exactly one.
        Map<?, ?> contribution = new com.google.gson.Gson().fromJson(read(new File(data, "contributions/s1001").listFiles()[0]), Map.class);
        assertEquals("c11", contribution.get("column_key"));
        assertEquals("设计影片", contribution.get("movie_name"));
        // The stored upload must match the movie's zip byte for byte, which shows the chunks were
        // joined in order.
        assertArrayEquals(Files.readAllBytes(new File(FilePathManager.MOVIE_ZIP_PATH, "d1.zip").toPath()),
                Files.readAllBytes(new File(data, "files" + contribution.get("file_path")).toPath()));
        // The 2.5 MB sound written by placeDesignMovie makes the zip too large for one chunk, so
        // the server log reports two parts.
        assertTrue(read(new File(data, "server.log")).contains("from 2 parts"));
    }

    /** On mobile data, which names no APN on today's phones, an upload asks first and then lists the stations. */
    @Test
    public void uploadOnMobileDataAsksBeforeListingStations() throws Exception {
        Activity my = myMovies();
        // Mobile data is set only after the list is open, so the list itself still loaded over
        // Wi-Fi.
        shadowOf((ConnectivityManager) my.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        row(my, "d1").findViewById(R.id.tv_upload).performClick();
        // The wait also requires the content view, so that a dialog without it, such as the
        // station list, does not end the wait.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dailog_content) != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("当前为无Wi-Fi状态，是否继续使用数据流量", ((TextView) tips.findViewById(R.id.tv_dailog_content)).getText().toString());
        tips.findViewById(R.id.tv_dialog_confirm).performClick();
        // Confirming the prompt goes on to the station list dialog.
        until(() -> ShadowDialog.getLatestDialog() instanceof RadioListDialog);
    }

    /** Sharing a video movie exports it, signs in to the site, uploads it and shows its link; then the design movie goes to the site's station. */
    @Test
    public void moviesUploadToTheAccountSite() throws Exception {
        Activity my = myMovies();
        row(my, "v1").findViewById(R.id.tv_share).performClick();
        Activity login = AppStart.settle(0);
        // Exporting the video may take a long time, so this loops in 200 ms steps until the site
        // login appears and fails after 60 seconds.
        for (long end = System.currentTimeMillis() + 60000; !(login instanceof YoyaLoginActivity); login = AppStart.settle(200))
            assertTrue("export did not finish", System.currentTimeMillis() < end);
        signIn(login, "demo", "demo123");
        handBack(my, login);

        until(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // After the upload, the movie row's share URL holds the server's video id, which names its
        // JSON file under movies/.
        String videoId = LocalDataManager.getInstance().getMovieDao().query("v1").getShareUrl();
        Map<?, ?> video = new com.google.gson.Gson().fromJson(read(new File(data, "movies/" + videoId + ".json")), Map.class);
        assertEquals("1", video.get("published"));
        String exported = new FilmVideoBiz("v1").getMetadataDraftModel().didianList.get(0).generateVideoUrl;
        // The server's copy must match the exported file that the draft records for its first
        // clip.
        assertArrayEquals(Files.readAllBytes(new File(exported).toPath()), Files.readAllBytes(new File(data, "files" + video.get("file_path")).toPath()));

        row(my, "d1").findViewById(R.id.tv_upload).performClick();
        pickStation("星河网");
        until(() -> "投稿成功".equals(ShadowToast.getTextOfLatestToast()));
        // The site's station keeps no contribution file, so the zip's stored path is read from the
        // log line "saved movie <id> (<path>)".
        Matcher zip = Pattern.compile("saved movie \\S+ \\((/asset/sc/zip/\\S+)\\)").matcher(read(new File(data, "server.log")));
        assertTrue(zip.find());
        assertArrayEquals(Files.readAllBytes(new File(FilePathManager.MOVIE_ZIP_PATH, "d1.zip").toPath()),
                Files.readAllBytes(new File(data, "files" + zip.group(1)).toPath()));
    }

    /** Sign-up on the site: picture code and SMS code (the stand-in writes both to its log), then the new account signs in. */
    @Test
    public void registerWithCaptchaAndSmsCodeThenSignIn() throws Exception {
        AppStart.home();
        Activity login = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), YoyaLoginActivity.class));
        login.findViewById(R.id.tv_register).performClick();
        final Activity register = AppStart.settle(300);
        assertTrue(register instanceof RegisterYoyaActivity);
        // The captcha image loads asynchronously; the code is typed only after the bitmap arrives,
        // because the server writes it to its log when serving the image.
        until(() -> ((ImageView) register.findViewById(R.id.iv_verify_code)).getDrawable() instanceof BitmapDrawable); // the picture code
        ((EditText) register.findViewById(R.id.edt_phone_number)).setText("13912345678");
        ((EditText) register.findViewById(R.id.edt_image_verify_code)).setText(logged("captcha for client \\S+: (\\d+)"));
        register.findViewById(R.id.tv_sms_verify_code).performClick();
        // The SMS code is written to the log only once the send succeeds, so the test waits for
        // the toast before reading it.
        until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) register.findViewById(R.id.edt_sms_verify_code)).setText(logged("register code (\\d+)"));
        ((EditText) register.findViewById(R.id.edt_psw)).setText("secret88");
        register.findViewById(R.id.tv_agreement).performClick();
        Activity agreement = AppStart.settle(0);
        assertTrue(agreement instanceof UserAgreementActivity);
        assertEquals("file:///android_asset/user_agreement.html", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.wv_user_agreement)).getLastLoadedUrl());
        agreement.findViewById(R.id.ll_back).performClick();
        AppStart.settle(0); // ends ButterKnife's one-click-per-frame lock

        register.findViewById(R.id.btn_register).performClick();
        // A successful sign-up closes the register screen and returns to the login screen opened
        // above.
        until(register::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        // The new account signs in on the same login screen that opened the register screen.
        signIn(login, "13912345678", "secret88");
        assertTrue(login.isFinishing());
        // The saved sign-in for the site must not contain the password.
        assertFalse(SpUtils.readData(login, "yoya_radio_station").containsValue("secret88"));
        // The login screen closes with RESULT_OK, which is what the screen that opened it
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    /** Starts the program, places the two movies and opens my movies from the home screen. */
    private static Activity myMovies() throws Exception {
        // The program is started first, and the movies are placed before the button is clicked, so
        // the list finds them when it loads.
        Activity home = AppStart.home();
        placeDesignMovie("d1", "设计影片");
        placeVideoMovie("v1", "视频影片");
        home.findViewById(R.id.btn_my_movie).performClick();
        final Activity my = AppStart.settle(0);
        assertTrue(my instanceof MyMovieActivity);
        final ListView list = my.findViewById(R.id.rlv_my_movie);
        until(() -> list.getAdapter().getCount() == 3 && list.getChildCount() >= 2); // two movies and the blank end row
        return my;
    }

    /** A design movie as the cartoon editor saves it: design.xml/play.json, its scene and a sound in asset/, icon.jpg, its row. */
    private static void placeDesignMovie(String id, String name) throws Exception {
        // Called first, before any FilePathManager path is used in this method.
        FilePathManager.setMoviePath(id);
        FilmDesignSceneBiz biz = new FilmDesignSceneBiz(Constants.SCENE_SIZE, id, "", "导演");
        biz.editMovieName(name);
        biz.storeDataToSdCard();
        String scene = "/asset/sc/scene/default/scene0001.png";
        // copyFile writes into a folder that may not exist yet, so its parents are created first.
        new File(FilePathManager.PRODUCTION_PATH + scene).getParentFile().mkdirs();
        FileUtil.copyFile(FilePathManager.MATERIAL_PATH + scene, FilePathManager.PRODUCTION_PATH + scene);
        // The same scene picture also serves as the movie's icon.
        FileUtil.copyFile(FilePathManager.MATERIAL_PATH + scene, FilePathManager.getMoviIconPath(id));
        byte[] sound = new byte[2500000]; // does not compress: the zip takes two 2 MB chunks
        // A fixed seed gives the same bytes on every run, so the zip size and the chunk count stay
        // the same.
        new Random(7).nextBytes(sound);
        FileUtil.saveFile(FilePathManager.PRODUCTION_PATH + "/asset/sc/music/voice.mp3", sound);
        MovieModel model = new MovieModel();
        model.setMovieId(id);
        model.setMovieName(name);
        // The row's create time is copied from the design metadata, so the row and the stored
        // design agree.
        model.setCreateTime(biz.getMetadataModel().config.lastTime);
        LocalDataManager.getInstance().getMovieDao().insert(model);
    }

    /** A video movie as VideoActivity saves it: draft.json with one clip, icon.jpg, its row of type mp4. */
    private static void placeVideoMovie(String id, String name) throws Exception {
        FilePathManager.setMoviePath(id);
        File clip = new File(FilePathManager.DRAFT_VIDEO_PATH, "clip.mp4");
        clip.getParentFile().mkdirs();
        // Makes a 2-second 320x240 test-pattern clip at 25 frames per second; ffmpeg must be on
        // the PATH and exit with 0.
        assertEquals(0, new ProcessBuilder(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=s=320x240:r=25", "-t", "2", "-pix_fmt", "yuv420p", clip.getPath())).inheritIO().start().waitFor());
        FilmVideoBiz biz = new FilmVideoBiz(id);
        biz.getMetadataDraftModel().movieName = name;
        biz.getMetadataDraftModel().addNewVideo("didian1", clip.getPath());
        biz.storeDraftDataToSdCard();
        // A plain 160x90 picture is enough for the list to show an icon and blur it into the
        // background.
        Bitmap icon = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        icon.eraseColor(0xFFC62828);
        com.lorravio.omsdk.utils.PictureUtil.saveBitmap(FilePathManager.getMoviIconPath(id), icon);
        MovieModel model = new MovieModel();
        model.setMovieId(id);
        model.setMovieName(name);
        model.setCreateTime(biz.getMetadataDraftModel().createTime);
        // "mp4" sets this row apart from the design movie; with it, this movie plays in the video
        // player and not the local player.
        model.setType("mp4");
        LocalDataManager.getInstance().getMovieDao().insert(model);
    }

    /**
     * Looks only at drawn rows: child i stands at adapter position getFirstVisiblePosition() + i,
     * and a movie scrolled out of view ends in the AssertionError.
     */
    private static View row(Activity my, String movieId) {
        ListView list = my.findViewById(R.id.rlv_my_movie);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (movieId.equals(((MyMovieAdapter) list.getAdapter()).getMovie(list.getFirstVisiblePosition() + i).getMovieId()))
                return list.getChildAt(i);
        }
        // Reached when no drawn row carries the id.
        throw new AssertionError("no row for " + movieId);
    }

    /** Opens the row's "more" menu and clicks one of its entries. */
    private static void more(Activity my, String movieId, int entry) {
        // The menu is a PopupWindow and not a dialog, so it is taken from the application shadow.
        row(my, movieId).findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        // Choosing an entry must also close the menu.
        assertFalse(menu.isShowing());
    }

    /**
     * Waits for the station dialog, then clicks the first drawn row whose name matches exactly; a
     * station out of view counts as not listed.
     */
    private static void pickStation(String name) throws Exception {
        until(() -> ShadowDialog.getLatestDialog() instanceof RadioListDialog);
        RecyclerView stations = ShadowDialog.getLatestDialog().findViewById(R.id.rlv_radio);
        for (int i = 0; i < stations.getChildCount(); i++) {
            // getText returns a CharSequence, so contentEquals compares it by content.
            if (name.contentEquals(((TextView) stations.getChildAt(i).findViewById(R.id.tv_ration_name)).getText())) {
                stations.getChildAt(i).findViewById(R.id.ll_ration).performClick();
                return;
            }
        }
        throw new AssertionError("station not listed: " + name);
    }

    /** Signs in and waits for the answer: the screen closes or a toast tells why not. */
    private static void signIn(final Activity login, String name, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edt_name)).setText(name);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        // The toast shown before the click is kept, so that an old toast is not taken as the
        // answer.
        final android.widget.Toast before = ShadowToast.getLatestToast();
        login.findViewById(R.id.btn_sign_in).performClick();
        // Ends when the screen closes on success, or when a new toast replaces the one kept.
        until(() -> login.isFinishing() || ShadowToast.getLatestToast() != before);
    }

    /** Gives the screen that opened a finished one its result, as Android does, and follows what that starts. */
    private static Activity handBack(Activity opener, Activity finished) {
        // Only a screen that has finished has a result to hand back.
        assertTrue(finished.isFinishing());
        // Robolectric does not deliver results by itself; this passes the finished screen's
        // intent, result code and data to the opener's result handler.
        shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // One settle of 1000 ms lets the opener start its next screen, which is returned, or null
        // if none started.
        return AppStart.settle(1000);
    }

    private static void assertOpened(Class<?> screen, String key, String movieId) {
        // Removes the screen from the started-screen queue, so a second call checks the next one
        // started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // With a null movieId this checks that the extra is missing.
        assertEquals(movieId, started.getStringExtra(key));
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each 200 ms settle, so a condition that is already true
        // returns at once without moving the app forward.
        for (long end = System.currentTimeMillis() + 60000; !done.call(); AppStart.settle(200))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    /**
     * Reads server.log and returns group 1 of the last match; for example, after two captchas it
     * returns the second code, and it fails if nothing matches.
     */
    private String logged(String pattern) throws Exception {
        Matcher m = Pattern.compile(pattern).matcher(read(new File(data, "server.log")));
        String last = null;
        while (m.find()) last = m.group(1);
        assertNotNull(pattern, last);
        return last;
    }

    private static String read(File f) throws Exception {
        // The server log and JSON files hold Chinese text, so they are decoded as UTF-8.
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Lets call take a lambda that starts one ApiManager request with the callback it is given.
     */
    interface Call {
        void run(NetTaskCallBack cb);
    }

    /** One ApiManager call, answered while the main looper runs. */
    private static Object call(Call call) throws Exception {
        // A one-element array, because the anonymous callback cannot assign a local variable.
        final Object[] result = new Object[1];
        call.run(new NetTaskCallBack() {
            @Override
            public void onPre() {
            }

            @Override
            public void onDone(Object o, Throwable e) {
                // An error is stored in place of the answer, so on failure call returns the
                // Throwable and the caller's cast fails.
                result[0] = e != null ? e : o;
            }
        });
        // The answer arrives on the main looper, which only runs during settle; if onDone gives
        // neither an answer nor an error, this ends in a time-out.
        until(() -> result[0] != null);
        return result[0];
    }
}
