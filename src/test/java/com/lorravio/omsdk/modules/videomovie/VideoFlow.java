package com.lorravio.omsdk.modules.videomovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorravio.app.AppStart;
import com.lorravio.app.mymovie.MyMovieActivity;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.FilmVideoBiz;
import com.lorravio.omsdk.modules.videomovie.clip.VideoClipActivity;
import com.lorravio.omsdk.modules.videomovie.clip.VideoCropActivity;
import com.lorravio.omsdk.modules.videomovie.independent.VideoActivity;
import com.lorravio.omsdk.modules.videomovie.independent.VideoInfoActivity;
import com.lorravio.omsdk.modules.videomovie.independent.videopick.VideoPickActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video-movie flow from the program's start: short clips made by Debian's ffmpeg and saved through the
 * media store, playable by the MediaPlayer behind the player views, then picked as a user does.
 */
public final class VideoFlow {
    private VideoFlow() {
    }

    /** A clip of the given length (test picture and a tone), saved through the media store into DCIM. */
    public static File clip(String name, int seconds) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, name + ".mp4");
        row.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        row.put(MediaStore.Video.Media.DURATION, seconds * 1000);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        File f;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            f = new File(c.getString(0));
        }
        f.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=s=160x120:r=10", "-f", "lavfi", "-i", "sine=f=440", "-t", String.valueOf(seconds), "-pix_fmt",
                "yuv420p", "-preset", "ultrafast", "-g", "5", "-c:a", "aac", f.getPath()).inheritIO().start().waitFor());
        // The device knows mp4 as video (Fresco shows a frame of it); MediaPlayer plays every file, as long as the engine reads it.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(org.wysaid.view.b.a().a(path(source)), 0));
        return f;
    }

    /** From the home screen to the standalone picker, with clips of 5 s, 7 s and 2 s on the device. */
    public static Activity openPicker() throws Exception {
        Activity home = AppStart.home();
        clip("a", 5);
        clip("b", 7);
        clip("c", 2);
        home.findViewById(com.lorravio.app.R.id.btn_create).performClick();
        AppStart.settle(0).findViewById(R.id.rl_video).performClick();
        Activity picker = await(VideoPickActivity.class);
        for (int i = 0; i < 100 && picker.findViewById(R.id.rcv_local_music) == null; i++) AppStart.settle(100);
        return picker;
    }

    /** In the picker: the 5 s clip trimmed to its last 3.5 s, the 7 s clip whole, then OK; returns the clip editor. */
    public static Activity pickTwo(Activity picker) {
        tap(picker, "00:05");
        Activity crop = await(VideoCropActivity.class);
        ((SeekBar) crop.findViewById(R.id.seekbar_left)).setProgress(1500);
        crop.findViewById(R.id.tv_done).performClick();
        back(picker, crop);
        tap(picker, "00:07");
        crop = await(VideoCropActivity.class);
        crop.findViewById(R.id.tv_done).performClick();
        back(picker, crop);
        picker.findViewById(R.id.tv_video_ok).performClick();
        return await(VideoClipActivity.class);
    }

    /** Lets time pass until the program shows the given screen. */
    public static Activity await(Class<? extends Activity> screen) {
        Activity a = AppStart.settle(100);
        for (int i = 0; i < 600 && !screen.isInstance(a); i++) a = AppStart.settle(100);
        assertTrue(a + " instead of " + screen.getSimpleName(), screen.isInstance(a));
        return a;
    }

    /** Picks the two clips, leaves the clip editor and saves the movie under the name; returns My movies. */
    public static Activity saveMovie(String name) throws Exception {
        pickTwo(openPicker()).findViewById(R.id.tv_done).performClick();
        await(VideoActivity.class).findViewById(R.id.iv_save).performClick();
        Activity info = await(VideoInfoActivity.class);
        ((EditText) info.findViewById(R.id.et_movie_name)).setText(name);
        info.findViewById(R.id.tv_done).performClick();
        return await(MyMovieActivity.class);
    }

    /** The row of My movies that shows the given name. */
    public static View row(Activity myMovies, String name) {
        ListView list = myMovies.findViewById(com.lorravio.app.R.id.rlv_my_movie);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(com.lorravio.app.R.id.tv_title);
            if (name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError(name + " is not in My movies");
    }

    /** Taps the clip of the given length in the picker's list. */
    public static void tap(Activity picker, String length) {
        View item = find(picker.findViewById(R.id.fly_video), length);
        assertNotNull("no clip of " + length, item);
        item.findViewById(R.id.sdv_item).performClick();
        AppStart.settle(100);
    }

    /** Hands the result the finished screen set back to the screen that started it, as Android does on return. */
    public static void back(Activity caller, Activity done) {
        for (int i = 0; i < 600 && !done.isFinishing(); i++) AppStart.settle(100);
        assertTrue(done + " did not finish", done.isFinishing());
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        AppStart.settle(100);
    }

    /** The video draft stored for the movie. */
    public static DidianDraftModel stored(String movieId) {
        return new FilmVideoBiz(movieId).getMetadataDraftModel().didianList.get(0);
    }

    private static View find(View v, String length) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView time = list.getChildAt(i).findViewById(R.id.tv_time);
                if (time != null && length.equals(time.getText().toString())) return list.getChildAt(i);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), length);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String path(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return (String) f.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
