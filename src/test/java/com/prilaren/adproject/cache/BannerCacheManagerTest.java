/*
 * Tests the BannerCacheManager singleton. updateFromContent replaces the previous models, does not
 * save content that is unchanged, and leaves no models when the ad list is malformed. pickAdId
 * returns 0 until this app has a valid installer. After that it picks by weight among ads whose
 * image is downloaded and whose target app is not installed, and order key "0" stands for showing
 * nothing when that is allowed.
 */
package com.prilaren.adproject.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.helper.AdFileHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BannerCacheManagerTest {

    private final BannerCacheManager b = BannerCacheManager.getInstance();

    /**
     * Builds one banner entry with image b<id>.png and click target cu.
     */
    private static String ad(int id, String cu) {
        return "{\"id\":" + id + ",\"fn\":\"b" + id + ".png\",\"im\":\"x\",\"cu\":\"" + cu + "\"}";
    }

    /**
     * Records the store package as this app's installer, which pickAdId treats as a valid install.
     */
    private static void validInstall() {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    @Test
    public void newConfigReplacesOldUnchangedDoesNothingBadLeavesNoModels() throws Exception {
        PopupCacheManagerTest.image("b1.png");
        b.updateFromContent("{\"o\":{\"1\":1},\"bs\":[" + ad(1, "com.bc.a") + "]}");
        assertNotNull(b.getModel(1));
        String second = "{\"o\":{\"2\":1},\"bs\":[" + ad(2, "com.bc.b") + "]}";
        b.updateFromContent(second);
        // The second config replaces the first, so ad 1 is gone.
        assertNull(b.getModel(1));
        assertEquals("com.bc.b", b.getModel(2).getClickUrl());

        // The config is saved under the cache dir with the ad config's cache key; deleting it and
        // sending the same content again shows that unchanged content is not written.
        File saved = new File(AdFileHelper.getCacheDir(), AdManager.getInstance().getAdConfig().getCacheKey());
        assertTrue(saved.delete());
        b.updateFromContent(second);
        assertFalse("unchanged content is not saved again", saved.exists());

        // "bs" is an object here rather than an array, which leaves no models.
        b.updateFromContent("{\"o\":{\"2\":1},\"bs\":{}}");
        assertNull(b.getModel(2));
        validInstall();
        // With no models the result is 0, even when the empty choice is allowed.
        assertEquals(0, b.pickAdId(true));
    }

    @Test
    public void picksByWeightAmongDownloadedNotInstalledAds() throws Exception {
        for (int id : new int[]{1, 3, 4}) {
            PopupCacheManagerTest.image("b" + id + ".png");
        }
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.bw.three";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // 1: weight 0; 2: not downloaded; 3: installed; 4: the only one that can win
        b.saveContent("{\"o\":{\"0\":1000,\"1\":0,\"2\":1000,\"3\":1000,\"4\":1},\"bs\":[" + ad(1, "com.bw.one") + ","
                + ad(2, "com.bw.two") + "," + ad(3, "com.bw.three&referrer=r") + "," + ad(4, "com.bw.four") + "]}");
        // No installer has been recorded yet.
        assertEquals("not a valid install", 0, b.pickAdId(false));
        validInstall();
        // Picks are random, so twenty rounds make a wrong winner likely to show up.
        for (int i = 0; i < 20; i++) {
            assertEquals(4, b.pickAdId(false));
            // Allowing the empty choice brings in key 0 at weight 1000 against ad 4's weight 1, so
            // either result may come back.
            int withEmpty = b.pickAdId(true);
            assertTrue(String.valueOf(withEmpty), withEmpty == 0 || withEmpty == 4);
        }
    }
}
