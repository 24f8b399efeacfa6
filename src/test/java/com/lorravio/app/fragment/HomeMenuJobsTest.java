/*
 * Exercises the home menu's pages end to end. Before each test it makes a fresh temporary data
 * folder, starts a StandInServer on it and reaches the home screen; afterwards it closes the
 * server. Tests open a page through the menu, act on its views, then poll with until, which
 * settles in 50 ms steps for up to 20 s. They check the screen, the files the server wrote in the
 * data folder, or the local database. Some tests edit the server's JSON files in that folder
 * mid-test to change what the next request returns.
 */
package com.lorravio.app.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorravio.app.AppStart;
import com.lorravio.app.R;
import com.lorravio.app.utils.UpdateUtils;
import com.lorravio.app.views.dialog.ShareAppQrDialog;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import lorravio.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The home menu's pages, used from the program's start against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private StandInServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        // A new folder per test keeps one test's stored complaints or mails out of another's
        // counts.
        data = tmp.newFolder();
        server = StandInServer.start(data);
        home = AppStart.home();
    }

    @After
    public void stop() {
        // Runs after each test, failed ones included, so the next test can start its own server.
        server.close();
    }

    @Test
    public void stationIsSearchedFollowedSyncedOpenedAndUnfollowed() throws Exception {
        page(R.id.fl_btn_my_radio_station);
        home.findViewById(R.id.iv_follow).performClick();
        // The follow button opens a new activity, which settle returns.
        Activity add = AppStart.settle(0);
        ((EditText) add.findViewById(R.id.et_search)).setText("动画电台");
        add.findViewById(R.id.tv_do_search).performClick();
        RecyclerView found = add.findViewById(R.id.rlv_search_result);
        // Two rows are expected: the type header and the one matching station.
        until(() -> found.getChildCount() == 2);
        assertEquals("星光动画电台", title(found, 1)); // under the header of its type, 微课
        found.getChildAt(1).findViewById(R.id.tv_follow).performClick();
        AppStart.settle(0);
        // Once followed, the same row's button switches to the unfollow text.
        assertEquals("取消关注", ((TextView) found.getChildAt(1).findViewById(R.id.tv_follow)).getText().toString());
        add.findViewById(R.id.iv_back).performClick();
        // Back from the search must return to the very same home activity.
        assertSame(home, AppStart.back());
        RecyclerView list = home.findViewById(R.id.recycler_view);
        until(() -> list.getChildCount() == 2);
        assertEquals("星光动画电台", title(list, 0));

        // The platform renames the station; pulling the list down syncs it.
        File stations = new File(data, "stations.json");
        // Both the station's name and its time string are changed in the file the server answers
        // from, so the next request sees the rename.
        Files.write(stations.toPath(), new String(Files.readAllBytes(stations.toPath()), "UTF-8")
                .replace("星光动画电台", "星光动画台").replace("20250301120000", "20250401120000").getBytes("UTF-8"));
        // The pull gesture triggers the swipe-to-refresh that fetches the list again.
        pull((ViewGroup) home.findViewById(R.id.srl_data));
        until(() -> title(list, 0).equals("星光动画台"));

        list.getChildAt(0).performClick();
        Activity detail = AppStart.settle(0);
        String page = server.baseUrl() + "files/station/s1001.html";
        // The detail page's WebView must have loaded the station's page from the server.
        assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.wv_play)).getLastLoadedUrl());
        detail.findViewById(R.id.btn_h5_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_link).performClick();
        // The link icon in the more dialog copies that page's URL to the clipboard.
        assertEquals(page, home.getSystemService(ClipboardManager.class).getText().toString());
        AppStart.settle(0);
        detail.findViewById(R.id.tv_close).performClick();
        AppStart.back();
        AppStart.settle(1000); // the page reloads the list when it shows again

        // A long press offers removal. After confirming, only the other station remains and the
        // local database no longer holds s1001.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        until(() -> list.getChildCount() == 1);
        assertNull(LocalDataManager.getInstance().getRadioStationDao().query("s1001"));
        assertEquals("星河网", title(list, 0));
    }

    @Test
    public void complaintIsSentAndStored() throws Exception {
        page(R.id.fl_btn_complaints_report);
        ((EditText) home.findViewById(R.id.et_feed_back)).setText("盗用了我的影片");
        ((EditText) home.findViewById(R.id.et_contact)).setText("13800000000");
        home.findViewById(R.id.btn_submit).performClick();
        // Sending is asynchronous, so the test waits for the success toast before reading files.
        until(() -> "举报投诉成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] stored = new File(data, "complaints").listFiles();
        // Exactly one complaint file must exist, which the fresh data folder makes countable.
        assertEquals(1, stored.length);
        String complaint = new String(Files.readAllBytes(stored[0].toPath()), "UTF-8");
        // The complaint text itself is the failure message, so a mismatch shows what was sent.
        assertTrue(complaint, complaint.contains("盗用了我的影片") && complaint.contains("\"jubao_type_id\":\"jb01\""));
        assertTrue(home.findViewById(R.id.btn_create).isShown());
    }

    @Test
    public void feedbackMailIsReceived() throws Exception {
        page(R.id.fl_btn_feed_back);
        home.findViewById(R.id.cb_type).performClick();
        ListView types = (ListView) AppStart.settle(0).findViewById(R.id.lv_feed_back_type);
        // Picks the second feedback type, at position 1, in the list opened by the type box.
        types.performItemClick(types.getChildAt(1), 1, 1);
        ((EditText) home.findViewById(R.id.et_feed_back)).setText("片头的字幕显示不全");
        ((EditText) home.findViewById(R.id.et_contact)).setText("13800000000");
        home.findViewById(R.id.btn_submit).performClick();
        until(() -> home.findViewById(R.id.rl_feed_back_suc).isShown());
        File[] mails = new File(data, "mails").listFiles();
        assertEquals(1, mails.length);
        // The server's stored mail file is parsed as a MIME message to read its subject and body.
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(mails[0]));
        assertEquals("lorraVio - android 问题报告 意见反馈", mail.getSubject());
        String content = String.valueOf(mail.getContent());
        assertTrue(content, content.contains("反馈内容：片头的字幕显示不全<br> 联系方式：13800000000"));
    }

    @Test
    public void feedbackWithoutContactIsRefused() throws Exception {
        page(R.id.fl_btn_feed_back);
        ((EditText) home.findViewById(R.id.et_feed_back)).setText("片头的字幕显示不全");
        home.findViewById(R.id.btn_submit).performClick();
        AppStart.settle(1000);
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        // Without a contact, no mail folder is created at all, meaning nothing was sent.
        assertFalse(new File(data, "mails").exists());
        assertTrue(home.findViewById(R.id.rl_feed_back).isShown());
    }

    /** The update check finds build 2 and downloads it; UpdateUtils then refuses the file, which is no build of the app. */
    @Test
    public void updateIsFoundAndDownloaded() throws Exception {
        // An answer that comes after the page was left shows nothing: the request is held until then.
        List<Runnable> held = new ArrayList<>();
        // Work the new-thread scheduler would run is only queued in held, so the update request
        // stays pending until the page has been left.
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.from(held::add));
        page(R.id.fl_btn_set);
        home.findViewById(R.id.btn_check_new).performClick();
        AppStart.settle(0); // ends ButterKnife's one-click-per-frame lock
        home.findViewById(R.id.iv_back).performClick();
        AppStart.settle(0);
        // Hooks are reset here, so the second check below runs its request normally.
        RxJavaHooks.reset();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { throw new AssertionError(e); }); // where RxAndroid puts a crash of the answer
        // The held request runs now, after leaving the page, and the settle that follows delivers
        // its answer.
        held.forEach(Runnable::run);
        AppStart.settle(0);
        Thread.currentThread().setUncaughtExceptionHandler(null);
        // A late answer must not raise the update prompt.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TipsDialog);

        page(R.id.fl_btn_set);
        home.findViewById(R.id.btn_check_new).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        TextView content = (TextView) prompt.findViewById(R.id.tv_dailog_content);
        assertEquals("1. 新增素材中心\n2. 修复已知问题", content.getText().toString());
        prompt.findViewById(R.id.tv_dialog_confirm).performClick();
        // The download finishes (the done toast), the file is refused and deleted, and no download
        // is left running.
        until(() -> "打开APK文件失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("下载完成"));
        assertFalse(new File(FilePathManager.ROOT_DIRECTORY_PATH, "download.apk").exists());
        assertFalse(UpdateUtils.isDownloading(home));

        // A forced update whose file is gone: the failed download lets go of the app.
        File update = new File(data, "update.json");
        // Marks the update as forced and breaks its file name, so the next download fails.
        Files.write(update.toPath(), new String(Files.readAllBytes(update.toPath()), "UTF-8")
                .replace("\"is_force\": \"0\"", "\"is_force\": \"1\"").replace("lorravio-update", "gone").getBytes("UTF-8"));
        home.findViewById(R.id.btn_check_new).performClick();
        // Waits for a new dialog, not the earlier prompt, which is still the latest until then.
        until(() -> ShadowDialog.getLatestDialog() != prompt);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the forced download's wait dialog
    }

    /** The app is shared to WeChat through ShareSDK (with WeChat installed), and its QR code is shown. */
    @Test
    public void appIsSharedAndItsQrShown() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package with that name now counts as installed, so sharing takes the installed-app
        // path.
        shadowOf(home.getPackageManager()).installPackage(weChat);
        page(R.id.fl_btn_set);
        home.findViewById(R.id.btn_chare).performClick();
        AppStart.settle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        // The success toast is read right after the click, with no settle in between.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        AppStart.settle(0);
        home.findViewById(R.id.btn_chare).performClick();
        AppStart.settle(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_qr).performClick();
        AppStart.settle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareAppQrDialog);
    }

    private void page(int menuButton) {
        home.findViewById(R.id.iv_menu).performClick();
        home.findViewById(menuButton).performClick();
        // The second of settling gives the newly chosen page time to show.
        AppStart.settle(1000);
    }

    /** Lets time pass until the screen shows the outcome (20 s at most). */
    private static void until(BooleanSupplier shown) {
        // The condition is checked before each settle, so one already true costs no time.
        // Otherwise the loop settles 50 ms at a time until 20 s of wall-clock time have passed.
        for (long end = System.currentTimeMillis() + 20000; !shown.getAsBoolean(); AppStart.settle(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Drags the list down past the refresh distance, then ends the spinner's animation (a device's drawing does that). */
    private static void pull(ViewGroup swipe) throws Exception {
        // Event times start from the device's uptime so the gesture's times line up with its
        // clock.
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The finger goes down at y = 10, moves ten times by 40 px every 10 ms, and lifts at y =
        // 410, a 400 px drag in 110 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 40, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 410, 0));
        AppStart.settle(500);
        // onAnimationEnd is protected in View, so it is reached through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1)); // the spinner (CircleImageView)
    }
}
