/*
 * Tests PopupCacheManager. A config becomes popup models only for ads whose image file exists, and
 * each new config fires onUpdated once. An unchanged config is ignored, and the saved config is
 * read back by init. Missing images, file names with parent-directory segments, and truncated JSON
 * each leave no models. A fresh instance with no listener keeps a config until notifyReady.
 * image() is shared by other test classes that need a downloaded ad.
 */
package com.prilaren.adproject.cache;

import static org.junit.Assert.*;

import com.prilaren.adproject.helper.AdFileHelper;
import com.prilaren.adproject.update.PopUpdateListener;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class PopupCacheManagerTest {

    private int updates;

    /** A downloaded ad image (a 1x1 PNG); missing ones now decode to null as on a device. */
    public static void image(String name) throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(new File(AdFileHelper.getAdDirectory(), name).toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
    }

    /**
     * Builds a config with the given order list, one ad id in "so" and "ads", its image file name
     * and a cu derived from the id.
     */
    private static String config(String order, int id, String fn) {
        return "{\"o\":" + order + ",\"so\":[" + id + "],\"ads\":[{\"id\":" + id + ",\"fn\":\"" + fn
                + "\",\"du\":\"x\",\"cu\":\"com.house.p" + id + "\"}]}";
    }

    @Test
    public void newConfigReplacesOldUnchangedDoesNothingBadLeavesNoModels() throws Exception {
        PopupCacheManager m = PopupCacheManager.getInstance();
        m.addListener(new PopUpdateListener() {
            public void onUpdated() { updates++; }
            public void onRefreshed() { }
        });
        image("p5.png");
        image("p6.png");
        m.updateConfig(config("[0,1]", 5, "p5.png"));
        String second = config("[1]", 6, "p6.png");
        m.updateConfig(second);
        // Two different configs gave two updates.
        assertEquals(2, updates);
        assertEquals(6, m.getPopupModels().get(0).getId());
        assertEquals(1, m.getPopupModels().size());
        // getAdIds gives the order list of the latest config, [1].
        assertEquals(Arrays.asList(1), m.getAdIds());
        m.init(); // the next start reads the saved config
        assertEquals(6, m.getPopupModels().get(0).getId());

        m.updateConfig(second);
        // The repeated config fired no update.
        assertEquals(2, updates);

        // p8.png was never written, so ad 8 yields no model.
        m.updateConfig(config("[1]", 8, "p8.png"));
        assertTrue("image not downloaded yet", m.getPopupModels().isEmpty());
        // A file name with parent-directory segments yields no model.
        m.updateConfig(config("[1]", 6, "../ads/p6.png"));
        assertTrue(m.getPopupModels().isEmpty());
        // Truncated JSON also leaves no models.
        m.updateConfig("{\"so\":[6],\"ads\":");
        assertTrue(m.getPopupModels().isEmpty());
        // Each of the three bad configs still counted as an update: 2 + 3 = 5.
        assertEquals(5, updates);
    }

    @Test
    public void aConfigArrivingBeforeAnyListenerIsTaken() throws Exception {
        // A new instance rather than the singleton, so no listener is registered.
        PopupCacheManager m = new PopupCacheManager();
        image("p7.png");
        m.updateConfig(config("[1]", 7, "p7.png"));
        m.notifyReady();
        assertEquals(7, m.getPopupModels().get(0).getId());
    }
}
