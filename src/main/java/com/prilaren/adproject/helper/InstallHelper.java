/*
 * Store helpers built on the ad manager's context. They check whether a package is installed,
 * whether the store app is present and whether an installer is recorded for this app, and they
 * open a store page for a package.
 */
package com.prilaren.adproject.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.prilaren.adproject.AdManager;

public class InstallHelper {

    private static final String STORE_PACKAGE = "com.android.vending";

    /**
     * Flag 0 asks only whether the package exists. A missing package throws NameNotFoundException,
     * which maps to false.
     */
    public static boolean isInstalled(String packageName) {
        try {
            AdManager.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True only when the store app's package is installed.
     */
    public static boolean canInstall() {
        return isInstalled(STORE_PACKAGE);
    }

    /**
     * @return true when a store installed this app
     */
    public static boolean isValidInstall() {
        Context context = AdManager.getInstance().getContext();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName()) != null;
    }

    /**
     * @param clickUrl the package name, maybe followed by "&referrer=..."
     */
    public static void openClickUrl(String clickUrl) {
        // The click URL becomes the id value of a market details link. NEW_TASK is needed because
        // the context may be the application rather than an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + clickUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AdManager.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store app on this device
            e.printStackTrace();
        }
    }
}
