/*
 * Drives the program from its launch through AppStart. The first test checks several steps in
 * turn: a fresh start shows the guide and starts NetworkMonitorService, the guide's button leads
 * to the home screen and its create button, and a second launch in the same test goes straight
 * home. The second test walks every menu entry and back again. The page helper reads which
 * fragment fills the main container and fails the test unless that fragment is visible and has its
 * view.
 */
package com.lorravio.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lorravio.app.activity.GuidePagesActivity;
import com.lorravio.app.activity.HomeActivity;
import com.lorravio.app.fragment.AboutFragment;
import com.lorravio.app.fragment.ComplaintsReportFragment;
import com.lorravio.app.fragment.FeedBackFragment;
import com.lorravio.app.fragment.IndexFragment;
import com.lorravio.app.fragment.MyRadioStationFragment;
import com.lorravio.omsdk.modules.activity.CreativeMoviActivity;
import com.lorravio.omsdk.modules.sourcematerial.ScFragment;
import com.lorravio.omsdk.service.NetworkMonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the guide on first boot, then the home screen, whose menu opens each page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsGuideThenHomeAndLaterStartsGoHome() throws Exception {
        Activity guide = AppStart.launch();
        assertTrue(guide instanceof GuidePagesActivity);
        // The network monitor must be the next service the application was asked to start after
        // this launch.
        assertEquals(NetworkMonitorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2, false);
        // The pager was moved to index 2, the third page, without animation just before this
        // click.
        guide.findViewById(R.id.btn_into_home).performClick();
        Activity home = AppStart.settle(0);
        assertTrue(home instanceof HomeActivity);
        assertTrue(page(home) instanceof IndexFragment);
        // Waits for AppStart.waitForSdk before pressing the create button, which must then open
        // CreativeMoviActivity.
        AppStart.waitForSdk();
        home.findViewById(R.id.btn_create).performClick();
        assertTrue(AppStart.settle(0) instanceof CreativeMoviActivity);

        // Launching again within the same test keeps the first run's state, so the guide is
        // skipped this time.
        Activity again = AppStart.launch();
        assertTrue(again instanceof HomeActivity);
        assertTrue(page(again) instanceof IndexFragment);
    }

    @Test
    public void eachMenuPageOpensAndBackReturnsHome() throws Exception {
        Activity home = AppStart.home();
        // Buttons and expected pages are paired by index, so both arrays must keep the same length
        // and order.
        int[] buttons = {R.id.fl_btn_mc, R.id.fl_btn_my_radio_station, R.id.fl_btn_set, R.id.fl_btn_feed_back,
                R.id.fl_btn_complaints_report};
        Class<?>[] pages = {ScFragment.class, MyRadioStationFragment.class, AboutFragment.class, FeedBackFragment.class,
                ComplaintsReportFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            // The menu is opened anew in every round before its entry is clicked.
            home.findViewById(R.id.iv_menu).performClick();
            home.findViewById(buttons[i]).performClick();
            // Settling for 100 ms lets the fragment switch run before the visible page is read.
            AppStart.settle(100);
            assertSame(pages[i], page(home).getClass());
            // Back is sent through onKeyDown and must lead back to IndexFragment in the same
            // activity.
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AppStart.settle(100);
            assertTrue(page(home) instanceof IndexFragment);
        }
    }

    private static Fragment page(Activity home) {
        Fragment f = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fly_main);
        // A missing, hidden or viewless fragment fails the test here rather than returning.
        assertTrue(f != null && f.isVisible() && f.getView() != null);
        return f;
    }
}
