/*
 * Runs the three camera screens under Robolectric and checks the saved picture. Each finishes with
 * result 10111 and "imgPath"; the tests then check where the file lands, its size, and where a
 * mark in a corner of the frame ends up. OR-ing a pixel with 0x0f0f0f sets the low four bits of
 * each colour, so any channel of 0xF0 or more reads as 0xFF. For example 0xFFF5F3F1 becomes WHITE,
 * while a darker pixel stays below it.
 */
package com.lorravio.omsdk.modules.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.albummovie.AlbumMovieTest;
import com.lorravio.omsdk.modules.imgprocess.ImgEditActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickActivity;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The photo camera: the picture is saved turned and mirrored and handed back with result 10111. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoTest {
    @Test
    public void photoTakenSidewaysJoinsTheAlbumPicker() throws Exception {
        // The photo picker reached from the home screen with 3 photos in the media store.
        PhotoPickActivity pick = AlbumMovieTest.picker(3);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // An accelerometer is added so the camera can register for it and receive the reading
        // below.
        shadowOf(sensors).addSensor(accelerometer);
        pick.findViewById(R.id.iv_take_photo).performClick();
        Activity camera = AppStart.settle(0);
        assertTrue(camera instanceof TakePhotoBeautyActivity);
        AppStart.shot(camera, "TakePhotoBeauty");
        // Gravity of 9.8 along x only: the device is held on its side when the picture is taken.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        camera.findViewById(R.id.btn).performClick();
        AppStart.settle(0);
        assertEquals(10111, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("imgPath");
        // Closing the camera lets the picker receive its result.
        AppStart.back();

        RecyclerView strip = (RecyclerView) pick.findViewById(R.id.rlv_photo_pick_bottom);
        // The picker's bottom strip then holds exactly the one new photo.
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(new File(FilePathManager.PNG_PATH), new File(path).getParentFile());
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals("1280x720", photo.getWidth() + "x" + photo.getHeight());
        // the camera's top-left mark, turned a quarter and flipped top to bottom, is bottom right
        assertEquals(Color.WHITE, photo.getPixel(1270, 710) | 0x0f0f0f);
        assertNotEquals(Color.WHITE, photo.getPixel(10, 10) | 0x0f0f0f);
    }

    @Test
    public void editorsPhotoIsEditedBeforeItIsHandedBack() throws Exception {
        Activity home = AppStart.home();
        // A path in PNG_PATH, handed to the camera; the result must point back to the same path.
        String path = FilePathManager.PNG_PATH + "/20240101120000.jpg";
        // as LorraVioActivity.startTakePhoto opens it (prop 103, background 105)
        Activity camera = AppStart.open(new Intent(home, TakePhotoBeautyActivity.class).putExtra("imgPath", path).putExtra("crop_able", true));
        // With "crop_able" set, taking the picture opens the image editor instead of finishing at
        // once.
        camera.findViewById(R.id.btn).performClick();
        Activity edit = AppStart.settle(0);
        assertTrue(edit instanceof ImgEditActivity);
        // Waits up to 100 × 50 ms until the editor's image is loaded, before rotating.
        for (int i = 0; i < 100 && ((ImageView) edit.findViewById(R.id.iv)).getDrawable() == null; i++) AppStart.settle(50); // loaded
        edit.findViewById(R.id.btn_rotate).performClick();
        edit.findViewById(R.id.tv_done).performClick();
        AppStart.back();
        assertEquals(10111, shadowOf(camera).getResultCode());
        assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra("imgPath"));
        Bitmap photo = BitmapFactory.decodeFile(path);
        assertEquals("1280x720", photo.getWidth() + "x" + photo.getHeight());
        // Only one file is left in the folder after editing.
        assertEquals(1, new File(path).getParentFile().list().length);
    }

    @Test
    public void cameraScreenOpenedByTheStartCommandSavesAndReturnsAPhoto() throws Exception {
        Activity home = AppStart.home();
        // as the start command opens it (-Dstart.activity=com.lorravio.omsdk.modules.activity.TakePhotoActivity)
        Activity camera = AppStart.open(new Intent().setClassName(home, TakePhotoActivity.class.getName()));
        assertFalse(camera.findViewById(R.id.tv_confirm).isShown()); // nothing to confirm before a picture
        // The first tap takes the picture, after which a confirm button is shown.
        AppStart.tap(camera.findViewById(R.id.btn));
        // the confirm refuses taps within a second of the last one, and while the photo is being saved
        for (int i = 0; i < 40 && !camera.isFinishing(); i++) {
            // Up to 40 tries of 250 ms, about 10 s, for the confirm to be accepted and the camera
            // to finish.
            AppStart.settle(250);
            if (camera.findViewById(R.id.tv_confirm).isShown()) AppStart.tap(camera.findViewById(R.id.tv_confirm));
        }
        assertEquals(10111, shadowOf(camera).getResultCode());
        Bitmap photo = BitmapFactory.decodeFile(shadowOf(camera).getResultIntent().getStringExtra("imgPath"));
        // the back camera's widest picture (800x600) turned a quarter clockwise: its top-left mark is top right
        assertEquals("600x800", photo.getWidth() + "x" + photo.getHeight());
        // The mark is top right (590, 10) once the picture is turned, and the top-left corner is
        // not white.
        assertEquals(Color.WHITE, photo.getPixel(590, 10) | 0x0f0f0f);
        assertNotEquals(Color.WHITE, photo.getPixel(10, 10) | 0x0f0f0f);
    }
}
