/*
 * Holds the process-wide Context that the other utilities read, set by init. When autoRogue is
 * true, init first calls RogueKiller.encrypt and then decrypt with that context, before storing
 * it.
 */
package com.prilaren.common.init;

import android.content.Context;

import com.prilaren.common.reinforce.RogueKiller;

public class UtilsInitiator {
    public static final UtilsInitiator instance = new UtilsInitiator();

    private Context context;

    private UtilsInitiator() {

    }

    public Context getContext() {
        return context;
    }

    public void init(Context context) {
        // The one-argument form skips the RogueKiller calls.
        init(context, false);
    }

    public void init(Context context, boolean autoRogue) {
        if (autoRogue) {
            RogueKiller.encrypt(context, null);
            RogueKiller.decrypt(context, null);
        }

        this.context = context;
    }


    public void release() {

    }
}
