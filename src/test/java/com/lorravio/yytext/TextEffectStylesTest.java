/*
 * Robolectric test that runs every TextEffectType through export drawing. Each effect gets the
 * same text, font, colour, 1000–4000 ms span and main-thread handler, and is then drawn at 40 ms
 * steps into one reused 854x480 bitmap. The main looper's clock is moved by hand: first 100 ms, to
 * check which styles are still recording, then 300 frames of 16 ms, after which every style must
 * report its setup finished. Sampled frames must be empty before the start and show ink at the
 * end; for ANIMATED styles they must also differ from each other.
 */
package com.lorravio.yytext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.lorravio.yytext.movable.MovableView;
import com.lorravio.yytext.texteffect.TextEffectType;
import com.lorravio.yytext.texteffect.base.TextEffect;

import java.time.Duration;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** Export drawing: each style draws a subtitle into 854x480 frames as the video time runs through it. */
@RunWith(RobolectricTestRunner.class)
public class TextEffectStylesTest {
    /** Styles that replay a recorded animator run in export, so their picture moves with progress. */
    private static final EnumSet<TextEffectType> ANIMATED = EnumSet.of(TextEffectType.SCALE,
            TextEffectType.ANVIL, TextEffectType.RAINBOW, TextEffectType.BURN, TextEffectType.UP,
            TextEffectType.DOWN, TextEffectType.VIDEOCOLORBOARD, TextEffectType.DYNAMIC_MAINTITLE,
            TextEffectType.DYNAMIC_SUBTITLE);

    @Test
    public void everyStyleDrawsItsSubtitleIntoExportFrames() {
        // The UI thread ticks at 60 fps as on a device; the effects record their runs there.
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused and a 16 ms frame delay, animation frames advance only
        // when the test moves the main looper's clock below.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowLooper uiThread = shadowOf(Looper.getMainLooper());
        Bitmap frame = Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[854 * 480];
        // Every enum constant is drawn, so a new style must match either ANIMATED or the recording
        // rule checked below.
        for (TextEffectType type : TextEffectType.values()) {
            TextEffect effect = TextEffect.genEffectText(type);
            effect.init("Hello world", TextEffect.DEFAULT_TEXT_SIZE, RuntimeEnvironment.getApplication());
            effect.setTypeFace("typeface/typeface_01.ttf");
            effect.setTextColor(Color.WHITE);
            // These times are on the same millisecond scale as the t passed to draw below, so t <
            // 1000 is before the text's start.
            effect.setStartEnd(1000, 4000);
            effect.setBgDraw(true);
            effect.setUiHandler(new Handler(Looper.getMainLooper()));
            effect.bgDrawInit(MovableView.EDIT_WIDTH / 2f, MovableView.EDIT_HEIGHT * 0.8f, 0, 1);
            // 100 ms, about six frames: as the next assertion requires, this is enough for a still
            // style to finish setup but not for any recording style.
            uiThread.idleFor(Duration.ofMillis(100));
            // A style that records a run holds the export until the run is complete (COLORFUL_SUBTITLE
            // records one too, though it draws still text).
            boolean recording = ANIMATED.contains(type) || type == TextEffectType.COLORFUL_SUBTITLE;
            // The message is the style name, so a failure names the type; the check is exact both
            // ways, because a recording style must still be busy and every other style must
            // already be done.
            assertEquals(type.name(), recording, !effect.bgDrawHasFinishInit());
            for (int i = 0; i < 300; i++) {
                // 300 steps of 16 ms give 4.8 s more of UI-thread time for the recordings to
                // finish.
                uiThread.idleFor(Duration.ofMillis(16));
            }
            assertTrue(type.name(), effect.bgDrawHasFinishInit());

            Set<Integer> looks = new HashSet<>();
            int ink = 0;
            // Every step is drawn, though only some are sampled, so the effect sees an unbroken 25
            // fps sequence of times from 0 to 4000 inclusive.
            for (int t = 0; t <= 4000; t += 40) { // 25 fps
                // Clearing to transparent before each draw keeps earlier frames out of the ink
                // count.
                frame.eraseColor(Color.TRANSPARENT);
                effect.draw(new Canvas(frame), t);
                // Samples t = 400, 1000, 1600, 2200, 2800, 3400 and 4000; of these, only 400 is
                // before the start.
                if (t % 600 == 400 || t == 4000) {
                    frame.getPixels(pixels, 0, 854, 0, 0, 854, 480);
                    ink = 0;
                    for (int p : pixels) {
                        // Any non-zero alpha counts as ink, since the frame was transparent before
                        // the draw.
                        ink += Color.alpha(p) > 0 ? 1 : 0;
                    }
                    if (t < 1000) {
                        // At 400 ms the start at 1000 has not been reached, so not one pixel may
                        // be drawn; 1000 itself falls in the else branch.
                        assertEquals(type + " before its start", 0, ink);
                    } else {
                        // A hash of the whole pixel array stands for the frame's look; equal
                        // pictures always give equal hashes, so two distinct hashes among the six
                        // samples prove a change.
                        looks.add(Arrays.hashCode(pixels));
                    }
                }
            }
            // ink still holds the count from the last sample, t = 4000, the end time passed to
            // setStartEnd.
            assertTrue(type + " shows its text by the end", ink > 0);
            // Still styles, COLORFUL_SUBTITLE among them, may draw identical frames, so only
            // ANIMATED styles must change.
            if (ANIMATED.contains(type)) {
                assertTrue(type + " changes with progress", looks.size() > 1);
            }
        }
    }
}
