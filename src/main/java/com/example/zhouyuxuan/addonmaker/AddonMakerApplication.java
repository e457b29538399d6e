/*
 * Initialises the app-wide libraries once at process start, in this order: the shared utilities
 * get the application context, then the xUtils framework, then the local analytics tracker from
 * its XML config, and last the ad manager with the popup config.
 */
package com.example.zhouyuxuan.addonmaker;

import android.app.Application;

import com.prilaren.adproject.AdManager;
import com.prilaren.adproject.cache.AdConfig;
import com.prilaren.common.init.UtilsInitiator;
import com.prilaren.googleanalysis.GaManager;

import org.xutils.x;

public class AddonMakerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UtilsInitiator.instance.init(this);
        x.Ext.init(this);
        GaManager.initLocalTracker(this, R.xml.app_tracker);
        // house popup ads: the config file res/raw/popup_config.da, updated from the ad server
        AdManager.getInstance().init(this, new AdConfig("popup", "addonmaker", "house", getPackageName(), "popup_config"));
    }
}
