/*
 * Opens the single-photo picker with three media photos and taps two of them. It then edits the
 * chosen one with a single rotation and checks the result the picker returns. The picker, the edit
 * screen and the result intent form one chain: done on the picker opens ImgEditActivity. Done
 * there returns to the picker, which finishes with RESULT_OK and a Photo in the "data" extra.
 */
package com.lorravio.omsdk.modules.photopick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lorravio.app.AppStart;
import com.lorravio.app.TestMedia;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.Photo;
import com.lorravio.omsdk.modules.albummovie.AlbumMovieTest;
import com.lorravio.omsdk.modules.imgprocess.ImgEditActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickNormalActivity;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The single-photo picker for props and backgrounds: the last tapped photo, edited, comes back copied into the movie. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickNormalTest {
    @Test
    public void lastTappedPhotoIsEditedAndHandedBack() throws Exception {
        TestMedia.install();
        TestMedia.photos(3);
        Activity home = AppStart.home();
        // as LorraVioActivity.startPickPhoto opens it (requests 104 prop, 106 background)
        Activity pick = AppStart.open(new Intent(home, PhotoPickNormalActivity.class).putExtra("movie_id", "m1").putExtra("crop_able", true));
        RecyclerView grid = (RecyclerView) pick.findViewById(R.id.rlv_all_photos);
        // Polls up to 100 times, 100 ms apart, until the grid shows all three photos.
        for (int i = 0; i < 100 && grid.getChildCount() < 3; i++) AppStart.settle(100);
        // Two tiles are tapped, and the result below must be the second one's file, IMG_1.jpg.
        grid.getChildAt(0).findViewById(R.id.sdv_item).performClick();
        grid.getChildAt(1).findViewById(R.id.sdv_item).performClick();
        pick.findViewById(R.id.tv_done).performClick();
        Activity edit = AppStart.settle(500);
        assertTrue(edit instanceof ImgEditActivity);
        for (int i = 0; i < 100 && ((ImageView) edit.findViewById(R.id.iv)).getDrawable() == null; i++) AppStart.settle(50); // loaded
        // One quarter turn swaps width and height, which gives the 180x320 checked at the end.
        edit.findViewById(R.id.btn_rotate).performClick();
        edit.findViewById(R.id.tv_done).performClick();
        AlbumMovieTest.back(pick, edit);
        AppStart.settle(500);

        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        Photo photo = (Photo) shadowOf(pick).getResultIntent().getSerializableExtra("data");
        // The returned photo keeps the picked file as its path and carries a separate copy placed
        // directly in PNG_PATH.
        assertEquals("IMG_1.jpg", new File(photo.getPath()).getName());
        assertEquals(new File(FilePathManager.PNG_PATH), new File(photo.getPathInProject()).getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to read the saved width and height.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPathInProject(), o);
        assertEquals("180x320", o.outWidth + "x" + o.outHeight);
    }
}
