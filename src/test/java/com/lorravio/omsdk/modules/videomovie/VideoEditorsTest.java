/*
 * Runs each of the video editor's advanced screens under Robolectric on a movie saved from
 * generated clips, then exports it and checks the stored draft and the exported file. Each test
 * first calls open, which sets movieId and video. From there, editor opens a panel item on video,
 * and the helpers tap, touch, type, record and done move between screens, each returning the
 * activity now on top. export clicks export on video, waits for the completion toast and reloads
 * the draft by movieId, and the tests compare its fields and measure files with VideoMovies.
 */
package com.lorravio.omsdk.modules.videomovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioFormat;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.lorravio.app.AppStart;
import com.lorravio.app.VideoMovies;
import com.lorravio.app.ShadowMicrophone;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.ETypeface;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoEffectDraftModel;
import com.lorravio.omsdk.models.draft.VideoStickerDraftModel;
import com.lorravio.omsdk.models.draft.VideoSubtitleDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;
import com.lorravio.omsdk.models.draft.enumerate.EVideoSubtitleStyle;
import com.lorravio.omsdk.net.GsonUtils;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.views.YyPlayer;
import com.jallefen.effect.EYyVideoEffect;
import com.jallefen.filter.EYyFilter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/** The seven "advanced" editors of a saved video movie, opened from VideoActivity, and the export of what they set. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorsTest {
    /**
     * Set by open; export and the no-done test reload the stored draft by it.
     */
    private String movieId;
    /**
     * The video editor screen from open; editor and export click on it, so each editor must be
     * closed back down to it.
     */
    private Activity video;

    /**
     * Adds a subtitle with text, a drag, a style, a typeface and a colour. It gives the subtitle a
     * range by playing 1300 ms, then reopens it from the list and from the time screen to change
     * the text.
     */
    @Test
    public void subtitleIsWrittenStyledTimedAndRewritten() throws Exception {
        open("testsrc", "smptebars");
        // Index 0 of the panel order in editor's javadoc: the subtitle list.
        Activity list = editor(0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.fl_tip).getVisibility()); // 还没有字幕
        Activity font = tap(list, R.id.ll_add, 500);
        type(font, "Hello");
        View movable = font.findViewById(R.id.fl_subtitle);
        // Drags from the centre by 50 px right and 30 px up; a move event is sent because dx and
        // dy are not both zero.
        touch(movable, movable.getWidth() / 2f, movable.getHeight() / 2f, 50, -30);
        // The row at adapter position 2 is asserted as EVideoSubtitleStyle.style2 after export.
        item(font, R.id.rlv_font_style, 2).findViewById(R.id.fl).performClick();
        // A touch with no movement is a plain tap on the typeface tab, which shows
        // rlv_font_typeface; its item 1 is exported as ETypeface.style.
        touch(font.findViewById(R.id.tv_font_typeface), 1, 1, 0, 0);
        item(font, R.id.rlv_font_typeface, 1).findViewById(R.id.fl).performClick();
        // Opens the colour tab; progress 9 on the bar below is exported as "#ff0000".
        touch(font.findViewById(R.id.tv_font_color), 1, 1, 0, 0);
        ((SeekBar) font.findViewById(R.id.seekBarColorPicker)).setProgress(9);
        AppStart.shot(font, "VideoSubtitleFont");
        // Done on the font screen leads on to the time screen, given 2000 ms to come up.
        Activity time = done(font, 2000);
        record(time, 1300);
        AppStart.shot(time, "VideoSubtitleTime");
        list = done(time, 0);
        item(list, R.id.rlv_video_subtitle, 0).findViewById(R.id.tv_subtitle).performClick(); // the new one is selected: edit
        time = then(2000);
        assertTrue(((ViewGroup) time.findViewById(R.id.staus_bar)).getChildAt(1).getWidth() > 0); // its block, set before the strip had a size
        // A tap at (227.5, 70) on the time screen's subtitle opens the font screen again; the same
        // point is asserted as midPointF.
        font = touch(time.findViewById(R.id.fl_subtitle), 227.5f, 70, 0, 0);
        type(font, "Hello again");
        time = done(font, 0);
        list = done(time, 0);
        AppStart.shot(list, "VideoSubtitles");
        done(list, 0);
        assertNotEquals(View.VISIBLE, (list = editor(0)).findViewById(R.id.fl_tip).getVisibility()); // opened again with one subtitle
        done(list, 0);

        VideoSubtitleDraftModel s = export().subtitle.get(0);
        // The fields are joined into one string, so a failure shows them all; start is 0 because
        // record plays from the bar's start.
        assertEquals("Hello again #ff0000 0 227.5,70.0", s.text + " " + s.color + " " + s.start + " " + s.midPointF);
        assertSame(EVideoSubtitleStyle.style2, s.subtitleStyle);
        assertSame(ETypeface.style, s.subtitleTypeface);
        // end is a string; the 1000 to 4000 bounds surround the 1300 ms played, and the message
        // shows the value on failure.
        assertTrue(s.end, Integer.parseInt(s.end) >= 1000 && Integer.parseInt(s.end) <= 4000);
    }

    /** White is the colour bar's first place, where setting it again calls no listener; the subtitle still shows. */
    @Test
    public void whiteSubtitleOpensAgainFromTheTimeScreen() throws Exception {
        open("testsrc");
        Activity font = tap(editor(0), R.id.ll_add, 500);
        type(font, "Hello");
        View movable = font.findViewById(R.id.fl_subtitle);
        touch(movable, movable.getWidth() / 2f, movable.getHeight() / 2f, 50, -30);
        touch(font.findViewById(R.id.tv_font_color), 1, 1, 0, 0);
        ((SeekBar) font.findViewById(R.id.seekBarColorPicker)).setProgress(0);
        Activity time = done(font, 2000);
        // The screen classes are checked by simple name, so neither is imported here.
        font = touch(time.findViewById(R.id.fl_subtitle), 227.5f, 70, 0, 0);
        assertEquals("VideoFontEditActivity", font.getClass().getSimpleName());
        time = done(font, 0);
        assertEquals("VideoSubtitleTimeSetActivity", time.getClass().getSimpleName());
    }

    /**
     * Chooses a sticker, gives it a range by playing, reopens it, drags it and checks the exported
     * url, position and start.
     */
    @Test
    public void stickerIsChosenPlacedTimedAndMoved() throws Exception {
        open("testsrc", "smptebars");
        Activity list = editor(3);
        Activity chose = tap(list, R.id.ll_add, 500);
        // The first page of vp_data; its list's child 1 is exported as sticker/vs_prop_02.png.
        View page = ((ViewGroup) chose.findViewById(R.id.vp_data)).getChildAt(0);
        ((RecyclerView) page.findViewById(R.id.rlv_backgroud)).getChildAt(1).findViewById(R.id.imgv_cover).performClick();
        AppStart.shot(chose, "VideoStickerChose");
        Activity edit = done(chose, 2500);
        assertNotEquals(View.VISIBLE, edit.findViewById(R.id.tv_done).getVisibility()); // a new sticker has no range yet
        record(edit, 1300);
        // tv_done appears only once playing has given the sticker a range.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_done).getVisibility());
        list = done(edit, 0);
        // Clicked twice before then(2500) returns the edit screen, where the subtitle test clicks
        // once because its new row is already selected.
        item(list, R.id.rlv_video_subtitle, 0).findViewById(R.id.imgv_cover).performClick();
        item(list, R.id.rlv_video_subtitle, 0).findViewById(R.id.imgv_cover).performClick();
        edit = then(2500);
        View frame = edit.findViewById(R.id.sf_sticker_frame);
        // From the frame's centre: 640 + 256 = 896 across, and 40 px down at the same scale of
        // about 3.6 gives 360 + 144 = 504, as asserted.
        touch(frame, frame.getWidth() / 2f, frame.getHeight() / 2f, 71, 40); // 71 px of 355 = 256 of 1280
        AppStart.shot(edit, "VideoStickerEdit");
        // The inner done closes the edit screen back to the list; the outer one closes the list
        // back to video.
        done(done(edit, 0), 0);
        assertNotEquals(View.VISIBLE, (list = editor(3)).findViewById(R.id.fl_tip).getVisibility()); // opened again with one sticker
        done(list, 0);

        VideoStickerDraftModel s = export().sticker.get(0);
        assertEquals("sticker/vs_prop_02.png 896.0,504.0 0", s.url + " " + s.position + " " + s.start);
        assertTrue(s.end, Integer.parseInt(s.end) >= 1000 && Integer.parseInt(s.end) <= 4000);
    }

    /**
     * Chooses an effect, gives it a first range by playing, reopens it and moves the right handle
     * to 3500.
     */
    @Test
    public void effectIsChosenTimedAndRetimed() throws Exception {
        open("testsrc", "smptebars");
        Activity list = editor(5);
        Activity chose = tap(list, R.id.ll_add, 500);
        // Item 1 of rlv_effect is asserted as EYyVideoEffect.dust.
        item(chose, R.id.rlv_effect, 1).findViewById(R.id.imgv_cover).performClick();
        AppStart.shot(chose, "VideoEffectChose");
        Activity edit = done(chose, 2500);
        assertNotEquals(View.VISIBLE, edit.findViewById(R.id.tv_done).getVisibility());
        record(edit, 1300);
        AppStart.shot(edit, "VideoEffectEdit");
        done(done(edit, 0), 0);
        // Reopening through editor(5) builds the list again from the draft just kept.
        item(list = editor(5), R.id.rlv_video_subtitle, 0).findViewById(R.id.imgv_cover).performClick();
        item(list, R.id.rlv_video_subtitle, 0).findViewById(R.id.imgv_cover).performClick();
        edit = then(2500);
        // The first range's end, taken from the extra the edit screen was started with, before the
        // handle moves.
        int end = edit.getIntent().getIntExtra("end", 0);
        ((SeekBar) edit.findViewById(R.id.vtss_bar).findViewById(R.id.seekbar_right)).setProgress(3500);
        // The right handle's 3500 becomes the exported end; start stays 0.
        done(done(edit, 0), 0);

        VideoEffectDraftModel e = export().effects.get(0);
        assertSame(EYyVideoEffect.dust, e.mEVideoEffect);
        assertEquals("0 3500", e.start + " " + e.end);
        assertTrue("first end " + end, end >= 1000 && end <= 4000);
    }

    /**
     * Sets a filter on the first clip and beauty on the second, then reopens the screen and
     * changes the first clip's filter.
     */
    @Test
    public void filterAndBeautyAreSetPerClipAndExported() throws Exception {
        open("testsrc", "smptebars");
        Activity filters = editor(4);
        // vp_cover still shows page 0, so filter 5 applies to the first clip.
        filter(filters, 5);
        ((ViewPager) filters.findViewById(R.id.vp_cover)).setCurrentItem(1);
        // Lets the pager settle on page 1 so beauty applies to the second clip.
        AppStart.settle(500);
        tap(filters, R.id.btn_beauty, 500);
        done(filters, 500);
        filter(filters = editor(4), 9); // the first clip changes to black and white
        AppStart.shot(filters, "VideoFilter");
        done(filters, 500);

        DidianDraftModel d = export();
        assertSame(EYyFilter.eFilterBlackWhite, d.videos.get(0).filter.mEYyFilter);
        assertEquals("false true", d.videos.get(0).useBeauty + " " + d.videos.get(1).useBeauty);
        // Black and white gives low colourfulness at 1 s, while at 3 s the picture is colourful
        // again.
        assertTrue(VideoMovies.colourfulness(d.generateVideoUrl, 1) < 8);
        assertTrue(VideoMovies.colourfulness(d.generateVideoUrl, 3) > 100);
    }

    @Test
    public void transitionIsChosenChangedAndExported() throws Exception {
        open("testsrc", "smptebars");
        Activity transitions = editor(6);
        // The transition between the two clips is selected, then type 1 is set on it; the reopened
        // screen sets type 3, exported as style3.
        item(transitions, R.id.rlv_video_transitions, 1).findViewById(R.id.iv).performClick();
        item(transitions, R.id.rlv_transition_type, 1).findViewById(R.id.tv_item).performClick();
        done(transitions, 0);
        transitions = editor(6);
        item(transitions, R.id.rlv_transition_type, 3).findViewById(R.id.tv_item).performClick();
        AppStart.shot(transitions, "VideoTransitions");
        done(transitions, 0);

        DidianDraftModel d = export();
        // Only the first clip carries the chosen transition; the second stays at style0.
        assertEquals("style3 style0", d.videos.get(0).transitions + " " + d.videos.get(1).transitions);
        assertEquals(3000, VideoMovies.duration(d.generateVideoUrl), 200); // the second clip starts 1 s in
    }

    @Test
    public void voiceOverIsRecordedWithAVoiceMovedAndExported() throws Exception {
        // Replaces the microphone with a 1000 Hz sine at 44100 samples a second and amplitude
        // 8000; t keeps counting across reads, so the wave runs on without a jump.
        ShadowMicrophone.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // At t = 11, 11·1000/44100 ≈ 0.2494 of a turn gives sin ≈ 1, so the sample is
                // about 8000.
                for (int i = 0; i < size; i++) data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 1000 * t++ / 44100));
                // Each read reports the whole requested size as filled.
                return size;
            }
        });
        open("testsrc", "smptebars");
        Activity list = editor(2);
        // ll_add opens the add screen; voiceOver waits until its start bar shows.
        Activity add = voiceOver(tap(list, R.id.ll_add, 0));
        // seekbar_play counts the recorded time; the loop waits up to 300 × 50 ms for 1500.
        SeekBar counted = (SeekBar) add.findViewById(R.id.tssb_bar).findViewById(R.id.seekbar_play);
        tap(add, R.id.btn_play_stop, 0);
        for (int i = 0; i < 300 && counted.getProgress() < 1500; i++) AppStart.settle(50); // the screen's minimum is 1000
        tap(add, R.id.btn_play_stop, 0);
        ((RadioButton) add.findViewById(R.id.rbtn_girl)).setChecked(true); // 8 semitones up: 1000 Hz becomes 1587 Hz
        AppStart.settle(500);
        AppStart.shot(add, "VideoVoiceOverAdd");
        add.findViewById(R.id.tv_done).performClick();
        // The take handed back in the result intent's "data" extra.
        VideoVoiceOverDraftModel taken = (VideoVoiceOverDraftModel) shadowOf(add).getResultIntent().getSerializableExtra("data");
        // handed back once the changed voice is written over the take
        assertArrayEquals(Files.readAllBytes(Paths.get(FilePathManager.DRAFT_VIDEO_VOICE, "change_voice.mp3")), Files.readAllBytes(Paths.get(taken.url)));
        then(0);
        // Returns to the list with the result, and settle(500) lets it take the new row.
        AppStart.back();
        list = AppStart.settle(500);
        item(list, R.id.rlv_video_subtitle, 0).findViewById(R.id.tv_subtitle).performClick();
        item(list, R.id.rlv_video_subtitle, 0).findViewById(R.id.tv_subtitle).performClick();
        // The second of the two clicks opens the voice-over screen again for this row.
        add = voiceOver(then(0));
        ((SeekBar) add.findViewById(R.id.tssb_bar).findViewById(R.id.seekbar)).setProgress(2000);
        // Done keeps the start bar's 2000 as the voice-over's start.
        list = done(add, 500);
        AppStart.shot(list, "VideoVoiceOvers");
        done(list, 0);

        DidianDraftModel d = export();
        VideoVoiceOverDraftModel v = d.voiceOver.get(0);
        assertEquals("2000", v.start);
        // Start 2000 plus a take of about 1500 puts end near 3500.
        assertTrue(v.end, Integer.parseInt(v.end) > 3000 && Integer.parseInt(v.end) <= 4000);
        assertEquals(Integer.parseInt(v.end) - 2000, VideoMovies.duration(v.url), 100); // the take lasts as long as counted
        // Measured at 2.2 s, inside the voice-over, at the changed voice's 1587 Hz.
        int voiced = VideoMovies.loudness(d.generateVideoUrl, 2.2, 1587);
        assertTrue(voiced > 20 * VideoMovies.loudness(d.generateVideoUrl, 0.5, 1587)); // before it only the clip's 440 Hz
        // 1587 Hz must also be far louder than the recorded 1000 Hz, so the changed voice replaced
        // the take.
        assertTrue(voiced > 10 * VideoMovies.loudness(d.generateVideoUrl, 2.2, 1000));
    }

    /**
     * A solid green first clip gets a background picture from the green-screen screen; the clip
     * file and the export must show the picture.
     */
    @Test
    public void greenScreenClipGetsTheChosenBackground() throws Exception {
        // The first clip is generated as plain 0x00ff00.
        open("color=c=0x00ff00", "testsrc");
        Activity clips = tap(video, R.id.imgv_crop, 500);
        Activity green = tap(clips, R.id.btn_green_screen, 1000);
        item(green, R.id.rlv_video_subtitle, 2).performClick(); // the second picture, greenscreen/bg_gs_22.jpg
        item(green, R.id.rlv_video_subtitle, 12); // scrolled out of sight and back, the rows come in other holders
        item(green, R.id.rlv_video_subtitle, 0);
        // Counted after scrolling back to the top, when the rows have come back in reused holders.
        assertEquals(1, marked(green));
        item(green, R.id.rlv_video_subtitle, 1).performClick();
        AppStart.settle(0);
        assertEquals(1, marked(green));
        // Back to the row tested first, whose picture the export is compared with.
        item(green, R.id.rlv_video_subtitle, 2).performClick();
        AppStart.settle(500);
        AppStart.shot(green, "VideoGreenScreen");
        green.findViewById(R.id.tv_done).performClick();
        // Done on the clip screen after back has handed the green screen's result to it.
        done(AppStart.back(), 0);

        DidianDraftModel d = export();
        double[] picture = VideoMovies.rgb("src/main/assets/greenscreen/bg_gs_22.jpg", 0);
        // Each of the picture's colour values must lie within 12 of the clip's frame at 1 s, and
        // likewise in the export below.
        assertArrayEquals(picture, VideoMovies.rgb(d.videos.get(0).videoUrl, 1), 12);
        assertArrayEquals(picture, VideoMovies.rgb(d.generateVideoUrl, 1), 12);
        // The background leaves the clip at its 2000 ms.
        assertEquals(2000, VideoMovies.duration(d.videos.get(0).videoUrl), 100);
    }

    @Test
    public void editorsLeftWithoutDoneKeepTheDraft() throws Exception {
        open("testsrc", "smptebars");
        // The draft as stored before any editor opened.
        DidianDraftModel saved = FilmVideoBiz.loadYyFilmDraftModelFromFile(movieId).didianList.get(0);
        Activity filters = editor(4);
        filter(filters, 9);
        filters.findViewById(R.id.lly_exit).performClick();
        AppStart.back();
        Activity transitions = editor(6);
        item(transitions, R.id.rlv_transition_type, 1).findViewById(R.id.tv_item).performClick();
        transitions.findViewById(R.id.lly_exit).performClick();
        AppStart.back();
        // The list editors 0, 2, 3 and 5 each open their add screen, and both screens are left by
        // exit.
        for (int n : new int[]{0, 2, 3, 5}) {
            Activity list = editor(n);
            Activity add = tap(list, R.id.ll_add, 2500);
            add.findViewById(R.id.lly_exit).performClick();
            AppStart.back();
            list.findViewById(R.id.lly_exit).performClick();
            AppStart.back();
        }

        DidianDraftModel d = export();
        // Export sets these two fields, so they are copied from the saved draft before the
        // comparison.
        d.generateVideoUrl = saved.generateVideoUrl;
        d.hasExportVideo = saved.hasExportVideo;
        // Compared as JSON so that every stored field counts.
        assertEquals(GsonUtils.toJson(saved), GsonUtils.toJson(d));
    }

    /** Opens a saved movie of the given clips in the video editor (landscape, as the manifest has it). */
    private void open(String... clips) throws Exception {
        MPermissionsManager.channelConfig = AudioFormat.CHANNEL_IN_MONO; // Robolectric's AudioRecord sizes buffers for mono only
        AppStart.home();
        movieId = VideoMovies.saved(clips);
        // Landscape 640×360 dp, the size behind the sticker test's 355 px frame.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land");
        assertTrue(LorraVioSDK.newInstance().movi.editMovie(movieId));
        video = then(500);
    }

    /** Opens item n of the "advanced" panel: subtitle, music, voice-over, sticker, filter, effect, transition. */
    private Activity editor(int n) {
        // Opens the advanced panel; settle(0) lays out rcv_insert before item looks up a row in
        // it.
        video.findViewById(R.id.imgv_high_grade).performClick();
        AppStart.settle(0);
        item(video, R.id.rcv_insert, n).performClick();
        return then(500);
    }

    /** Exports the movie and returns its draft as the export stored it. */
    private DidianDraftModel export() throws Exception {
        // Cleared so that only this export's toast ends the wait.
        ShadowToast.reset();
        VideoMovies.knownUnder(new File(FilePathManager.PRODUCTION_PATH));
        video.findViewById(R.id.iv_export).performClick();
        // Up to 600 × 200 ms; without the toast the loop ends, and the file check below fails.
        for (int i = 0; i < 600 && !"合成完成".equals(ShadowToast.getTextOfLatestToast()); i++) AppStart.settle(200);
        // Reloaded from the stored file, not from the screen's state.
        DidianDraftModel d = FilmVideoBiz.loadYyFilmDraftModelFromFile(movieId).didianList.get(0);
        assertTrue(d.generateVideoUrl, new File(d.generateVideoUrl).exists());
        return d;
    }

    private static Activity tap(Activity a, int id, long ms) {
        a.findViewById(id).performClick();
        return then(ms);
    }

    /** Follows what was started, then lets the given time pass. */
    private static Activity then(long ms) {
        // settle(0) first brings up a screen just started, before the given time runs.
        AppStart.settle(0);
        return AppStart.settle(ms);
    }

    /** The voice-over screen once it has read the video's length and shows its start bar. */
    private static Activity voiceOver(Activity add) {
        View start = add.findViewById(R.id.tssb_bar).findViewById(R.id.seekbar);
        // Up to 300 × 50 ms; add is returned whether or not the bar has appeared.
        for (int i = 0; i < 300 && start.getVisibility() != View.VISIBLE; i++) AppStart.settle(50);
        return add;
    }

    /** Done on the screen, which finishes it, and back to the one below with its result; then what that one opens. */
    private static Activity done(Activity a, long ms) {
        // Done finishes the screen; back hands its result to the screen below.
        tap(a, R.id.tv_done, 0);
        AppStart.back();
        return AppStart.settle(ms);
    }

    /** Plays from the start of the time bar (here 0) and stops once the video has played the given time. */
    private static void record(Activity a, int ms) {
        YyPlayer player = (YyPlayer) a.findViewById(R.id.yy_player);
        tap(a, R.id.btn_play_stop, 0);
        // Waits up to 300 × 50 ms for the player to reach ms; the second tap stops it.
        for (int i = 0; i < 300 && player.getCurProgress() < ms; i++) AppStart.settle(50);
        tap(a, R.id.btn_play_stop, 0);
    }

    private static void type(Activity font, String text) {
        ((EditText) font.findViewById(R.id.et_text)).setText(text);
        // tv_et_done confirms the typed text.
        tap(font, R.id.tv_et_done, 0);
    }

    private static void filter(Activity filters, int n) {
        item(filters, R.id.rlv_video_subtitle, n).findViewById(R.id.imgv_cover).performClick();
        // Two seconds for the chosen filter to apply.
        AppStart.settle(2000);
    }

    /** How many of the green screen's backgrounds are marked chosen. */
    private static int marked(Activity green) {
        RecyclerView rows = (RecyclerView) green.findViewById(R.id.rlv_video_subtitle);
        int n = 0;
        // Counts attached children only, so rows scrolled out of sight are not counted.
        for (int i = 0; i < rows.getChildCount(); i++) if (rows.getChildAt(i).findViewById(R.id.border_body).getVisibility() == View.VISIBLE) n++;
        return n;
    }

    private static View item(Activity a, int list, int n) {
        RecyclerView items = (RecyclerView) a.findViewById(list);
        // Scrolling and settle(0) lay out a holder for n; without one,
        // findViewHolderForAdapterPosition gives no holder and itemView fails.
        items.scrollToPosition(n);
        AppStart.settle(0);
        return items.findViewHolderForAdapterPosition(n).itemView;
    }

    /** A finger put down at (x, y) on the view, moved by (dx, dy) and lifted. */
    private static Activity touch(View v, float x, float y, float dx, float dy) {
        // All three events share downtime t; the move comes at t + 50 and the lift at t + 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        if (dx != 0 || dy != 0) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        return then(500);
    }
}
