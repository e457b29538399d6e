package com.prilaren.common.reinforce;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Guard against a tampered copy of the app.
 */
public class RogueKiller {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * A debugger attached to a build that is not debuggable means a rogue copy: runs onRogue, or when
     * that is null finishes the activity.
     */
    public static void verifyEnvironment(Activity activity, Runnable onRogue) {
        // Debuggable builds are exempt so that normal debugging still works.
        boolean debuggable = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (Debug.isDebuggerConnected() && !debuggable) {
            if (onRogue != null) {
                onRogue.run();
            } else {
                activity.finish();
            }
        }
    }

    public static String encrypt(Context context, String text) {
        if (text == null) {
            return null;
        }
        // XOR with the package name's bytes, then Base64. XOR applied twice gives the input back,
        // so decrypt only works under the same package name.
        return Base64.encodeToString(xor(text.getBytes(UTF_8), context.getPackageName()), Base64.NO_WRAP);
    }

    public static String decrypt(Context context, String text) {
        if (text == null) {
            return null;
        }
        return new String(xor(Base64.decode(text, Base64.NO_WRAP), context.getPackageName()), UTF_8);
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(UTF_8);
        for (int i = 0; i < data.length; i++) {
            // With a 3-byte key, data byte i uses key byte i % 3. The input array is changed in
            // place and returned.
            data[i] ^= keyBytes[i % keyBytes.length];
        }
        return data;
    }
}
