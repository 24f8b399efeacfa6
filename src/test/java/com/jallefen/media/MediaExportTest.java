/*
 * Drives the shared export manager end to end, with the ffmpeg binary creating input media in a
 * temporary folder and with ffprobe and decoded sound checking the output. start configures the
 * singleton and ties its callbacks to latches, and make creates the clips. run captures a
 * command's standard output, and loudness reads the peak sample from it.
 */
package com.jallefen.media;

import static org.junit.Assert.*;

import com.jallefen.JallefenManager;
import com.jallefen.combine.CombineSoundModel;
import com.jallefen.filter.EYyFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The export engine through Debian's ffmpeg and the JNI stand-ins, entered the way VideoExportManager enters it. */
@RunWith(RobolectricTestRunner.class)
public class MediaExportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A silent clip, a clip with sound and background music make one mp4 as long as both, with sound all through. */
    @Test
    public void clipsAndMusicExportToOneMp4() throws Exception {
        // Two 2-second clips, one without sound and one with a 440 Hz tone, plus 6 seconds of a
        // 300 Hz tone as music.
        String silent = make("silent.mp4", "-f", "lavfi", "-i", "testsrc=s=320x240:r=25", "-t", "2", "-pix_fmt", "yuv420p");
        String voiced = make("voiced.mp4", "-f", "lavfi", "-i", "testsrc=s=320x240:r=25", "-f", "lavfi", "-i", "sine=f=440",
                "-t", "2", "-pix_fmt", "yuv420p", "-c:a", "aac");
        String music = make("music.mp3", "-f", "lavfi", "-i", "sine=f=300", "-t", "6");
        String out = new File(tmp.getRoot(), "out.mp4").getPath();
        final CountDownLatch done = new CountDownLatch(1);

        JallefenManager manager = start(Arrays.asList(silent, voiced), 1f, music, done, null);
        manager.multiVideoStartCombine(out);

        assertTrue("export did not finish", done.await(120, TimeUnit.SECONDS));
        // Two clips of 2 s each should give 4.0 s, allowed to be off by up to 0.3 s.
        assertEquals(4.0, Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", out).trim()), 0.3);
        // At 0.2 s only the silent clip plays, so any sound there must be the music; 500 is a peak
        // on the 16-bit scale, which runs to 32767.
        assertTrue("no music over the silent clip", loudness(out, 0.2) > 500);
        assertTrue("no sound at the end", loudness(out, 3.2) > 500);
    }

    /** Cancelling while the audio pass has commands queued leaves none queued for the next job. */
    @Test
    public void cancelledExportLeavesNoQueuedCommand() throws Exception {
        // Six 8-second clips with sound, encoded quickly, give the audio pass several commands to
        // queue.
        List<String> clips = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            clips.add(make(i + ".mp4", "-f", "lavfi", "-i", "testsrc=s=160x120:r=25", "-f", "lavfi", "-i", "sine=f=440",
                    "-t", "8", "-pix_fmt", "yuv420p", "-preset", "ultrafast", "-c:a", "aac"));
        }
        final CountDownLatch cancelled = new CountDownLatch(1);
        JallefenManager manager = start(clips, 0.5f, null, new CountDownLatch(1), cancelled);
        manager.multiVideoStartCombine(new File(tmp.getRoot(), "out.mp4").getPath());

        // Polls every 5 ms for up to 60 s until the processor's static command list holds
        // something, so that the cancel lands while commands are queued.
        long deadline = System.currentTimeMillis() + 60000;
        while (YyMediaProcessor.sCmdLines.isEmpty()) {
            assertTrue("nothing was queued", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
        manager.cancelCombineVideo();

        assertTrue("cancel not confirmed", cancelled.await(60, TimeUnit.SECONDS));
        // Gives the processor a short time after the cancel callback before the list is checked.
        Thread.sleep(300);
        assertTrue(YyMediaProcessor.sCmdLines.isEmpty());
    }

    @Test
    public void commandWithMissingInputReportsFailure() throws Exception {
        final BlockingQueue<Integer> ends = new ArrayBlockingQueue<>(4);
        // Wraps the processor's static listener so it still sees every call; the finally block
        // puts it back for later tests.
        final YyMediaProcessor.OnExecListener queue = YyMediaProcessor.mOnExecListener;
        YyMediaProcessor.mOnExecListener = new YyMediaProcessor.OnExecListener() {
            @Override
            public void onExecuted(int ret) {
                queue.onExecuted(ret);
                // The start code is skipped, so only end codes are queued.
                if (ret != YyMediaProcessor.CMD_START) ends.add(ret);
            }
        };
        try {
            File out = new File(tmp.getRoot(), "audio.aac");
            // The input path does not exist, so ffmpeg has to fail; the test checks that a
            // non-success code is reported and that no output file is left.
            YyMediaProcessor.exectCmd(new String[]{"ffmpeg", "-i", "/no/such/clip.mp4", "-vn", out.getPath()});

            Integer ret = ends.poll(30, TimeUnit.SECONDS);
            assertNotNull("no end reported", ret);
            assertNotEquals(YyMediaProcessor.CMD_SUCCESS, ret.intValue());
            assertFalse(out.exists());
        } finally {
            YyMediaProcessor.mOnExecListener = queue;
        }
    }

    /** Sets up an export as VideoExportManager.prepareData does, up to the start. */
    private static JallefenManager start(List<String> clips, float clipVolume, String music, final CountDownLatch done,
                                         final CountDownLatch cancelled) {
        // The manager is a singleton, so the reset and clear calls drop clips and sounds left by
        // an earlier test.
        JallefenManager manager = JallefenManager.getsInstance();
        manager.setmOnVideoCombineCallback(new JallefenManager.OnVideoCombineCallback() {
            @Override
            public void onProgress(int total, int progress) {
                // Counts as finished once progress reaches total, for example 100 of 100.
                if (progress >= total) done.countDown();
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onStart() {
            }
        });
        manager.setOnCancelVideoCombineCallback(new JallefenManager.OnCancelVideoCombineCallback() {
            @Override
            public void onCanceled() {
                cancelled.countDown();
            }
        });
        manager.resetMultiCombineVideoParams();
        manager.clearCombineSoundModels();
        if (music != null) {
            CombineSoundModel bg = new CombineSoundModel();
            bg.url = music;
            // Music at rate 0.8, lasting 6000 ms to match the 6-second file.
            bg.soundRate = 0.8f;
            bg.duration = 6000;
            bg.isBgSound = true;
            manager.addCombineSoundModel(bg);
        }
        for (String clip : clips) {
            manager.addMultiCombineVideoparams(clip, EYyFilter.eFilterBlackWhite.getConfig(), 0, 0, clipVolume, null, null, false, 0);
        }
        return manager;
    }

    private String make(String name, String... args) throws Exception {
        String path = new File(tmp.getRoot(), name).getPath();
        // -nostdin keeps ffmpeg off the test's input and -y overwrites; the output path goes last,
        // and exit code 0 is required.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(path);
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return path;
    }

    /** The loudest sample in the second of sound from the given time. */
    private static int loudness(String path, double from) throws Exception {
        // Decodes 1 s from the given time to mono signed 16-bit little-endian on stdout;
        // ISO-8859-1 turns each byte into one char and back unchanged.
        byte[] pcm = run("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(from), "-t", "1", "-i", path,
                "-vn", "-ac", "1", "-f", "s16le", "-").getBytes("ISO-8859-1");
        int max = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Low byte masked, high byte shifted with its sign: bytes 0x18, 0xFC give 0xFC18 =
            // -1000, counted as 1000.
            max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return max;
    }

    private static String run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buffer = new byte[8192];
        // Drains stdout before waitFor; stderr is not read.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        p.waitFor();
        return out.toString("ISO-8859-1");
    }
}
