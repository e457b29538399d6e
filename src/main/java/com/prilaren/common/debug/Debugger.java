/*
 * Reports whether debug behaviour applies. It returns false once disable() has been called, and
 * otherwise whether the application carries the debuggable flag. The context is read from
 * UtilsInitiator when the class loads, so that initialiser must be ready before first use.
 */
package com.prilaren.common.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.prilaren.common.init.UtilsInitiator;

public class Debugger {

    public static boolean enabled = true;

    private static final Context appContext = UtilsInitiator.instance.getContext();

    public static void disable() {
        enabled = false;
    }

    public static boolean isDebuggable() {
        if (!enabled)
            return false;

        int flags = appContext.getApplicationContext().getApplicationInfo().flags;
        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


}
