/*
 * Drives the AR screen from the recorder's picker, which VideoRecorderTest.picker() provides.
 * Opening the material library shows the model list with one model and hides the record button. A
 * tap on the preview hides the list and brings the button back. Exit then returns to the same
 * picker instance.
 */
package com.lorravio.omsdk.modules.videomovie.ar;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.videomovie.VideoRecorderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AR screen, a shell: its model list (one blank model) slides in and out over the preview; exit returns to the picker. */
@RunWith(RobolectricTestRunner.class)
public class VideoARTest {
    @Test
    public void modelListOpensAndClosesAndExitReturnsToThePicker() throws Exception {
        Activity pick = VideoRecorderTest.picker();
        pick.findViewById(R.id.iv_ar_entertainment).performClick();
        // The return value of settle(0) is used as the activity now on top, which must be the AR
        // screen.
        Activity ar = AppStart.settle(0);
        assertTrue(ar instanceof VideoARActivity);
        View list = ar.findViewById(R.id.rl_ar_model_list);
        ar.findViewById(R.id.tv_material_lib).performClick();
        // The 300 ms let the list slide in before its visibility and child count are read.
        AppStart.settle(300);
        AppStart.shot(ar, "VideoAR");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, ((RecyclerView) ar.findViewById(R.id.rlv_ar_model)).getChildCount());
        assertEquals(View.GONE, ar.findViewById(R.id.iv_start_stop_record).getVisibility());
        ar.findViewById(R.id.surfaceview).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, ar.findViewById(R.id.iv_start_stop_record).getVisibility());
        ar.findViewById(R.id.lly_exit).performClick();
        // assertSame rather than a type check: Back must land on the very picker that opened the
        // AR screen.
        assertSame(pick, AppStart.back());
    }
}
