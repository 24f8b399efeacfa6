package com.lorravio.omsdk.modules.cartoonmovie.customfigure;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The custom figure's camera: the head photo comes back (10111, imgPath) and takes the place of the add-head button. */
@RunWith(RobolectricTestRunner.class)
public class TakeHeadPhotoTest {
    @Test
    public void headPhotoIsTakenForTheCustomFigure() throws Exception {
        Activity home = AppStart.home();
        // as LorraVioActivity.onAddCustomActor opens it (request 111)
        Activity figure = AppStart.open(new Intent(home, CustomFigureActivity.class).putExtra("movie_id", "m1"));
        figure.findViewById(R.id.tv_take_photo).performClick();
        Activity camera = AppStart.settle(0);
        assertTrue(camera instanceof TakeHeadPhotoBeautyActivity);
        AppStart.shot(camera, "TakeHeadPhotoBeauty");
        camera.findViewById(R.id.btn).performClick();
        AppStart.settle(0);
        assertEquals(10111, shadowOf(camera).getResultCode());
        assertTrue(new File(shadowOf(camera).getResultIntent().getStringExtra("imgPath")).isFile());
        assertSame(figure, AppStart.back());
        assertEquals(View.GONE, figure.findViewById(R.id.btn_add_head).getVisibility());
        AppStart.shot(figure, "CustomFigureHead");
    }

    @Test
    public void cameraScreenOpenedByTheStartCommandSavesAndReturnsAHeadPhoto() throws Exception {
        Activity home = AppStart.home();
        // as the start command opens it (-Dstart.activity=...customfigure.TakeHeadPhotoActivity)
        Activity camera = AppStart.open(new Intent().setClassName(home, TakeHeadPhotoActivity.class.getName()));
        assertFalse(camera.findViewById(R.id.tv_confirm).isShown()); // the shot itself hands the photo back
        AppStart.tap(camera.findViewById(R.id.btn));
        for (int i = 0; i < 50 && !camera.isFinishing(); i++) AppStart.settle(100);
        assertEquals(10111, shadowOf(camera).getResultCode());
        Bitmap photo = BitmapFactory.decodeFile(shadowOf(camera).getResultIntent().getStringExtra("imgPath"));
        // the front camera's widest picture (800x600) turned three quarters: its top-left mark is bottom left
        assertEquals("600x800", photo.getWidth() + "x" + photo.getHeight());
        assertEquals(Color.WHITE, photo.getPixel(10, 790) | 0x0f0f0f);
        assertNotEquals(Color.WHITE, photo.getPixel(10, 10) | 0x0f0f0f);
    }
}
