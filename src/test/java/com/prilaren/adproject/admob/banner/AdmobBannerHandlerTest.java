/*
 * Starts MainActivity with a package installed that has a version name, and with a house banner
 * config saved in BannerCacheManager. The banner slot stays empty until this app's installer is
 * recorded as the store package. After that, a pause and resume fill the slot with an ImageView,
 * and clicking it starts a market link built from the ad's cu.
 */
package com.prilaren.adproject.admob.banner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.zhouyuxuan.addonmaker.R;
import com.example.zhouyuxuan.addonmaker.activities.MainActivity;
import com.prilaren.adproject.cache.BannerCacheManager;
import com.prilaren.adproject.cache.PopupCacheManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdmobBannerHandlerTest {

    @Test
    public void mainScreenShowsPickedHouseBannerOnlyForValidInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo minecraft = new PackageInfo();
        minecraft.packageName = "com.mojang.minecraftpe";
        minecraft.versionName = "1.16.0";
        // Installs a package that carries a version name, as the main screen's banner path
        // expects.
        shadowOf(app.getPackageManager()).installPackage(minecraft);
        PopupCacheManagerTest.image("hb9.png");
        // Ad 9 has weight 1, and its image hb9.png was just written, so it is the only candidate.
        BannerCacheManager.getInstance().saveContent("{\"o\":{\"9\":1},\"bs\":[{\"id\":9,\"fn\":\"hb9.png\","
                + "\"im\":\"x\",\"cu\":\"com.house.banner\"}]}");

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup slot = screen.get().findViewById(R.id.layout_admob_banner_ad);
        // No installer is recorded yet, so the handler adds no view.
        assertEquals("no installer recorded", 0, slot.getChildCount());

        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // The test relies on resume to run the banner choice again after the installer is set.
        screen.pause().resume();
        ImageView banner = (ImageView) slot.getChildAt(0);
        // The drawable comes from the decoded hb9.png.
        assertNotNull(banner.getDrawable());
        banner.performClick();
        assertEquals("market://details?id=com.house.banner",
                shadowOf(app).getNextStartedActivity().getDataString());
        // Takes the activity through the rest of its lifecycle so it is torn down.
        screen.pause().stop().destroy();
    }
}
