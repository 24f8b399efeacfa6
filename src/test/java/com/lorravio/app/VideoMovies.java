package com.lorravio.app;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.MovieModel;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.models.draft.VideoPartDraftModel;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.Uuid;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A saved video movie (a movie row of type "mp4" and its draft) as the video editor stores one, from small
 * clips ffmpeg generates; and the device's media reader made to know files through ffprobe/ffmpeg.
 */
public final class VideoMovies {
    private VideoMovies() {
    }

    /** Stores a movie of the given clips (lavfi sources such as "testsrc" or "color=c=green"; 320x180, 2 s, a 440 Hz tone); returns its id. */
    public static String saved(String... sources) throws Exception {
        String id = Uuid.generateMovieId();
        FilePathManager.setMoviePath(id);
        new File(FilePathManager.DRAFT_VIDEO_PATH).mkdirs();
        new File(FilePathManager.VIDEO_PATH).mkdirs();
        DidianDraftModel scene = new DidianDraftModel();
        for (String source : sources) {
            String clip = FilePathManager.DRAFT_VIDEO_PATH + "/" + Uuid.getUuid() + ".mp4";
            ffmpeg("-f", "lavfi", "-i", source + (source.contains("=") ? ":" : "=") + "s=320x180:r=25",
                    "-f", "lavfi", "-i", "sine=f=440", "-t", "2", "-pix_fmt", "yuv420p", "-c:a", "aac", clip);
            known(clip);
            VideoPartDraftModel part = new VideoPartDraftModel(clip);
            part.thumbnailUrl = FilePathManager.VIDEO_PATH + "/" + Uuid.getUuid() + ".png";
            ffmpeg("-i", clip, "-frames:v", "1", part.thumbnailUrl);
            scene.videos.add(part);
        }
        FilmVideoBiz biz = new FilmVideoBiz(id);
        biz.getMetadataDraftModel().didianList.add(scene);
        biz.storeDraftDataToSdCard();
        MovieModel row = new MovieModel();
        row.setMovieId(id);
        row.setMovieName(biz.getMetadataDraftModel().movieName);
        row.setCreateTime(biz.getMetadataDraftModel().createTime);
        row.setType("mp4");
        LocalDataManager.getInstance().getMovieDao().insert(row);
        return id;
    }

    /** Lets Robolectric's media player and metadata reader, which know no file, read this one: length and first frame. */
    public static void known(String path) throws Exception {
        DataSource source = DataSource.toDataSource(path);
        int ms = org.wysaid.view.b.a().a(path);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        File png = File.createTempFile("frame", ".png");
        if (new ProcessBuilder("ffmpeg", "-nostdin", "-v", "quiet", "-y", "-i", path, "-frames:v", "1", png.getPath()).start().waitFor() == 0) {
            Bitmap frame = BitmapFactory.decodeFile(png.getPath());
            for (long t : new long[]{-1, 0, 1, 1000}) ShadowMediaMetadataRetriever.addFrame(source, t, frame);
        }
        png.delete();
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** known() for every video and sound file under the folder. */
    public static void knownUnder(File dir) throws Exception {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (f.isDirectory()) knownUnder(f);
            else if (f.getName().matches(".*\\.(mp4|mp3|aac)")) known(f.getPath());
        }
    }

    /** Length of the media in ms. */
    public static int duration(String path) {
        return org.wysaid.view.b.a().a(path);
    }

    /** How far from grey the frame at the given second is: the largest difference between colour channels. */
    public static int colourfulness(String path, double second) throws Exception {
        byte[] rgb = run("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(second), "-i", path, "-frames:v", "1",
                "-vf", "scale=32:18", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        int max = 0;
        for (int i = 0; i + 2 < rgb.length; i += 3) {
            int r = rgb[i] & 0xff, g = rgb[i + 1] & 0xff, b = rgb[i + 2] & 0xff;
            max = Math.max(max, Math.max(Math.abs(r - g), Math.max(Math.abs(g - b), Math.abs(r - b))));
        }
        return max;
    }

    /** The average colour (red, green, blue) of the picture at the given second. */
    public static double[] rgb(String path, double second) throws Exception {
        byte[] rgb = run("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(second), "-i", path, "-frames:v", "1",
                "-vf", "scale=1:1:flags=area", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        return new double[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    /** The loudest sample of the sound near the given frequency in the half second from the given second. */
    public static int loudness(String path, double second, int hz) throws Exception {
        byte[] pcm = run("ffmpeg", "-nostdin", "-v", "error", "-ss", String.valueOf(second), "-t", "0.5", "-i", path,
                "-vn", "-ac", "1", "-af", "bandpass=f=" + hz + ":w=100", "-f", "s16le", "-");
        int max = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) max = Math.max(max, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        return max;
    }

    private static byte[] run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = p.getInputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        p.waitFor();
        return out.toByteArray();
    }

    /** Runs the machine's ffmpeg quietly, overwriting the output. */
    private static void ffmpeg(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }
}
