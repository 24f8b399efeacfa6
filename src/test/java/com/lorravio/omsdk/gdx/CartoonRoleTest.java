package com.lorravio.omsdk.gdx;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.lorravio.app.AppStart;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.dragonbones.display.ArmatureDisplay;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.cartoonmovie.fragments.GdxFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled DragonBones role, picked in the cartoon editor, stands on the libGDX stage with its armature built. */
@RunWith(RobolectricTestRunner.class)
public class CartoonRoleTest {
    @Test
    public void bundledRoleJoinsTheStage() throws Exception {
        AppStart.home();
        Application app = RuntimeEnvironment.getApplication();
        RoleScModel role = null;
        for (RoleScModel r : LocalDataManager.getInstance().getRoleDao().queryAll()) if ("role0001".equals(r.getId())) role = r;
        for (int i = 0; i < 100 && !role.isDragonBoneRole(); i++) Thread.sleep(50);

        Intent intent = new Intent(app, LorraVioActivity.class).putExtra("lorraVioType", "gdx");
        LorraVioActivity activity = Robolectric.buildActivity(LorraVioActivity.class, intent).setup().get();
        GdxFragment gdx = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof GdxFragment) gdx = (GdxFragment) f;
        GdxSurface.create(gdx);
        GdxSurface.draw(gdx, 1);

        activity.onGainActorDetail(role);
        GdxSurface.draw(gdx, 1);

        ArmatureDisplay display = null;
        for (Actor a : ((Stage) Gdx.input.getInputProcessor()).getActors()) if (a instanceof ArmatureDisplay) display = (ArmatureDisplay) a;
        assertNotNull(display);
        Sprite body = (Sprite) display.armature.getSlot("body").display;
        assertEquals(128, body.getTexture().getHeight()); // d/texture.png, decoded
    }
}
