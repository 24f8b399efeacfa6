/*
 * Drives the material centre against a local server that serves the contents of a per-test
 * temporary folder, with the device reported on Wi-Fi. Most tests open a category through centre
 * and tap the first item's download button. They poll with until for the database row or unpacked
 * files, and check where the item appears in the editors. Then they delete it through the manage
 * screen with deleteFirst. The server's files are edited in place by some tests to make downloads
 * fail or to add scene types, so such edits must happen before the screen requests them.
 */
package com.lorravio.omsdk.modules.sourcematerial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.db.model.SceneScModel;
import com.lorravio.omsdk.gdx.GdxSurface;
import com.lorravio.omsdk.gdx.dragonbones.display.ArmatureDisplay;
import com.lorravio.omsdk.modules.activity.BgMusicActivity;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundFragment2;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundRightFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.GdxFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.RoleBackgroundFragment;
import com.lorravio.omsdk.modules.sourcematerial.music.ManageMusicActivity;
import com.lorravio.omsdk.modules.videomovie.sticker.BackgroundStickerFragment;
import com.lorravio.omsdk.modules.videomovie.sticker.VideoStickerChoseActivity;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import lorravio.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The material centre from the home menu against the stand-in server: list, search, download, use in the editors, delete. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCentreTest {
    /**
     * JUnit creates and removes a fresh folder for each test, so file changes in one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder();
        // Changes to files in data after this point still reach the app, as the type-panel and
        // failed-download tests rely on.
        server = StandInServer.start(data);
        // on Wi-Fi: the item adapters refuse to download without a known network type
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, TYPE_WIFI as type, subtype 0, available true and
        // state CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Scene: listed under its type, downloaded (a list read before keeps its rows), in the manage screen and the background panel's "downloaded" tab, deleted. */
    @Test
    public void sceneDownloadsIntoTheBackgroundPanelAndIsDeleted() throws Exception {
        Activity down = centre(R.id.tv_scene, R.id.rlv_scene, "scene_down");
        // The size is kept apart from the list, so any row added to the already-read list would
        // show as a mismatch.
        List<SceneScModel> held = LocalDataManager.getInstance().getSceneDao().queryAll();
        int rows = held.size();
        item(down, R.id.rlv_scene).findViewById(R.id.ibtn_down).performClick();
        until(() -> LocalDataManager.getInstance().getSceneDao().querById("scene1001") != null);
        assertEquals(rows, held.size());
        File file = material("/asset/sc/scene/outdoor/scene1001.png");
        assertTrue(file.isFile());
        // Tab 3 of the background panel is the downloaded-scenes tab, read back through its
        // fragment's scenes list.
        LorraVioActivity editor = editorPanel(HalfSizeType.bg, 3);
        assertTrue(has(((BackgroundRightFragment) page(panel(editor), 3)).scenes, "scene1001"));
        Activity manage = manage(down, "scene_manage");
        // A tap value of 0 selects the whole first row.
        deleteFirst(manage, 0);
        assertNull(LocalDataManager.getInstance().getSceneDao().querById("scene1001"));
        assertFalse(file.exists());
    }

    /** Role: the zip is unpacked into its actor folder with its motions, shows in the role panel and the manage screen, and is deleted. */
    @Test
    public void roleUnzipsIntoTheRolePanelAndIsDeleted() throws Exception {
        Activity down = centre(R.id.tv_renwu, R.id.rcv_renwu, "role_down");
        List<RoleScModel> held = LocalDataManager.getInstance().getRoleDao().queryAll();
        int rows = held.size();
        item(down, R.id.rcv_renwu).findViewById(R.id.ibtn_down).performClick();
        // The unpacked role file is awaited before the database row, and both must exist before
        // the checks below.
        until(() -> material("/asset/sc/actor/role1001/role1001.json").exists());
        until(() -> LocalDataManager.getInstance().getRoleDao().querById("role1001") != null);
        assertEquals(rows, held.size());
        File folder = material("/asset/sc/actor/role1001");
        assertTrue(new File(folder, "d/skeleton.json").isFile() && new File(folder, "role1001.json").isFile());
        // The archive, downloaded to the material root, is removed once unpacked.
        assertFalse(material("/role1001.zip").exists());
        LorraVioActivity editor = editorPanel(HalfSizeType.figure, 0);
        assertTrue(has(((RoleBackgroundFragment) page(panel(editor), 0)).roles, "role1001"));
        deleteFirst(manage(down, "role_manage"), 0);
        assertNull(LocalDataManager.getInstance().getRoleDao().querById("role1001"));
        assertFalse(folder.exists());
    }

    /** Prop: shows in the cartoon prop panel's and the video sticker picker's "downloaded" tabs, then is deleted. */
    @Test
    public void propShowsInPropPanelAndStickerPickerAndIsDeleted() throws Exception {
        Activity down = centre(R.id.tv_prop, R.id.rlv_scene, "prop_down");
        item(down, R.id.rlv_scene).findViewById(R.id.ibtn_down).performClick();
        until(() -> LocalDataManager.getInstance().getPropDao().querById("prop1001") != null);
        LorraVioActivity editor = editorPanel(HalfSizeType.prop, 4);
        assertTrue(has(((BackgroundFragment2) page(panel(editor), 4)).models, "prop1001"));
        Activity stickers = AppStart.open(new Intent(down, VideoStickerChoseActivity.class));
        ((ViewPager) stickers.findViewById(R.id.vp_data)).setCurrentItem(2, false);
        List<?> drafts = ((BackgroundStickerFragment) page(stickers.findViewById(R.id.vp_data), 2)).drafts;
        AppStart.shot(stickers, "sticker_panel");
        assertTrue(drafts.size() == 1 && material("/asset/sc/prop/life/prop1001.png").isFile());
        // The picker is finished so that the manage screen opened next is the top activity for
        // AppStart.settle.
        stickers.finish();
        deleteFirst(manage(down, "prop_manage"), 0);
        assertNull(LocalDataManager.getInstance().getPropDao().querById("prop1001"));
    }

    /** Music: shows in the background-music picker's downloaded list and the manage screen, then is deleted. */
    @Test
    public void musicShowsInBgMusicAndIsDeleted() throws Exception {
        Activity down = centre(R.id.tv_music, R.id.rlv_scene, "music_down");
        item(down, R.id.rlv_scene).findViewById(R.id.ibtn_down).performClick();
        until(() -> LocalDataManager.getInstance().getMusicDao().querById("music1001") != null);
        assertTrue(material("/asset/sc/music/light/music1001.mp3").isFile());
        Activity picker = AppStart.open(new Intent(down, BgMusicActivity.class));
        // The music list loads asynchronously, so the test waits until a visible text view shows
        // the track name.
        until(() -> shows(picker.getWindow().getDecorView(), "晨曲"));
        AppStart.shot(picker, "music_panel");
        picker.finish();
        Activity manage = AppStart.open(new Intent(down, ManageMusicActivity.class));
        AppStart.shot(manage, "music_manage");
        // Music rows are selected by tapping their name rather than the row.
        deleteFirst(manage, R.id.tv_name);
        assertNull(LocalDataManager.getInstance().getMusicDao().querById("music1001"));
        assertFalse(material("/asset/sc/music/light/music1001.mp3").exists());
    }

    /** The search screen finds an item by its name; a search that matches nothing shows the code's empty result. */
    @Test
    public void searchFindsByNameAndShowsTheEmptyResult() throws Exception {
        Activity down = centre(R.id.tv_scene, R.id.rlv_scene, null);
        down.findViewById(R.id.ll_search).performClick();
        Activity search = AppStart.settle(300);
        search(search, "草地", "1");
        // The adapter holds two entries for a count label of "1".
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.rlv_search_result)).getAdapter().getItemCount());
        AppStart.shot(search, "search");
        search(search, "没有这个", "0");
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_fail).getVisibility());
        assertEquals("没有搜索到内容", ((TextView) search.findViewById(R.id.tv_null)).getText().toString());
        AppStart.shot(search, "search_none");
    }

    /** A role whose package the server has lost: the download fails and leaves no archive, folder or record. */
    @Test
    public void failedDownloadLeavesNoHalfItem() throws Exception {
        Activity down = centre(R.id.tv_renwu, R.id.rcv_renwu, null);
        // Removing the role's folder from the server data makes its package request fail;
        // deleteDir is true only if the folder itself went away.
        assertTrue(deleteDir(new File(data, "sc/asset/sc/actor/role1001")));
        SimpleDraweeView button = (SimpleDraweeView) item(down, R.id.rcv_renwu).findViewById(R.id.ibtn_down);
        button.performClick();
        // the button goes from the downloading animation back to the download icon once the download has failed
        until(() -> button.getController().toString().contains("uri=res:///" + R.mipmap.om_ic_sc_down + ","));
        assertNull(LocalDataManager.getInstance().getRoleDao().querById("role1001"));
        assertFalse(material("/role1001.zip").exists() || material("/asset/sc/actor/role1001").exists());
        // nor does an archive that arrives broken
        Files.write(new File(data, "sc/asset/sc/actor/role1001.zip").toPath(), "PK broken".getBytes("UTF-8"));
        button.performClick();
        until(() -> button.getController().toString().contains("uri=res:///" + R.mipmap.om_ic_sc_down + ","));
        assertNull(LocalDataManager.getInstance().getRoleDao().querById("role1001"));
        assertFalse(material("/role1001.zip").exists());
    }

    /** The role page's store in the cartoon editor (request 112): downloaded and used there, the role stands on the stage. */
    @Test
    public void roleFromTheEditorsStoreJoinsTheStage() throws Exception {
        AppStart.home();
        LorraVioActivity editor = editorPanel(HalfSizeType.figure, 0);
        GdxFragment gdx = null;
        // The loop keeps the last GdxFragment found among the editor's fragments.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof GdxFragment) gdx = (GdxFragment) f;
        GdxSurface.create(gdx);
        ((ViewGroup) editor.findViewById(R.id.ll_container)).findViewById(R.id.tv_sc_landscape).performClick();
        Activity store = AppStart.settle(0);
        until(() -> item(store, R.id.rcv_renwu) != null);
        item(store, R.id.rcv_renwu).findViewById(R.id.ibtn_down).performClick();
        until(() -> item(store, R.id.rcv_renwu).findViewById(R.id.tv_use).getVisibility() == View.VISIBLE);
        AppStart.shot(store, "role_store");
        item(store, R.id.rcv_renwu).findViewById(R.id.tv_use).performClick();
        // The store finishes itself only after the role is ready, so its result intent is complete
        // once it is finishing.
        until(store::isFinishing); // once the role's cached motions are read
        assertEquals("role1001", shadowOf(store).getResultIntent().getStringExtra("RoleScModelID"));
        // Robolectric does not deliver results between activities by itself; receiveResult passes
        // the store's result to the editor's onActivityResult under the request code used for the
        // intent that started the store.
        shadowOf(editor).receiveResult(store.getIntent(), Activity.RESULT_OK, shadowOf(store).getResultIntent());
        GdxSurface.draw(gdx, 2);
        boolean onStage = false; // its armature, built from the unpacked skeleton
        // The stage is reached through Gdx.input, whose input processor here is the editor's
        // Stage, and every actor is checked for the role's armature.
        for (Actor a : ((Stage) Gdx.input.getInputProcessor()).getActors())
            onStage |= a instanceof ArmatureDisplay && "role1001".equals(((ArmatureDisplay) a).armature.getName());
        assertTrue(onStage);
    }

    /** With four scene types the "more" panel shows them all, and a tap on one turns the pager to its page. */
    @Test
    public void typePanelOpensTheTappedType() throws Exception {
        File sc = new File(data, "sc.json");
        String type = "{\"type_name\": \"户外场景\", \"p_classify_code\": \"SFL001\", \"type_id\": \"SFL001001\"}";
        String more = type + "," + type.replace("户外", "室内") + "," + type.replace("户外", "城市") + "," + type.replace("户外", "海边");
        // The single outdoor type in sc.json is replaced by four copies with different names; the
        // replace needs the exact text above, or the file stays unchanged and four tiles never
        // appear.
        Files.write(sc.toPath(), new String(Files.readAllBytes(sc.toPath()), "UTF-8").replace(type, more).getBytes("UTF-8"));
        Activity down = centre(R.id.tv_scene, R.id.rlv_scene, null);
        down.findViewById(R.id.ll_more).performClick();
        AppStart.settle(100);
        RecyclerView types = (RecyclerView) down.findViewById(R.id.rlv_type);
        assertEquals(4, types.getChildCount());
        AppStart.shot(down, "scene_types");
        types.getChildAt(2).performClick();
        // Tile 2 maps to pager page 2, and picking it also hides the more-types panel.
        assertEquals(2, ((ViewPager) down.findViewById(R.id.vp_data)).getCurrentItem());
        assertEquals(View.GONE, down.findViewById(R.id.rl_more_type).getVisibility());
    }

    /** Opens an entry of the home menu's material centre and waits until its list shows the first item. */
    private static Activity centre(int entry, int list, String shot) throws Exception {
        Activity home = AppStart.home();
        // The menu must be opened before its material-centre button is tapped, and the centre
        // screen then shows the category entries inside home.
        home.findViewById(com.lorravio.app.R.id.iv_menu).performClick();
        home.findViewById(com.lorravio.app.R.id.fl_btn_mc).performClick();
        AppStart.settle(100);
        home.findViewById(entry).performClick();
        Activity down = AppStart.settle(0);
        until(() -> item(down, list) != null);
        // A null shot skips the screenshot.
        if (shot != null) AppStart.shot(down, shot);
        return down;
    }

    private static View item(Activity a, int list) {
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        // The first child is returned only once at least two rows exist; otherwise null means "not
        // loaded yet".
        return rv == null || rv.getChildCount() < 2 ? null : rv.getChildAt(0);
    }

    /** Lets time pass until the condition holds. */
    private static void until(Callable<Boolean> done) throws Exception {
        // The condition is checked before each 100 ms settle, with a 30 second wall-clock limit
        // that fails the test as "timed out".
        for (long end = System.currentTimeMillis() + 30000; !done.call(); AppStart.settle(100))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    private static Activity manage(Activity down, String shot) throws Exception {
        down.findViewById(R.id.tv_manage).performClick();
        Activity manage = AppStart.settle(300);
        AppStart.shot(manage, shot);
        return manage;
    }

    /** Selects the first item (tapping the view of the given id in it, or the item) and confirms the delete. */
    private static void deleteFirst(Activity manage, int tap) {
        // Every manage screen used here lists its items under the same rlv_renwu id.
        View item = ((RecyclerView) manage.findViewById(R.id.rlv_renwu)).getChildAt(0);
        (tap == 0 ? item : item.findViewById(tap)).performClick();
        manage.findViewById(R.id.ibtn_del).performClick();
        // The delete is only carried out after the confirm button of the newest dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        AppStart.settle(100);
    }

    /** The cartoon editor with one of its half-size panels open on the given tab. */
    private static LorraVioActivity editorPanel(HalfSizeType type, int tab) throws Exception {
        // The "gdx" type opens the cartoon editor, and setup runs it through create, start and
        // resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LorraVioActivity.class).putExtra("lorraVioType", "gdx");
        LorraVioActivity editor = Robolectric.buildActivity(LorraVioActivity.class, intent).setup().get();
        editor.showRightView(type, null);
        AppStart.settle(100);
        ((ViewPager) panel(editor)).setCurrentItem(tab, false);
        AppStart.settle(300);
        AppStart.shot(editor, type + "_panel");
        return editor;
    }

    private static View panel(Activity editor) {
        // The lookup is scoped to ll_container, so only a pager inside the panel container is
        // found.
        return ((ViewGroup) editor.findViewById(R.id.ll_container)).findViewById(R.id.vp_data);
    }

    /** The fragment on the pager's page at the position, once it is resumed. */
    private static Fragment page(View pager, int position) throws Exception {
        // The fragment comes from the adapter's getItem and is returned only once it is resumed,
        // so its lists are filled.
        Fragment f = ((FragmentPagerAdapter) ((ViewPager) pager).getAdapter()).getItem(position);
        until(f::isResumed);
        return f;
    }

    private static boolean has(List<? extends ScModel> list, String id) {
        for (ScModel m : list) if (id.equals(m.getId())) return true;
        return false;
    }

    private static boolean shows(View v, String text) {
        // The search is depth-first and matches only text views that are shown and whose text
        // equals the given text exactly.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Searches as the keyboard's action key does and waits for the count of results. */
    private static void search(Activity search, String text, String count) throws Exception {
        EditText edit = (EditText) search.findViewById(R.id.edt_search);
        edit.setText(text);
        // Masking imeOptions with IME_MASK_ACTION gives the action id that the keyboard's action
        // key would send.
        edit.onEditorAction(edit.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // The wait ends when the count label shows the expected number as text.
        until(() -> count.contentEquals(((TextView) search.findViewById(R.id.tv_count)).getText()));
    }

    private static File material(String path) {
        return new File(FilePathManager.MATERIAL_PATH + path);
    }

    private static boolean deleteDir(File f) {
        File[] children = f.listFiles();
        // listFiles returns null for a plain file or a missing folder, which is treated as having
        // no children before the delete.
        for (File c : children == null ? new File[0] : children) deleteDir(c);
        return f.delete();
    }
}
