/*
 * Tests the camera screen opened from the video picker and the one opened by intent, checking what
 * a take hands back under Robolectric. picker goes from home through create to video. take clicks
 * the record button twice around a wait, and confirm clicks confirm until the latest toast is
 * neither of two refusals. The first test checks the refusal of a short take, result code 1011
 * with a VideoModel in "data", and the crop screen the picker starts. The second checks the
 * preview's pixels and the orientation hint set after an accelerometer event.
 */
package com.lorravio.omsdk.modules.videomovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;

import com.lorravio.app.AppStart;
import com.lorravio.app.ShadowCamcorder;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.modules.videomovie.clip.VideoCropActivity;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The video picker's camera: a take under 3 s is refused, a longer one comes back (1011, "data") and goes on to the picker's crop screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {
    @Test
    public void shortTakeIsRefusedLongerOneIsHandedToThePicker() throws Exception {
        Activity pick = picker();
        pick.findViewById(R.id.iv_video_recorder).performClick();
        Activity recorder = AppStart.settle(0);
        assertTrue(recorder instanceof VideoRecorderBeautyActivity);
        // 1500 ms is under the 3 s minimum, so confirming gives the refusal toast.
        take(recorder, 1500);
        confirm(recorder);
        assertEquals("请先录段超过3秒的视频", ShadowToast.getTextOfLatestToast());

        // The same screen records again, this time 4000 ms.
        take(recorder, 4000);
        AppStart.shot(recorder, "VideoRecorderBeauty");
        confirm(recorder);
        AppStart.settle(500);
        assertTrue(recorder.isFinishing());
        assertEquals(1011, shadowOf(recorder).getResultCode());
        VideoModel clip = (VideoModel) shadowOf(recorder).getResultIntent().getSerializableExtra("data");
        // The take is written directly in VIDEO_PATH.
        assertEquals(new File(FilePathManager.VIDEO_PATH), new File(clip.getOriginalPath()).getParentFile());
        assertEquals(4.0, org.wysaid.view.b.a().a(clip.getOriginalPath()) / 1000.0, 0.5);
        // as AppStart.back() would, without following on into the crop screen (another job's)
        shadowOf(pick).callOnActivityResult(1, 1011, shadowOf(recorder).getResultIntent());
        // The picker, handed the result, starts the crop screen with the take as its videoPart.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(clip.getOriginalPath(), ((VideoPartDraftModel) crop.getSerializableExtra("videoPart")).videoUrl);
        // After 1500 ms a copy of the same length is expected in DCIM.
        AppStart.settle(1500);
        File[] inAlbum = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).listFiles((d, n) -> n.endsWith(".mp4"));
        assertEquals(new File(clip.getOriginalPath()).length(), inAlbum[0].length());
    }

    @Test
    public void cameraScreenOpenedByTheStartCommandReturnsATake() throws Exception {
        Activity home = AppStart.home();
        SensorManager sensors = (SensorManager) home.getSystemService(Activity.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adds an accelerometer so the screen has one to listen to before it opens.
        shadowOf(sensors).addSensor(accelerometer);
        // as the start command opens it (-Dstart.activity=com.lorravio.omsdk.modules.videomovie.VideoRecorderActivity)
        Activity recorder = AppStart.open(new Intent().setClassName(home, VideoRecorderActivity.class.getName()));
        // the camera's preview, its frame marked white at the top left
        Bitmap shot = BitmapFactory.decodeFile(AppStart.shot(recorder, "VideoRecorder").getPath());
        View preview = recorder.findViewById(R.id.surfaceview);
        int[] at = new int[2];
        preview.getLocationInWindow(at);
        // The preview's top-left corner must be white and its centre gray in the screenshot.
        assertEquals(Color.WHITE, shot.getPixel(at[0] + 2, at[1] + 2));
        assertEquals(Color.GRAY, shot.getPixel(at[0] + preview.getWidth() / 2, at[1] + preview.getHeight() / 2));
        // Gravity of -9.8 on the y axis is sent before recording starts.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, -9.8f, 0}).build());
        // Wall time around take, which the file's length must match within 0.1 s.
        long start = SystemClock.uptimeMillis();
        take(recorder, 4000);
        long recorded = SystemClock.uptimeMillis() - start;
        assertEquals(270, ShadowCamcorder.orientationHint); // held upside down: the back camera's 90, turned over
        confirm(recorder);
        assertTrue(recorder.isFinishing());
        assertEquals(1011, shadowOf(recorder).getResultCode());
        VideoModel clip = (VideoModel) shadowOf(recorder).getResultIntent().getSerializableExtra("data");
        assertEquals(recorded / 1000.0, org.wysaid.view.b.a().a(clip.getOriginalPath()) / 1000.0, 0.1);
    }

    /** The standalone video picker, from the program's start (create, video). */
    public static Activity picker() throws Exception {
        // Create on the home screen, then the video item.
        AppStart.home().findViewById(com.lorravio.app.R.id.btn_create).performClick();
        AppStart.settle(0).findViewById(R.id.rl_video).performClick();
        return AppStart.settle(0);
    }

    /** Records for about the given time. */
    private static void take(Activity recorder, long millis) {
        recorder.findViewById(R.id.btn).performClick();
        AppStart.settle(millis);
        recorder.findViewById(R.id.btn).performClick();
    }

    /** Confirms the take once it is written (until then the recorder refuses it as not there yet). */
    private static void confirm(Activity recorder) {
        // Up to 200 tries, 100 ms apart; each try resets the toasts so the latest one belongs to
        // that click, and the method returns without failing if every try is refused.
        for (int i = 0; i < 200; i++) {
            ShadowToast.reset();
            recorder.findViewById(R.id.tv_confirm).performClick();
            String refused = ShadowToast.getTextOfLatestToast();
            if (!"亲，点太快了".equals(refused) && !"请先录段视频".equals(refused)) return;
            AppStart.settle(100);
        }
    }
}
