/*
 * Checks that NetUtil.instance reports the mobile connection Robolectric provides by default.
 * After the shadow ConnectivityManager is given no NetworkInfo for the mobile and wifi types, as
 * on a device without those radios, both checks report false.
 */
package com.prilaren.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.prilaren.common.http.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

    @Test
    public void aDeviceWithoutMobileOrWifiRadioIsNotConnectedThroughThem() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default shadow state includes a connected mobile network.
        assertTrue(NetUtil.instance.isMobileConnected());
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(NetUtil.instance.isMobileConnected());
        assertFalse(NetUtil.instance.isWifiConnected());
    }
}
