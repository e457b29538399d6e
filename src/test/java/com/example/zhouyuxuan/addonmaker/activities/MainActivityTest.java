/*
 * Checks the main screen's start-up: how it reacts to the installed game version, when it shows
 * the rating popup and what its settings menu does. launch resets the activity's static entered
 * flag before each build so each call counts as a new process start. It then idles the looper for
 * a second so delayed work such as the popup runs.
 */
package com.example.zhouyuxuan.addonmaker.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.zhouyuxuan.addonmaker.AddonMakerApplication;
import com.example.zhouyuxuan.addonmaker.R;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.ui.feedback.FeedbackActivity;
import com.prilaren.ui.like.LikePopupWindow;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // installs Minecraft PE at the version (null: none) and launches as a new process would
    private static MainActivity launch(String version) throws Exception {
        // A null version installs nothing, which leaves the game missing.
        if (version != null) {
            PackageInfo p = new PackageInfo();
            p.packageName = "com.mojang.minecraftpe";
            p.versionName = version;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        Field entered = MainActivity.class.getDeclaredField("entered");
        entered.setAccessible(true);
        // entered is static, hence the null instance.
        entered.setBoolean(null, false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    @Test
    public void startsThroughTheApplicationOnSupportedMinecraftWithoutDialog() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AddonMakerApplication);
        assertSame(RuntimeEnvironment.getApplication(), UtilsInitiator.instance.getContext());
        // 0.16.0 is accepted while 0.15.9 below is refused, so the lowest supported version lies
        // between them; 1.2.13 checks a version with a two-digit part.
        for (String version : new String[]{"0.16.0", "1.2.13"}) {
            MainActivity main = launch(version);
            assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
            assertFalse(main.isFinishing());
            assertEquals(View.VISIBLE, main.findViewById(R.id.btn_create_addons).getVisibility());
        }
    }

    @Test
    public void missingOrTooOldMinecraftShowsItsDialogAndCloses() throws Exception {
        String[][] cases = {{null, "Minecraft PE is not installed on this device."},
                {"0.15.9", "Minecraft PE version is too low, please update it before making addons."}};
        for (String[] c : cases) {
            MainActivity main = launch(c[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
            // The dialog alone does not close the screen; only its positive button finishes the
            // activity.
            assertFalse(main.isFinishing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void onlyTheThirdLaunchShowsTheLikePopup() throws Exception {
        launch("1.16.0");
        // Built without resetting entered, this start is not counted, so the popup still first
        // appears on the third launch call.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        launch("1.16.0");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        launch("1.16.0");
        PopupWindow like = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(like instanceof LikePopupWindow);
        assertTrue(like.isShowing());
        // A fourth launch shows no new popup: the latest one is still the third launch's.
        launch("1.16.0");
        assertSame(like, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // rating on a device without a store app closes the popup and nothing else
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        like.getContentView().findViewById(R.id.like_rate).performClick();
        assertFalse(like.isShowing());
    }

    @Test
    public void settingsMenuSharesStoreLinkAndOpensFeedback() throws Exception {
        MainActivity main = launch("1.16.0");
        AddonScreensTest.tap(main.findViewById(R.id.nav_setting), null, null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = menu.getContentView().findViewById(R.id.lv_setting);
        // Item 0 shares the app's store link through a chooser and dismisses the menu.
        shadowOf(list).performItemClick(0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.example.zhouyuxuan.addonmaker"));
        assertFalse(menu.isShowing());

        AddonScreensTest.tap(main.findViewById(R.id.nav_setting), null, null);
        list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_setting);
        // Item 1 starts the feedback screen.
        shadowOf(list).performItemClick(1);
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
