/*
 * Stands in for MediaMetadataRetriever under Robolectric. Each call first asks Robolectric's own
 * shadow, which answers only what a test registered. Only when that answer is null and the data
 * source is a readable local file does it run ffprobe for metadata or ffmpeg for a frame. The path
 * remembered by either setDataSource overload is the state the readers share, so a data source
 * must be set before anything is extracted. Every frame variant ends in the two-argument
 * getFrameAtTime, and the scaled ones resize its result.
 */
package com.lorravio.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's media decoder for MediaMetadataRetriever: what a test did not register is read from the file
 * with Debian's ffprobe (length, rotation, size) and ffmpeg (frames).
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowMediaProbe extends ShadowMediaMetadataRetriever {
    /**
     * Null for any source that is not a local file path, which turns off every fallback below.
     */
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        // Only file: URIs yield a path; any other scheme leaves it null, so the retriever returns
        // just what was registered.
        path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
        super.setDataSource(context, uri);
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        String value = super.extractMetadata(key);
        // A registered value always wins; without a readable file the null answer stands.
        if (value != null || path == null || !new File(path).isFile()) return value;
        // Duration is a format-level field, while the other three come from the first video
        // stream. Any other key gets null without running ffprobe.
        String entry = key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "format=duration"
                : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "stream=width"
                : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "stream=height"
                : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ? "stream_side_data=rotation" : null;
        if (entry == null) return null;
        // With csv=p=0, ffprobe prints bare values with no section name, for example "2.000000"
        // for duration.
        String out = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry, "-of", "csv=p=0", path);
        // A video with no rotation side data prints nothing, so rotation then reads "0" while the
        // other keys stay null.
        if (out.trim().isEmpty()) return key == MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ? "0" : null;
        // Only the first field before any whitespace or comma is kept, so "320\n" parses as 320.0.
        double v = Double.parseDouble(out.trim().split("[\\s,]")[0]);
        // Duration seconds become rounded milliseconds (2.000000 gives "2000"). Rotation is folded
        // into 0..359, so -90 gives ((-90 % 360) + 360) % 360 = 270. Width and height are
        // truncated, so 320.0 gives "320".
        return String.valueOf(key == MediaMetadataRetriever.METADATA_KEY_DURATION ? Math.round(v * 1000)
                : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ? (int) ((v % 360 + 360) % 360) : (long) v);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        Bitmap frame = super.getFrameAtTime(timeUs, option);
        if (frame != null || path == null || !new File(path).isFile()) return frame;
        // Microseconds become seconds for -ss, so 1500000 gives "1.5", and negative times clamp to
        // 0. The option argument plays no part here. The PNG goes to stdout, and ISO-8859-1 maps
        // each char back to exactly one byte.
        byte[] png = run("ffmpeg", "-v", "error", "-ss", String.valueOf(Math.max(0, timeUs) / 1e6), "-i", path,
                "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        // An empty output, when ffmpeg failed or found no frame, reads as no frame.
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option, MediaMetadataRetriever.BitmapParams params) {
        // The bitmap params are ignored; the frame comes out as the two-argument form gives it.
        return getFrameAtTime(timeUs, option);
    }

    /** A frame scaled to fit the given size, its shape kept. */
    @Implementation
    @Override
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        if (frame == null) return null;
        // Takes the smaller of the two ratios so the frame fits inside both bounds. For example,
        // 320x180 into 100x100 gives min(0.3125, 0.556) = 0.3125 and a 100x56 bitmap.
        float scale = Math.min(width / (float) frame.getWidth(), height / (float) frame.getHeight());
        return Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * scale), Math.round(frame.getHeight() * scale), true);
    }

    @Implementation
    protected Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height, MediaMetadataRetriever.BitmapParams params) {
        return getScaledFrameAtTime(timeUs, option, width, height);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        // The argument-less form means the sync frame at time 0.
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /** The command's output, empty when it cannot run. */
    private static String run(String... cmd) {
        try {
            // Stderr is discarded, so only the tool's stdout is returned, and it is read to the
            // end before waiting for the exit.
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            byte[] out = p.getInputStream().readAllBytes();
            p.waitFor();
            // ISO-8859-1 turns each byte into one char, so binary PNG output survives the trip
            // through a String.
            return new String(out, java.nio.charset.StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            // Any failure, such as the tool not being installed, yields an empty string, which the
            // callers above treat as no value.
            return "";
        }
    }
}
