/*
 * Checks that RogueKiller.encrypt turns text into something different, and that decrypt with the
 * same context gives the original back. The round trip holds for non-ASCII text and for text
 * longer than the package name, and null in gives null out.
 */
package com.prilaren.common;

import static org.junit.Assert.*;

import android.content.Context;

import com.prilaren.common.reinforce.RogueKiller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RogueKillerTest {

    @Test
    public void encryptThenDecryptGivesTheTextBack() {
        Context context = RuntimeEnvironment.getApplication();
        // Combines multi-byte characters with a length greater than the package name.
        String text = "{\"skin\":\"zombie\"} Мир 世界 — longer than the package name, so the key repeats";
        String secret = RogueKiller.encrypt(context, text);
        assertNotEquals(text, secret);
        assertEquals(text, RogueKiller.decrypt(context, secret));
        assertNull(RogueKiller.encrypt(context, null));
        assertNull(RogueKiller.decrypt(context, null));
    }
}
