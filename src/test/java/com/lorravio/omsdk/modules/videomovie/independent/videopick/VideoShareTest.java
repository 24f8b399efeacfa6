/*
 * Opens the app with ACTION_VIEW video intents, as a sharing app would. A 2 s file clip is refused
 * with a toast and the start activity finishes. A 5 s clip goes to the crop screen, whose Done
 * copies it unchanged into the draft video folder and returns it under "draftData". The second
 * test registers a Downloads documents provider in the shadow package manager, so a document URI
 * with a non-numeric id is recognised, and expects it refused.
 */
package com.lorravio.omsdk.modules.videomovie.independent.videopick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.lorravio.app.AppStart;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.modules.videomovie.VideoFlow;
import com.lorravio.omsdk.modules.videomovie.clip.VideoCropActivity;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.views.MyRangeSeekBar;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A clip another app shares opens the picker's crop screen; a clip under 3 s is refused. */
@RunWith(RobolectricTestRunner.class)
public class VideoShareTest {
    @Test
    public void sharedClipIsCroppedAndTooShortOneRefused() throws Exception {
        AppStart.home();
        // The two device clips are 2 s and 5 s; only the 5 s one reaches the 3 s minimum.
        File shortClip = VideoFlow.clip("c", 2), clip = VideoFlow.clip("a", 5);
        Activity start = AppStart.open(share(shortClip));
        assertEquals("您选择的视频时长过短", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());

        AppStart.open(share(clip));
        Activity crop = VideoFlow.await(VideoCropActivity.class);
        // The range bar spans the whole 5 s clip, within 100 ms.
        assertEquals(5000, ((MyRangeSeekBar) crop.findViewById(R.id.mrsb_crop)).getDuration(), 100);
        crop.findViewById(R.id.tv_done).performClick();
        // Done may take a while, so this waits up to 100 × 100 ms for the crop screen to finish
        // before its result is read.
        for (int i = 0; i < 100 && !crop.isFinishing(); i++) AppStart.settle(100);
        DidianDraftModel picked = (DidianDraftModel) shadowOf(crop).getResultIntent().getSerializableExtra("draftData");
        File copy = new File(picked.videos.get(0).videoUrl); // kept whole: copied into the movie
        assertEquals(new File(FilePathManager.DRAFT_VIDEO_PATH), copy.getParentFile());
        // An equal byte length in a different folder shows the clip was copied rather than
        // trimmed.
        assertEquals(clip.length(), copy.length());
    }

    /** A download that the Downloads app names by a non-numeric id, as it does now, is refused as unsupported. */
    @Test
    public void sharedDownloadWithNoNumericIdIsRefused() throws Exception {
        AppStart.home();
        String authority = "com.android.providers.downloads.documents";
        ComponentName downloads = new ComponentName("com.android.providers.downloads", "DownloadStorageProvider");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A provider with this authority and the documents-provider intent filter is what
        // DocumentsContract checks when it decides whether a URI is a document URI.
        shadowOf(pm).addProviderIfNotPresent(downloads).authority = authority;
        shadowOf(pm).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // "msf:42" is a document id that is not a plain number, the case this test covers.
        Activity start = AppStart.open(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(DocumentsContract.buildDocumentUri(authority, "msf:42"), "video/mp4"));
        assertEquals("不支持的视频格式", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }

    private static Intent share(File clip) {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(clip), "video/mp4");
    }
}
