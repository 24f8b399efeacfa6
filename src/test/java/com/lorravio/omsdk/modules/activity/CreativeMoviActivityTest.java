/*
 * From the home screen, opens the chooser once for each of its four entries and checks the
 * finishing chooser and the intent it starts. That intent must carry "from" and a movie id, and
 * except for the recording screen, the started screen is checked too. The two arrays pair each
 * entry's view id with its expected screen by index.
 */
package com.lorravio.omsdk.modules.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorravio.app.AppStart;
import com.lorravio.app.activity.HomeActivity;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.campusfm.RecordingSoundActivity;
import com.lorravio.omsdk.modules.photopick.activity.PhotoPickActivity;
import com.lorravio.omsdk.modules.videomovie.independent.videopick.VideoPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "Create" on the home screen opens the chooser; each of its four entries opens that movie type's first screen. */
@RunWith(RobolectricTestRunner.class)
public class CreativeMoviActivityTest {
    @Test
    public void eachEntryOpensItsFirstScreenForANewMovie() throws Exception {
        Activity home = AppStart.home();
        int[] entries = {R.id.rl_video, R.id.rl_cartoon, R.id.rl_photo, R.id.rl_fm};
        Class<?>[] screens = {VideoPickActivity.class, LorraVioActivity.class, PhotoPickActivity.class, RecordingSoundActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Each pass starts from the home screen; the home activity is replaced at the end of
            // the pass.
            home.findViewById(com.lorravio.app.R.id.btn_create).performClick();
            Activity chooser = AppStart.settle(0);
            assertTrue(chooser instanceof CreativeMoviActivity);
            chooser.findViewById(entries[i]).performClick();
            // The chooser finishes itself as soon as an entry is tapped.
            assertTrue(chooser.isFinishing());
            // peekNextStartedActivity leaves the intent queued, so AppStart.settle can still open
            // that screen below.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("CreateActivity", next.getStringExtra("from"));
            assertNotNull(next.getStringExtra("movie_id"));
            // RecordingSoundActivity checks the microphone with a stereo AudioRecord, whose minimum buffer
            // Robolectric sizes for one channel, so it is not opened here.
            if (screens[i] == RecordingSoundActivity.class) continue;
            assertSame(screens[i], AppStart.settle(0).getClass());
            // A fresh home screen is opened for the next entry.
            home = AppStart.open(new Intent(home, HomeActivity.class));
        }
    }
}
