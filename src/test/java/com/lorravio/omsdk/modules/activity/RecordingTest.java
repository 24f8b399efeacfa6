/*
 * Opens the recording screen as the editor does for a talk line and records about 2.5 s. It notes
 * the plain take's bytes and length, picks the "fast" preset and confirms. The voice in the result
 * must differ from the take, be shorter in the preset's ratio, and have its length in "mp3_time".
 */
package com.lorravio.omsdk.modules.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.wysaid.view.b;

/** A talk line recorded as the cartoon editor asks for one (request 556), then given the "fast" voice preset. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    @Test
    public void talkLineWithVoicePresetDiffersFromThePlainTake() throws Exception {
        AppStart.home();
        // Opened with type "talk" and element "actor1"; the result must echo the element as
        // "elementId".
        Activity rec = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtra("type", "talk").putExtra("element_id", "actor1"));
        assertNotEquals(View.VISIBLE, rec.findViewById(R.id.cb_play).getVisibility()); // nothing to play yet
        rec.findViewById(R.id.cb_recording).performClick();
        // The first tap starts recording and the second, 2500 ms of looper time later, stops it.
        AppStart.settle(2500);
        rec.findViewById(R.id.cb_recording).performClick();
        assertEquals(View.VISIBLE, rec.findViewById(R.id.cb_play).getVisibility());
        // The first file in the voice folder is taken as the plain take.
        File take = new File(FilePathManager.VOICE_PATH).listFiles()[0];
        byte[] plain = Files.readAllBytes(take.toPath());
        // The take's length in ms, measured by b.a().a.
        int plainMs = b.a().a(take.getPath());

        rec.findViewById(R.id.rbtn_fast).performClick(); // tempo +100 %, rate +1 %
        rec.findViewById(R.id.imgv_ok).performClick();
        for (int i = 0; i < 100 && !rec.isFinishing(); i++) AppStart.settle(50);
        Intent line = shadowOf(rec).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        assertEquals("actor1", line.getStringExtra("elementId"));
        File voice = new File(FilePathManager.getAbsolutelyPath(line.getStringExtra("path")));
        assertFalse(Arrays.equals(plain, Files.readAllBytes(voice.toPath())));
        // Tempo +100 % halves the length and rate +1 % divides it by a further 1.01, so by 2.02 in
        // all. A 2500 ms take gives about 1238 ms, within 60 ms.
        assertEquals(plainMs / 2.02, b.a().a(voice.getPath()), 60);
        // "mp3_time" must equal the measured length written as a decimal string.
        assertEquals(b.a().a(voice.getPath()) + "", line.getStringExtra("mp3_time"));
    }
}
