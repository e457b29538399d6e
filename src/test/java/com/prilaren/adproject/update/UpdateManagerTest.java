/*
 * Runs the ad start-up end to end against a local HttpServer. The server serves both config files
 * under a path named after the app package, plus the images they reference. With ad.url pointing
 * at the server, AdManager.init fetches popup_config.da and b_popup_config.da and downloads the
 * named images. The test polls until the popup model exists and the banner image is fully written,
 * then checks both caches.
 */
package com.prilaren.adproject.update;

import static org.junit.Assert.*;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.cache.AdConfig;
import com.prilaren.adproject.cache.BannerCacheManager;
import com.prilaren.adproject.cache.PopupCacheManager;
import com.prilaren.adproject.helper.AdFileHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void startFetchesBothConfigsFromTheAdServerAndDownloadsTheirImages() throws Exception {
        // Port 0 lets the system choose a free port on the loopback address.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The configs are served under /<package>/, the path the ad code is expected to request.
        String dir = "/" + RuntimeEnvironment.getApplication().getPackageName() + "/";
        final Map<String, byte[]> files = new HashMap<>();
        files.put(dir + "popup_config.da", ("{\"o\":[1],\"so\":[9],\"ads\":[{\"id\":9,\"fn\":\"u9.png\",\"du\":\""
                + base + "u9.png\",\"cu\":\"com.house.u9\"}]}").getBytes());
        files.put(dir + "b_popup_config.da", ("{\"o\":{\"3\":1},\"bs\":[{\"id\":3,\"fn\":\"b3.png\",\"im\":\""
                + base + "b3.png\",\"cu\":\"com.house.b3\"}]}").getBytes());
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        files.put("/u9.png", png);
        files.put("/b3.png", png);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // Known paths get 200 with their body; anything else gets 404, where -1 means no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Points the ad code at the local server instead of its usual address.
        System.setProperty("ad.url", base);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        try {
            // as the Application starts the ads, with the ad server on this machine
            AdManager.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig("popup", "addonmaker", "house",
                    RuntimeEnvironment.getApplication().getPackageName(), "popup_config"));
            File banner = new File(AdFileHelper.getAdDirectory(), "b3.png");
            // Fetching runs off the test thread, so the test polls up to 200 × 50 ms = 10 s for
            // the model and a full-length banner file.
            for (int i = 0; i < 200 && (PopupCacheManager.getInstance().getPopupModels().isEmpty() || banner.length() < png.length); i++) {
                Thread.sleep(50);
            }
            assertEquals(9, PopupCacheManager.getInstance().getPopupModels().get(0).getId());
            // A length equal to the served image shows the download finished.
            assertEquals(png.length, banner.length());
            assertEquals("com.house.b3", BannerCacheManager.getInstance().getModel(3).getClickUrl());
        } finally {
            // Clears the property and stops the server even when an assertion fails.
            System.clearProperty("ad.url");
            server.stop(0);
        }
    }
}
