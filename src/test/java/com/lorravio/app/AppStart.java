package com.lorravio.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.lorravio.app.activity.GuidePagesActivity;
import com.lorravio.app.activity.HomeActivity;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.utils.FilePathManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program as Android does, under Robolectric: the manifest's launcher activity, each
 * permission it asks for granted, the main looper run past delays, and every activity that gets
 * started followed until the program settles. Tests and the start command share it.
 */
public final class AppStart {
    private static ActivityController<? extends Activity> current;
    private static ShadowActivity.PermissionsRequest answered;
    /** Activities under the current one, each with the request code it opened the one above it with (-1: none). */
    private static final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private static final Deque<Integer> requestCodes = new ArrayDeque<>();

    private AppStart() {
    }

    /** Launches the manifest's launcher and returns the activity the program settles on. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The device is on Wi-Fi (Robolectric's default network is mobile data without an APN name).
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // It has a back camera (id 0) and a front one (1), their sensors turned as a phone's, each with a 720p profile.
        for (int id : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(0,
                    CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 6000000, 30,
                    1280, 720, MediaRecorder.AudioEncoder.AAC, 128000, 44100, 1));
        }
        current = null;
        below.clear();
        requestCodes.clear();
        return follow(intent);
    }

    /** Starts the program and goes on to the home screen as a user does (through the guide on first boot). */
    public static HomeActivity home() throws Exception {
        Activity a = launch();
        if (a instanceof GuidePagesActivity) {
            ((ViewPager) a.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
            a.findViewById(R.id.btn_into_home).performClick();
            a = settle(0);
        }
        waitForSdk();
        return (HomeActivity) a;
    }

    /** Pauses the home screen if a test leaves it on, as when the process ends, so its background cycle's timer stops. */
    static void end() {
        if (current != null && current.get() instanceof HomeActivity && current.get().isResumed()) current.pause();
    }

    /** Opens an activity of the program from the current one (or from the launcher's task) and follows it. */
    public static Activity open(Intent intent) {
        return follow(intent);
    }

    /** Waits until the current activity finishes by itself (finished), then returns to the one under it, handing back the result it set. */
    public static Activity back() {
        ActivityController<? extends Activity> done = current;
        finished(done.get());
        done.pause();
        current = below.pop();
        int requestCode = requestCodes.pop();
        if (requestCode >= 0) shadowOf(current.get()).callOnActivityResult(requestCode,
                shadowOf(done.get()).getResultCode(), delivered(shadowOf(done.get()).getResultIntent()));
        current.restart().resume();
        done.stop().destroy();
        return settle(0);
    }

    /** Waits until the activity finishes by itself; one that does not fails with the last toast shown (such as a refusal). */
    public static void finished(Activity activity) {
        for (long end = System.currentTimeMillis() + 60000; !activity.isFinishing() && System.currentTimeMillis() < end; ) {
            idle(20);
            sleep(20);
        }
        assertTrue("not finished; last toast: " + ShadowToast.getTextOfLatestToast(), activity.isFinishing());
    }

    /** Lets the given time pass (background threads run meanwhile), then follows what was started. */
    public static Activity settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle(20);
            sleep(20);
        } while (System.currentTimeMillis() < end);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next != null ? follow(next) : current == null ? null : current.get();
    }

    /** Waits until the SDK's init thread has unpacked and imported the bundled material. */
    public static void waitForSdk() throws Exception {
        LocalDataManager data = LocalDataManager.getInstance();
        File config = new File(FilePathManager.MATERIAL_PATH, "local.config");
        long quietSince = System.currentTimeMillis(), end = quietSince + 60000;
        while (data.isInitDataThreadRunning() || !data.hasFinishInitData() || !config.exists()) {
            assertTrue("SDK init did not finish", System.currentTimeMillis() < end);
            if (data.isInitDataThreadRunning()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 500) {
                // An earlier test's init thread was still running when this Application started, so
                // this one's init was skipped: start it again as MovieManager.newMovie does.
                Application app = RuntimeEnvironment.getApplication();
                data.initLocalAssets(app.getPackageManager().getApplicationInfo(app.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getInt("localAssetVersion") + "");
                quietSince = System.currentTimeMillis();
            }
            sleep(20);
            idle(20);
        }
    }

    /** Touches the middle of what the view shows through its window, as a finger does, and runs the click it posts. */
    public static void tap(View view) {
        assertTrue("not shown to be tapped", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** Draws the window of the activity into target/NAME.png. */
    public static File shot(Activity activity, String name) throws Exception {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        idle(500); // a first frame starts fade-ins (Fresco's); the second shows their end
        Surfaces.withPreviews(v, () -> v.draw(new Canvas(b)));
        File f = new File("target", name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    private static Activity follow(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        for (; intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            Class<? extends Activity> next = activityClass(intent);
            if (next == null) continue;
            ActivityController<? extends Activity> previous = current;
            ShadowActivity.IntentForResult asked =
                    previous == null ? null : shadowOf(previous.get()).getNextStartedActivityForResult();
            if (previous != null) previous.pause();
            current = Robolectric.buildActivity(next, delivered(intent)).setup();
            Surfaces.watch(current.get());
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                } else {
                    below.push(previous);
                    requestCodes.push(asked != null && asked.intent.filterEquals(intent) ? asked.requestCode : -1);
                }
            }
            grantAsked();
            idle(2000);
            grantAsked();
        }
        return current.get();
    }

    /** The intent as an activity receives it on a device: a parcelled copy, so extras are not the sender's objects. */
    private static Intent delivered(Intent intent) {
        if (intent == null) return null;
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(parcel);
            copy.setExtrasClassLoader(AppStart.class.getClassLoader());
            return copy;
        } finally {
            parcel.recycle();
        }
    }

    /** Answers the activity's last permission request as a user who allows everything. */
    private static void grantAsked() {
        Activity activity = current.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || asked == answered) return;
        answered = asked;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle(0);
    }

    /** The program's activity the intent opens, or null for one outside it (such as the permission dialog). */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null && intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName()))
            throw new IllegalStateException("not in the manifest: " + intent.getComponent().getClassName());
        if (info == null) return null;
        try {
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
