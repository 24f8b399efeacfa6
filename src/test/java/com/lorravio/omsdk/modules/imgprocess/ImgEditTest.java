/*
 * Edits the first photo of a three-photo album in place and checks the file written back. The test
 * rotates it, applies the default crop and picks filter 9. Crop and filter each open their own
 * screen and are closed with done before the edit screen accepts the result. The photo path is
 * read before editing, so the final decode reads the same file the editor overwrote.
 */
package com.lorravio.omsdk.modules.imgprocess;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.activity.LorraVioActivity;
import com.lorravio.omsdk.modules.albummovie.AlbumMovieTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo of the album, opened from the photo manager, is rotated, cropped and filtered in place. */
@RunWith(RobolectricTestRunner.class)
public class ImgEditTest {
    @Test
    public void photoIsRotatedCroppedAndFiltered() throws Exception {
        LorraVioActivity editor = AlbumMovieTest.album(3, 0, 1, 2);
        // The first "url" value on the album page is the photo file that the edit screen later
        // overwrites.
        String photo = AlbumMovieTest.values(AlbumMovieTest.page(editor), "url").get(0);
        Activity manage = AlbumMovieTest.edit(editor, 0);
        GridView grid = (GridView) manage.findViewById(R.id.drag_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity edit = AppStart.settle(0);
        assertTrue(edit instanceof ImgEditActivity);
        // Polls up to 100 times, 50 ms apart, until the image view has a drawable, so the tools
        // below act on a loaded photo.
        for (int i = 0; i < 100 && ((ImageView) edit.findViewById(R.id.iv)).getDrawable() == null; i++) AppStart.settle(50); // loaded

        edit.findViewById(R.id.btn_rotate).performClick(); // 320x180 turns 180x320
        edit.findViewById(R.id.btn_crop).performClick();
        Activity crop = AppStart.settle(500);
        AppStart.shot(crop, "Crop");
        crop.findViewById(R.id.tv_done).performClick(); // the default 16:9 frame: 180x101
        AppStart.settle(500);
        AlbumMovieTest.back(edit, crop);

        edit.findViewById(R.id.btn_filter).performClick();
        Activity filter = AppStart.settle(500);
        RecyclerView filters = (RecyclerView) filter.findViewById(R.id.rlv_img_filter);
        // Scrolling and settling lays out position 9 first, because
        // findViewHolderForAdapterPosition returns null for a row that is not attached.
        filters.scrollToPosition(9);
        AppStart.settle(0);
        filters.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.imgv_cover).performClick(); // black and white
        AppStart.settle(200);
        AppStart.shot(filter, "ImgFilter");
        filter.findViewById(R.id.tv_done).performClick();
        AppStart.settle(500);
        AlbumMovieTest.back(edit, filter);
        AppStart.shot(edit, "ImgEdit");

        edit.findViewById(R.id.tv_done).performClick();
        AlbumMovieTest.back(manage, edit);
        Bitmap b = BitmapFactory.decodeFile(photo);
        // After rotation the photo is 180x320, and a full-width 16:9 frame gives 180 * 9 / 16 =
        // 101.25, stored as 101 rows.
        assertEquals(180 + "x" + 101, b.getWidth() + "x" + b.getHeight());
        int c = b.getPixel(90, 50);
        // The centre pixel counts as grey when red, green and blue differ by less than 8 from each
        // other; a failure reports the colour in hex.
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8);
    }
}
