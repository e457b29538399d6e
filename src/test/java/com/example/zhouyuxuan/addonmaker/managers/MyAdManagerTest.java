/*
 * Drives MyAdManager.showPopAdOrRun against one house popup config loaded into the
 * PopupCacheManager singleton. While no store package is installed the action simply runs. Once
 * the store package is installed, calls alternate between showing the popup and running the
 * action; when the popup shows, the action is held until the popup is closed. Clicking the ad
 * opens a market link, and after the advertised app is installed no popup appears. The steps share
 * singleton state and the runs counter, so their order matters.
 */
package com.example.zhouyuxuan.addonmaker.managers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.example.zhouyuxuan.addonmaker.R;
import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.cache.PopupCacheManager;
import com.prilaren.adproject.cache.PopupCacheManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAdManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts how often the action ran, whether directly or after a popup closed.
     */
    private int runs;

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The shadow package manager then reports the package as installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private PopupWindow latest() {
        // Returns the last popup window the shadow application recorded, or null if there is none.
        // Comparing it before and after a call shows whether that call opened a popup.
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void everySecondCallShowsHouseAdWhoseCloseRunsTheAction() throws Exception {
        // Writes the image file named by the config's fn, so ad 7 counts as downloaded.
        PopupCacheManagerTest.image("h7.png");
        // The cu value becomes the id part of the market URL checked below.
        PopupCacheManager.getInstance().updateConfig("{\"o\":[1],\"so\":[7],\"ads\":[{\"id\":7,\"fn\":\"h7.png\","
                + "\"du\":\"x\",\"cu\":\"com.house.game&referrer=x\"}]}");
        View anchor = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        Runnable action = () -> runs++;
        MyAdManager m = MyAdManager.getInstance();

        m.showPopAdOrRun(anchor, action);
        m.showPopAdOrRun(anchor, action);
        assertEquals("no store: the action runs", 2, runs);
        // No store package is installed, so no popup has been created.
        assertNull(latest());

        install("com.android.vending");
        boolean[] popup = new boolean[4];
        for (int i = 0; i < 4; i++) {
            PopupWindow before = latest();
            int r = runs;
            m.showPopAdOrRun(anchor, action);
            popup[i] = latest() != before;
            if (popup[i]) {
                assertTrue(latest().isShowing());
                // While the popup is showing, the action has not run yet.
                assertEquals(r, runs);
                latest().getContentView().findViewById(R.id.close).performClick();
                // Runs the work posted on the main looper by the close click before the popup's
                // state is checked.
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(latest().isShowing());
            }
            // Every call ends with exactly one run, either directly or through the close button.
            assertEquals(r + 1, runs);
        }
        // Consecutive calls differ, so popups come on every second call, whichever call starts the
        // cycle.
        assertTrue(popup[0] != popup[1] && popup[1] != popup[2] && popup[2] != popup[3]);

        int[] clicks = {0};
        // Calls AdManager directly with a click callback: a click on ad_backgroud counts once and
        // starts a view intent built from cu.
        assertTrue(AdManager.getInstance().showPopAd(anchor, () -> clicks[0]++, null));
        latest().getContentView().findViewById(R.id.ad_backgroud).performClick();
        assertEquals(1, clicks[0]);
        assertEquals("market://details?id=com.house.game&referrer=x",
                shadowOf(app).getNextStartedActivity().getDataString());

        install("com.house.game");
        PopupWindow before = latest();
        m.showPopAdOrRun(anchor, action);
        m.showPopAdOrRun(anchor, action);
        // Six runs before this point, plus two from these calls, gives 8.
        assertEquals("advertised app installed: no popup", 8, runs);
        // No new popup window was recorded.
        assertSame(before, latest());
    }
}
