/*
 * Builds an album movie from the chooser's photo entry and changes it with the album edit panel.
 * It reorders photos, adds subtitles, changes the theme and length, then saves, reopens, and
 * checks the page json is as it was. page() reads the json the scene hands its WebView, which the
 * assertions compare after each screen. Each edit screen's result is handed back by back(), and
 * picker() and album() are also used by the camera tests.
 */
package com.lorravio.omsdk.modules.albummovie;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.lorravio.app.AppStart;
import com.lorravio.app.TestMedia;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.activity.BgMusicActivity;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.activity.RecordingActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The photo entry of the chooser: the picker, the album scene and its editors, save and reopen. */
@RunWith(RobolectricTestRunner.class)
public class AlbumMovieTest {
    @Test
    public void albumIsMadeReorderedSubtitledThemedSavedAndReopened() throws Exception {
        // Five photos in the store, the first four picked.
        LorraVioActivity editor = album(5, 0, 1, 2, 3);
        JSONObject page = page(editor);
        // The new album uses page SFL014001 and a time of 3000.
        assertEquals("file:///android_asset/album/index_SFL014001.html 3000", page.get("page") + " " + page.get("time"));
        List<String> made = values(page, "url");

        Activity manage = edit(editor, 0);
        // Dragging cell 0 onto cell 2 should give the order 1, 2, 0, 3, checked against the urls
        // first made.
        drag((GridView) manage.findViewById(R.id.drag_grid_view), 0, 2);
        manage.findViewById(R.id.tv_bgsound_ok).performClick();
        back(editor, manage);
        assertEquals(asList(made.get(1), made.get(2), made.get(0), made.get(3)), values(page(editor), "url"));

        Activity subtitles = edit(editor, 1);
        RecyclerView rows = (RecyclerView) subtitles.findViewById(R.id.rlv_album_subtitle);
        // Each of the four subtitle rows gets "photo i", which the page must list in photo order.
        for (int i = 0; i < 4; i++) ((EditText) rows.getChildAt(i).findViewById(R.id.et_subtitle)).setText("photo " + i);
        AppStart.shot(subtitles, "AlbumSubtitle");
        subtitles.findViewById(R.id.tv_done).performClick();
        back(editor, subtitles);
        assertEquals(asList("photo 0", "photo 1", "photo 2", "photo 3"), values(page(editor), "subtitle"));

        // The music and voice-over entries are only checked for the screen they start, not
        // followed.
        assertEquals(BgMusicActivity.class.getName(), opens(editor, 2)); // music and voice-over
        assertEquals(RecordingActivity.class.getName(), opens(editor, 3));

        Activity theme = edit(editor, 4);
        ((RecyclerView) theme.findViewById(R.id.rlv_figure)).getChildAt(2).findViewById(R.id.imgv_cover).performClick();
        float dp = theme.getResources().getDisplayMetrics().density;
        View ruler = theme.findViewById(R.id.ruler_view); // 3 s; 40 dp a second: dragged 4 s on
        // The touch goes down at 200 dp and moves to 40 dp, 160 dp in all. At 40 dp a second that
        // is 4 s, so 3 s becomes 7 s, the "7000" asserted below.
        touch(ruler, MotionEvent.ACTION_DOWN, 200 * dp, 10);
        touch(ruler, MotionEvent.ACTION_MOVE, 40 * dp, 10);
        touch(ruler, MotionEvent.ACTION_UP, 40 * dp, 10);
        AppStart.shot(theme, "ThemeManage");
        theme.findViewById(R.id.tv_done).performClick();
        back(editor, theme);
        String themed = page(editor).toString();
        // The page json is the failure message, so a failed check shows what was handed.
        assertTrue(themed, themed.contains("index_SFL014003.html") && themed.contains("\"time\":\"7000\""));

        view(editor, R.id.iv_back).performClick();
        AppStart.settle(200);
        view(editor, R.id.iv_save).performClick();
        AppStart.settle(200);
        ((EditText) view(editor, R.id.et_movie_name)).setText("Four photos");
        view(editor, R.id.tv_done).performClick();
        AppStart.settle(200);
        // After back, save, a name and done, the editor finishes.
        assertTrue(editor.isFinishing());

        // The first movie returned by queryAllMovie is taken to be the one just saved.
        assertTrue(LorraVioSDK.newInstance().movi.editMovie(LorraVioSDK.newInstance().movi.queryAllMovie().get(0).getMovieId()));
        LorraVioActivity reopened = (LorraVioActivity) AppStart.settle(500);
        GridView scenes = (GridView) view(reopened, R.id.drag_grid_view);
        scenes.performItemClick(scenes.getChildAt(2), 2, 2); // [info, title, album scene, add, trailer]
        AppStart.settle(200);
        // The reopened scene must hand its page exactly the themed json.
        assertEquals(themed, page(reopened).toString());
    }

    @Test
    public void twoPhotosAreRefused() throws Exception {
        PhotoPickActivity pick = picker(3);
        pickPhotos(pick, 0, 1);
        pick.findViewById(R.id.tv_done).performClick();
        // With only two photos the picker shows the three-photo toast and neither moves on nor
        // finishes.
        assertEquals("至少选择三张照片", ShadowToast.getTextOfLatestToast());
        assertSame(pick, AppStart.settle(200));
        assertFalse(pick.isFinishing());
    }

    /** From the program's start with n photos in the media store: the chooser's photo entry. */
    public static PhotoPickActivity picker(int n) throws Exception {
        TestMedia.install();
        TestMedia.photos(n);
        AppStart.home().findViewById(com.lorravio.app.R.id.btn_create).performClick();
        AppStart.settle(0).findViewById(R.id.rl_photo).performClick();
        PhotoPickActivity pick = (PhotoPickActivity) AppStart.settle(0);
        RecyclerView grid = (RecyclerView) pick.findViewById(R.id.rlv_all_photos);
        // Waits up to 100 × 100 ms until the grid shows all n photos.
        for (int i = 0; i < 100 && grid.getChildCount() < n; i++) AppStart.settle(100);
        return pick;
    }

    private static void pickPhotos(Activity pick, int... cells) {
        RecyclerView grid = (RecyclerView) pick.findViewById(R.id.rlv_all_photos);
        // Taps the photo view of each given grid cell, in the order given.
        for (int i : cells) grid.getChildAt(i).findViewById(R.id.sdv_item).performClick();
    }

    /** The album scene of the given photos, picked among n, as the editor opens it. */
    public static LorraVioActivity album(int n, int... cells) throws Exception {
        PhotoPickActivity pick = picker(n);
        pickPhotos(pick, cells);
        AppStart.shot(pick, "PhotoPick");
        pick.findViewById(R.id.tv_done).performClick();
        // The picker's done opens the editor on the album scene.
        LorraVioActivity editor = (LorraVioActivity) AppStart.settle(1000);
        view(editor, R.id.view_guide).performClick(); // two pages of guide on the first visit
        view(editor, R.id.view_guide).performClick();
        return editor;
    }

    /** Opens item n of the album edit panel (photos, subtitle, music, voice-over, theme) and returns the screen it opens. */
    public static Activity edit(Activity editor, int n) {
        tap(editor, n);
        return AppStart.settle(500);
    }

    /** The screen item n of the album edit panel starts (not followed). */
    private static String opens(Activity editor, int n) {
        tap(editor, n);
        // getNextStartedActivity removes the intent from the queue, so the screen is never opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static void tap(Activity editor, int n) {
        editor.findViewById(R.id.tv_album_edit).performClick();
        AppStart.settle(200);
        RecyclerView items = (RecyclerView) editor.findViewById(R.id.rcv_insert);
        // The item is scrolled into view first, because findViewHolderForAdapterPosition finds no
        // holder for a position that is not laid out.
        items.scrollToPosition(n);
        AppStart.settle(0);
        items.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    /** Hands the result the finished screen set back to the activity that opened it. */
    public static void back(Activity opener, Activity screen) {
        AppStart.finished(screen);
        // The result is delivered against the screen's own intent, which is how the opener matches
        // it to its request.
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppStart.settle(200);
    }

    /** What the album scene hands its page once loaded: initData's json, with the page's url under "page". */
    public static JSONObject page(Activity editor) throws Exception {
        WebView web = (WebView) view((LorraVioActivity) editor, R.id.webview);
        ShadowWebView s = shadowOf(web);
        String url = s.getLastLoadedUrl();
        // Finishing the page makes the scene load "javascript:initData('<json>')". The last loaded
        // url is then that call, with 2 trailing characters cut off after the json.
        s.getWebViewClient().onPageFinished(web, url);
        String js = s.getLastLoadedUrl();
        return new JSONObject(js.substring("javascript:initData('".length(), js.length() - 2)).put("page", url);
    }

    public static List<String> values(JSONObject page, String key) throws Exception {
        JSONArray list = page.getJSONArray("list");
        List<String> values = new ArrayList<>();
        // The key's value from each object of "list", in list order.
        for (int i = 0; i < list.length(); i++) values.add(list.getJSONObject(i).getString(key));
        return values;
    }

    private static View view(LorraVioActivity editor, int id) {
        // Looks in the fragment now filling fly_edite, not the whole activity.
        return editor.getSupportFragmentManager().findFragmentById(R.id.fly_edite).getView().findViewById(id);
    }

    /** Long-presses cell from and drags it onto cell to. */
    private static void drag(GridView grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        touch(grid, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5);
        // 800 ms held down so the grid takes the touch as a long press before the move.
        AppStart.settle(800);
        touch(grid, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5);
        touch(grid, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5);
    }

    private static void touch(View v, int action, float x, float y) {
        // The down and event times are both now, and the event goes to the view's
        // dispatchTouchEvent.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
