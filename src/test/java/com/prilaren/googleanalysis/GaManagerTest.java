/*
 * Checks that GaManager drops events until a local tracker is set up, and that afterwards each
 * event reaches that tracker as exactly one hit. Robolectric starts the application, and ShadowLog
 * captures what the tracker logs under the GoogleAnalytics tag, so the test can read the hit's
 * fields from the log text.
 */
package com.prilaren.googleanalysis;

import static org.junit.Assert.*;

import com.example.zhouyuxuan.addonmaker.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GaManagerTest {

    @Test
    public void sendsEventOnlyAfterInitLocalTracker() throws Exception {
        // the Application already initialised it: undo that
        Field ready = GaManager.class.getDeclaredField("localTrackerReady");
        ready.setAccessible(true);
        // The field is static, so set takes null as its target. Without this reset, the "before"
        // event would already be sent.
        ready.set(null, false);
        // Clears the log lines written during application start, so only this test's hits are
        // counted.
        ShadowLog.clear();
        GaManager.sendEvent("before");
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").isEmpty());

        GaManager.initLocalTracker(RuntimeEnvironment.getApplication(), R.xml.app_tracker);
        GaManager.sendEvent("after");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GoogleAnalytics");
        assertEquals(1, logs.size());
        String hit = logs.get(0).msg;
        // The tracker's name is the xml resource's entry name, app_tracker, followed by the screen
        // name.
        assertTrue(hit, hit.startsWith("app_tracker screen=com.example.zhouyuxuan.addonmaker "));
        assertTrue(hit, hit.contains("type=event") && hit.contains("label=after")
                && hit.contains("category=" + GaManager.defaultCategory));
    }
}
