/*
 * Drives the cartoon editor, LorraVioActivity, from the home screen under Robolectric and steps
 * the libGDX stage by hand through GdxSurface and the main looper. editor() opens either a new
 * movie or a saved one and stores the activity and its GdxFragment in the two fields that every
 * helper reads; reopen() replaces both from the saved movie's id. Panels are driven by view clicks
 * and list items, and child screens' results are fed back with receiveResult. The stage's private
 * actor list is read by reflection to check what was placed, and the saved design.xml and
 * play.json are searched as text.
 */
package com.lorravio.omsdk.modules.cartoonmovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.lorravio.app.AppStart;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.PropScModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.FilmEditorScreen;
import com.lorravio.omsdk.gdx.GdxSurface;
import com.lorravio.omsdk.gdx.dragonbones.armature.Slot;
import com.lorravio.omsdk.gdx.dragonbones.display.ArmatureDisplay;
import com.lorravio.omsdk.gdx.dragonbones.display.GdxSlot;
import com.lorravio.omsdk.gdx.dragonbones.display.GdxSlotDisplay;
import com.lorravio.omsdk.gdx.fo.DragonBoneActor;
import com.lorravio.omsdk.gdx.fo.GifPropActor;
import com.lorravio.omsdk.gdx.fo.PropActor;
import com.lorravio.omsdk.gdx.fo.TextFO;
import com.lorravio.omsdk.gdx.sprite.GifSpriteActor;
import com.lorravio.omsdk.models.LorraVioUiSwitch;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.action.DesignActionTopModel;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.cartoonmovie.customfigure.CustomFigureActivity;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BackgroundFragment2;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.BehaviorFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.GdxFragment;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.RoleBackgroundFragment;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The cartoon editor from the program's start: a movie made through the panels, saved, reopened; a broken role refused; a removed GIF prop freed. */
@RunWith(RobolectricTestRunner.class)
public class CartoonMovieTest {
    /**
     * The editor under test, set by editor(); every click and item helper looks views up in it.
     */
    private LorraVioActivity lva;
    /**
     * The editor's GdxFragment, found after each opening; frames() draws it and actors() reads its
     * scene.
     */
    private GdxFragment gdx;

    @Test
    public void aCartoonMovieIsMadeSavedAndReopened() throws Exception {
        lva = (LorraVioActivity) editor(null);
        click(R.id.iv_change_bg);
        item(R.id.rlv_backgroud, 0); // the bundled scene
        // Leaves one bone role on the stage with a greet motion already confirmed.
        DragonBoneActor role = addRoleWithMotion();
        lva.showRightView(HalfSizeType.actorBtnMenu, role); // as a tap on the role does
        click(R.id.iv_btn_action);
        item(R.id.lv_behavior, 0); // talk: the recorder opens
        // The talk behaviour starts the recorder for a result; its intent is kept so the answer
        // can be matched to it.
        Intent rec = shadowOf(lva).getNextStartedActivityForResult().intent;
        // The result is faked: a bundled mp3 is copied into VOICE_PATH and handed back as the
        // take, echoing the element id the editor sent.
        File take = new File(FilePathManager.VOICE_PATH, "take.mp3"); // RecordingActivity's result (its microphone check fails here)
        FileUtil.copyFile(new File(FilePathManager.MATERIAL_PATH + "/asset/sc/music/music0001.mp3"), take);
        shadowOf(lva).receiveResult(rec, Activity.RESULT_OK, new Intent().putExtra("type", "talk")
                .putExtra("elementId", rec.getStringExtra("element_id")).putExtra("path", FilePathManager.getRelativiePath(take.getPath())).putExtra("mp3_time", "2000"));
        click(R.id.tv_confirm);

        click(R.id.iv_btn_insert);
        item(R.id.rcv_insert, 4); // prop panel
        item(R.id.rlv_backgroud, 0);
        PropActor prop = only(PropActor.class);
        lva.showRightView(HalfSizeType.propBtnMenu, prop);
        click(R.id.iv_btn_appear);
        click(R.id.tv_fade);
        // 30 frames let the fade chosen for the prop run on the stage before it is confirmed.
        frames(30);
        click(R.id.tv_confirm);

        click(R.id.iv_btn_insert);
        item(R.id.rcv_insert, 1); // text
        lva.onActorClick(only(TextFO.class)); // a tap on the selected text opens FontActivity
        Intent fi = shadowOf(lva).getNextStartedActivityForResult().intent;
        Activity font = Robolectric.buildActivity(FontActivity.class, fi).setup().get();
        ((EditText) font.findViewById(R.id.edit_font)).setText("Hello");
        AppStart.shot(font, "FontActivity");
        font.findViewById(R.id.tv_done).performClick();
        shadowOf(lva).receiveResult(fi, shadowOf(font).getResultCode(), shadowOf(font).getResultIntent());
        frames(2);
        // The text typed in FontActivity must reach the stage's only text object.
        assertEquals("Hello", only(TextFO.class).getText());

        lva.showUiSwitch(LorraVioUiSwitch.Gdx_Normal_State.value); // a tap on the background
        click(R.id.iv_btn_insert);
        item(R.id.rcv_insert, 5); // action mode: camera shot
        click(R.id.iv_zoom_in);
        click(R.id.iv_zoom_in);
        click(R.id.tv_confirm);
        lva.saveToSdAndDBThenFinish(); // the movie-info page's save: design.xml, play.json and the movie's row

        String design = read("design.xml"), play = read("play.json");
        // The scene id must be in both files, while the voice path only has to be in the design.
        assertTrue(design.contains("\"assID\":\"scene0001\"") && design.contains("/def/voice/take.mp3") && play.contains("\"sceneID\":\"scene0001\""));
        // Each fragment must appear in both design.xml and play.json; the fragment itself is the
        // failure message.
        for (String s : new String[]{"\"assetsID\":\"role0001\"", "\"targetMotionType\":\"greet\"", "\"actionType\":\"chat\"",
                "\"materialID\":\"prop0001\"", "\"motionType\":\"in_fade\"", ">Hello</label>", "\"targetDScaleX\":\"1.11"})
            assertTrue(s, design.contains(s) && play.contains(s));

        reopen();
        assertNotNull(only(DragonBoneActor.class));
        assertNotNull(only(PropActor.class));
        assertEquals("Hello", only(TextFO.class).getText());
        // After reopening, the current didian must hold four actions again.
        assertEquals(4, lva.getLstActionOfCurDidian().size());
    }

    @Test
    public void aRoleWhoseMaterialIsGoneIsRefusedOnReopening() throws Exception {
        lva = (LorraVioActivity) editor(null);
        addRoleWithMotion();
        lva.saveToSdAndDBThenFinish();
        RoleScModel role = LocalDataManager.getInstance().getRoleDao().querById("role0001");
        // The role row is deleted for this test only; finally puts it back so other tests still
        // find role0001.
        try {
            LocalDataManager.getInstance().getRoleDao().delete(role, null);
            reopen();
            assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "影片内部分素材已失效"
            // No bone role may be rebuilt on the stage from the missing material.
            assertTrue(actors().stream().noneMatch(a -> a instanceof DragonBoneActor));
            assertTrue(lva.getLstActionOfCurDidian().isEmpty());
            assertTrue(lva.getFilmDesignSceneBiz().getFirstDidianModel().action.isEmpty()); // dropped from the design too
        } finally {
            LocalDataManager.getInstance().getRoleDao().insert(role);
        }
    }

    @Test
    public void aRemovedGifPropFreesItsFrames() throws Exception {
        lva = (LorraVioActivity) editor(null);
        // The GIF is copied to the file name that the prop row's download path points at.
        FileUtil.copyAsses(lva, "sticker/effect/effect_01.gif", FilePathManager.MATERIAL_PATH + "/asset/sc/prop", "gif0001.gif");
        PropScModel gif = new PropScModel(); // an animated prop in the default tab
        gif.setId("gif0001");
        gif.setName("gif");
        gif.setLxCode("prop_default");
        gif.setDownloadPath("/asset/sc/prop/gif0001.gif");
        gif.setDownloadThumbnailpath("/asset/sc/prop/gif0001.gif");
        // The download time is the current time in milliseconds, stored as a string.
        gif.setDownloadTime("" + System.currentTimeMillis());
        LocalDataManager.getInstance().getPropDao().insert(gif);
        try {
            click(R.id.iv_btn_insert);
            item(R.id.rcv_insert, 4); // prop panel
            BackgroundFragment2 props = page(BackgroundFragment2.class, f -> "prop_default".equals(f.getArguments().getString("type")));
            int pos = 0;
            while (!props.models.get(pos).getId().equals("gif0001")) pos++;
            item(props.getView(), R.id.rlv_backgroud, pos);
            // The GIF actor is created some frames later, so up to 200 frames are drawn until it
            // appears.
            for (int i = 0; i < 200 && only(GifPropActor.class) == null; i++) frames(1);
            GifPropActor prop = only(GifPropActor.class);
            Texture frame = ((GifSpriteActor) prop.getActor()).getRegion().getTexture();
            // A non-zero handle means the frame's GL texture is alive; libGDX sets it to 0 once
            // the texture is deleted.
            assertNotEquals(0, frame.getTextureObjectHandle());
            // The same removal the delete dialog calls, done through the fragment.
            gdx.removeElement(prop.getElementId()); // as the delete dialog does
            frames(2);
            assertEquals(0, frame.getTextureObjectHandle());
        } finally {
            LocalDataManager.getInstance().getPropDao().delete(gif, null);
        }
    }

    @Test
    public void aTitleTakesTheThemePickedInTheThemeScreen() throws Exception {
        lva = (LorraVioActivity) editor(null);
        lva.showRightView(HalfSizeType.thumbail);
        click(R.id.btn_didianTop); // a new title didian
        click(R.id.iv_btn_theme);
        Intent ti = shadowOf(lva).getNextStartedActivityForResult().intent;
        Activity themes = Robolectric.buildActivity(GdxTopEndThemeActivity.class, ti).setup().get();
        // The theme at position 2 is picked by clicking its cover inside the item.
        item(themes, R.id.rlv_figure, 2).findViewById(R.id.imgv_cover).performClick(); // the drop-of-water theme
        AppStart.shot(themes, "GdxTopEndThemeActivity");
        themes.findViewById(R.id.tv_done).performClick();
        shadowOf(lva).receiveResult(ti, shadowOf(themes).getResultCode(), shadowOf(themes).getResultIntent());
        frames(10);
        DesignActionTopModel top = (DesignActionTopModel) lva.getFilmDesignSceneBiz().gainTopDidianModel().action.get(0);
        // The title's first action must carry the effect key at the same index, 2, as the picked
        // item.
        assertEquals(DesignActionTopModel.Effect_Mode_Keys[2], top.effectMode);
    }

    @Test
    public void aCustomRoleIsMadeFromAHeadPhotoAndABody() throws Exception {
        lva = (LorraVioActivity) editor(null);
        click(R.id.iv_btn_figure);
        click(R.id.tv_new_role); // on the custom-role page
        Intent ci = shadowOf(lva).getNextStartedActivityForResult().intent;
        Activity custom = Robolectric.buildActivity(CustomFigureActivity.class, ci).setup().get();
        custom.findViewById(R.id.btn_add_head).performClick();
        custom.findViewById(R.id.tv_take_photo).performClick();
        Intent cam = shadowOf(custom).getNextStartedActivityForResult().intent;
        FileUtil.copyAsses(custom, "custom_figure/head/boy_head_01.png", FilePathManager.PNG_PATH, "head.png"); // the camera's shot
        // Returns what the camera screen sends back: result code 10111 and the photo's path in
        // imgPath.
        shadowOf(custom).receiveResult(cam, 10111, new Intent().putExtra("imgPath", FilePathManager.PNG_PATH + "/head.png"));
        AppStart.shot(custom, "CustomFigureActivity");
        custom.findViewById(R.id.tv_done).performClick();
        // The custom screen sets its result some frames after done, so up to 100 frames are drawn
        // while waiting.
        for (int i = 0; i < 100 && shadowOf(custom).getResultIntent() == null; i++) frames(1);
        // The id of the new head comes back in the data extra and is used to find the stored role.
        String headId = shadowOf(custom).getResultIntent().getStringExtra("data");
        shadowOf(lva).receiveResult(ci, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        RoleScModel made = LocalDataManager.getInstance().getRoleDao().queryByHeadId(headId);
        // The role must be marked custom, and both its merged head and its role image must be
        // non-empty files.
        assertTrue(made.isCustome() && new File(made.getHeadMerge()).length() > 0 && new File(made.getRoleImg()).length() > 0);
        for (int i = 0; i < 100 && only(DragonBoneActor.class) == null; i++) frames(1);
        DragonBoneActor role = only(DragonBoneActor.class); // the figure on the stage, its head on the body's face slot
        // The face slot shows the merged head file with the _fix_width_height.png suffix added.
        assertEquals(made.getHeadMerge() + "_fix_width_height.png", face(role));
        lva.showRightView(HalfSizeType.actorBtnMenu, role);
        click(R.id.iv_btn_action);
        ((TabLayout) shown(lva.getWindow().getDecorView(), R.id.tly_type)).getTabAt(2).select();
        frames(3);
        item(page(BehaviorFragment.class, f -> "休闲".equals(f.getArguments().getString("type"))).getView(), R.id.lv_behavior, 0); // 坐着
        click(R.id.tv_confirm);
        lva.saveToSdAndDBThenFinish();

        String design = read("design.xml");
        for (String s : new String[]{"\"assetsID\":\"" + headId + "\"", "/asset/sc/def/cus_role/" + headId + "/headMerge.png_fix_width_height.png",
                "\"targetMotionType\":\"59282e47e4b09cd786ad621b00000000\""})
            assertTrue(s, design.contains(s));
        reopen();
        role = only(DragonBoneActor.class);
        // The rebuilt role must point to the same head id as the one made before saving.
        assertEquals(headId, ((RoleScModel) role.getScModel()).getHeadID());
        assertEquals(made.getHeadMerge() + "_fix_width_height.png", face(role));
        // Only the single motion given before saving is restored.
        assertEquals(1, lva.getLstActionOfCurDidian().size());
    }

    /** The picture on the role's face slot. */
    private static String face(DragonBoneActor role) {
        // Walks the role's armature slots for the one named 脸 and returns the file path of the
        // texture shown there.
        for (Slot slot : ((ArmatureDisplay) role.getActor()).armature.getSlots())
            if ("脸".equals(slot.name))
                return ((FileTextureData) ((GdxSlotDisplay) ((GdxSlot) slot).getCurrentActor()).getSprite().getTexture().getTextureData()).getFileHandle().path();
        // Returns null when the armature has no slot with that name.
        return null;
    }

    /** The bundled bone role from the figure panel, given its greet motion, confirmed. */
    private DragonBoneActor addRoleWithMotion() throws Exception {
        // Opens the figure panel; its resumed RoleBackgroundFragment holds the role list.
        click(R.id.iv_btn_figure);
        RoleBackgroundFragment figures = page(RoleBackgroundFragment.class, f -> true);
        int pos = 0;
        while (!figures.roles.get(pos).getId().equals("role0001")) pos++; // beside the custom figures' bodies
        item(figures.getView(), R.id.rlv_backgroud, pos);
        // only() fails if more than one bone role is on the stage.
        DragonBoneActor role = only(DragonBoneActor.class);
        lva.showRightView(HalfSizeType.actorBtnMenu, role);
        click(R.id.iv_btn_action);
        item(R.id.lv_behavior, 2); // greet
        click(R.id.tv_confirm);
        return role;
    }

    /** From the home screen to the cartoon editor; with a movie id, that movie reopened from its design (as My movies' edit does). */
    private Activity editor(String movieId) throws Exception {
        // A null id means a new movie started from the home screen; any other id reopens that
        // saved movie.
        if (movieId == null) {
            AppStart.home().findViewById(com.lorravio.app.R.id.btn_create).performClick();
            AppStart.settle(0).findViewById(R.id.btn_cartoon).performClick();
            lva = (LorraVioActivity) AppStart.settle(0);
            // The first isDragonBoneRole() of a role only starts reading its motions: let that finish.
            for (RoleScModel r : LocalDataManager.getInstance().getRoleDao().queryAll())
                for (int i = 0; i < 100 && !r.isCustome() && !r.isDragonBoneRole(); i++) Thread.sleep(20);
        } else {
            // editMovie must report success; the editor it starts is then looked for among the
            // started activities.
            assertTrue(LorraVioSDK.newInstance().movi.editMovie(movieId));
            Intent edit = null;
            // Drains every started intent and keeps the last one that has designFilePath, which is
            // the editor's.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) if (i.hasExtra("designFilePath")) edit = i;
            lva = Robolectric.buildActivity(LorraVioActivity.class, edit).setup().get();
            DesignDiDianModel first = lva.getFilmDesignSceneBiz().getFirstDidianModel();
            lva.onChangeDidian(first.didianID, first); // the didian picked in the scene list
        }
        // Runs pending main-thread work so that the fragments are attached before the search for
        // the GdxFragment.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : lva.getSupportFragmentManager().getFragments()) if (f instanceof GdxFragment) gdx = (GdxFragment) f;
        // The GL surface is created by hand here, before any frame is drawn.
        GdxSurface.create(gdx);
        frames(2);
        View guide = lva.findViewById(R.id.iv_guide);
        // The guide shows at the first opening only; once seen, a reopened editor shows its insert menu.
        assertEquals(movieId == null, guide.getVisibility() == View.VISIBLE);
        // A reopened editor must show the figure button at once.
        assertTrue(movieId == null || lva.findViewById(R.id.iv_btn_figure).isShown());
        while (guide.getVisibility() == View.VISIBLE) guide.performClick();
        frames(2);
        return lva;
    }

    /**
     * Saves nothing itself: it opens the movie last saved by the current editor and then replaces
     * lva and gdx.
     */
    private void reopen() throws Exception {
        editor(lva.getMovieId());
        frames(5);
    }

    /**
     * Frames before the click let earlier work finish, and frames after it let the click's effects
     * show.
     */
    private void click(int id) {
        frames(2);
        lva.findViewById(id).performClick();
        frames(3);
    }

    /**
     * Each frame draws the stage once, advances the main looper by 40 ms, and sleeps 20 ms of real
     * time for background threads.
     */
    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            GdxSurface.draw(gdx, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so helpers that call this need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Clicks the item at pos of the list with this id that is on screen. */
    private void item(int listId, int pos) {
        item(lva, listId, pos);
    }

    private View item(Activity screen, int listId, int pos) {
        return item(screen.getWindow().getDecorView(), listId, pos);
    }

    /**
     * Measures and lays out the list at 800 x 4000 so its children exist; pos is used as a child
     * index and is clicked, then three frames run.
     */
    private View item(View screen, int listId, int pos) {
        RecyclerView rv = shown(screen, listId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 4000);
        rv.getChildAt(pos).performClick();
        frames(3);
        // The child at pos is fetched again after the click and returned to the caller.
        return rv.getChildAt(pos);
    }

    /**
     * Depth-first search for a shown view with this id; a RecyclerView only matches when its
     * adapter has items, so an empty list sharing the id is skipped.
     */
    private static <T extends View> T shown(View v, int id) {
        if (v.getId() == id && v.isShown() && (!(v instanceof RecyclerView) || ((RecyclerView) v).getAdapter().getItemCount() > 0)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = shown(((ViewGroup) v).getChildAt(i), id);
            if (r != null) return r;
        }
        // Null when nothing matches, in which case the caller fails on the null.
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Object> actors() throws Exception {
        java.lang.reflect.Field scene = GdxFragment.class.getDeclaredField("gdxScene"), list = FilmEditorScreen.class.getDeclaredField("actors");
        scene.setAccessible(true);
        list.setAccessible(true);
        return (List<Object>) list.get(scene.get(gdx));
    }

    /**
     * Returns the single actor of the type, or null if there is none; assertNull fails if a second
     * one is found.
     */
    private <T> T only(Class<T> type) throws Exception {
        T found = null;
        for (Object a : actors()) if (type.isInstance(a)) { assertNull(found); found = type.cast(a); }
        return found;
    }

    /** The editor's resumed fragment of this type that the test picks. */
    private <T extends Fragment> T page(Class<T> type, Predicate<T> which) {
        // Only resumed fragments count, so pages that are hidden or stopped are skipped; returns
        // null when none passes the filter.
        for (Fragment f : lva.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isResumed() && which.test(type.cast(f))) return type.cast(f);
        return null;
    }

    /**
     * Reads a saved movie file from PRODUCTION_PATH as UTF-8 text.
     */
    private static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(FilePathManager.PRODUCTION_PATH, name).toPath()), "UTF-8");
    }
}
