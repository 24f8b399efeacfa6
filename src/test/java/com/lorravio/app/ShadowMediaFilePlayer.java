package com.lorravio.app;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media player for files: a file a test did not register plays for the length ffprobe reads from it now,
 * and a start just after a seek plays from where the seek goes.
 */
@Implements(MediaPlayer.class)
public class ShadowMediaFilePlayer extends ShadowMediaPlayer {
    private static final Set<MediaInfo> PROBED = Collections.newSetFromMap(new WeakHashMap<MediaInfo, Boolean>());

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        probe(path);
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        probe(uri.toString());
        super.setDataSource(context, uri);
    }

    /** A start while a seek is pending plays from the seek's target once the seek completes, as a device does. */
    @Override
    public void doStart() {
        if (getPendingSeek() < 0) super.doStart();
    }

    private static void probe(String path) {
        DataSource source = DataSource.toDataSource(path);
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        MediaInfo known = getMediaInfo(source);
        if (!file.isFile() || known != null && !PROBED.contains(known)) return;
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                    file.getPath()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.US_ASCII).trim();
            if (p.waitFor() != 0 || out.isEmpty()) return;
            MediaInfo info = new MediaInfo((int) Math.round(Double.parseDouble(out) * 1000), 0);
            PROBED.add(info);
            addMediaInfo(source, info);
        } catch (IOException | InterruptedException | NumberFormatException e) {
            // left unregistered: the player then refuses the file as Robolectric's does
        }
    }
}
