/*
 * Opens the virtual studio from the recorder's picker, places the second prop, picks the blue key
 * colour, records about 2.5 s and saves the take. The result intent must carry a VideoModel whose
 * file lies in the draft video folder and lasts about 2.5 s. Its frame at 1 s must be red in the
 * middle, read through an ffmpeg process. The result is then passed to the picker by hand to check
 * that the picker starts the crop screen.
 */
package com.lorravio.omsdk.modules.videomovie.studio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.VideoModel;
import com.lorravio.omsdk.modules.videomovie.VideoRecorderTest;
import com.lorravio.omsdk.modules.videomovie.clip.VideoCropActivity;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The virtual studio: a prop placed and a key colour chosen, a take is recorded with the prop in it and handed to the picker. */
@RunWith(RobolectricTestRunner.class)
public class VirtualStudioTest {
    @Test
    public void takeWithAPropGoesBackToThePicker() throws Exception {
        Activity pick = VideoRecorderTest.picker();
        pick.findViewById(R.id.iv_virtual_studio).performClick();
        Activity studio = AppStart.settle(0);
        assertTrue(studio instanceof VideoVirtualStudioActivity);
        studio.findViewById(R.id.tv_prop).performClick();
        AppStart.settle(500);
        RecyclerView props = (RecyclerView) studio.findViewById(R.id.rlv_backgroud);
        tap(props.getChildAt(1).findViewById(R.id.imgv_cover)); // vs_prop_01, a red disc, placed in the middle
        AppStart.settle(0);
        tap(studio.findViewById(R.id.sf_sticker_frame)); // done placing: the controls come back
        studio.findViewById(R.id.tv_cut_out).performClick();
        AppStart.settle(500);
        studio.findViewById(R.id.cv_cutout_blue_uncheck).performClick();
        AppStart.shot(studio, "VirtualStudioCutout");
        // Back goes straight to onKeyDown rather than through dispatchKeyEvent, so only the
        // activity's own key-down handling runs. The settle lets it take effect before recording
        // starts.
        studio.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppStart.settle(200);

        studio.findViewById(R.id.iv_start_stop_record).performClick();
        // The 2.5 s of simulated time between the two presses is the take length, checked later
        // within 0.5 s.
        AppStart.settle(2500);
        studio.findViewById(R.id.iv_start_stop_record).performClick();
        View saveBar = studio.findViewById(R.id.rl_saveview); // shown once the take is written
        // Waits up to 200 × 100 ms, since the take is written some time after the stop press.
        for (int i = 0; i < 200 && saveBar.getVisibility() != View.VISIBLE; i++) AppStart.settle(100);
        AppStart.shot(studio, "VirtualStudio");
        studio.findViewById(R.id.tv_saveview_save).performClick();
        AppStart.settle(500);
        assertTrue(studio.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(studio).getResultCode());
        VideoModel take = (VideoModel) shadowOf(studio).getResultIntent().getSerializableExtra("data");
        assertEquals(new File(FilePathManager.DRAFT_VIDEO_PATH), new File(take.getOriginalPath()).getParentFile());
        assertEquals(2.5, org.wysaid.view.b.a().a(take.getOriginalPath()) / 1000.0, 0.5);
        // (640, 360) is taken as the frame's middle, where the prop sits; that pixel must be
        // strongly red with little green or blue.
        int[] middle = pixel(take.getOriginalPath(), 640, 360);
        assertTrue(middle[0] > 200 && middle[1] < 120 && middle[2] < 120);
        // as AppStart.back() would (request 3), without following on into the crop screen (another job's)
        shadowOf(pick).callOnActivityResult(3, Activity.RESULT_OK, shadowOf(studio).getResultIntent());
        // The picker's answer to request 3 must be to start the crop screen, taken from the
        // application's queue of started activities.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());
    }

    private static void tap(View v) {
        // Down and up at the view's centre, 50 ms apart, make a short tap rather than a long
        // press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    /** The RGB of one pixel of the clip's frame at 1 s. */
    private static int[] pixel(String clip, int x, int y) throws Exception {
        // Needs ffmpeg on the machine's path. -ss 1 seeks to 1 s, the crop filter cuts a 2×2 block
        // at (x, y), and rgb24 raw output writes 3 bytes per pixel to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", clip, "-frames:v", "1",
                "-vf", "crop=2:2:" + x + ":" + y, "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        try (InputStream in = p.getInputStream()) {
            // Only the block's first pixel is read. & 255 turns each signed byte into 0 to 255.
            byte[] b = in.readNBytes(3);
            return new int[]{b[0] & 255, b[1] & 255, b[2] & 255};
        }
    }
}
