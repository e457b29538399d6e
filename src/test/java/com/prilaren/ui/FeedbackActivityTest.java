/*
 * Runs FeedbackActivity against a real HTTP server in a separate Java process, checking that an
 * empty form is refused and that a filled one arrives, url-encoded, at the server. The test picks
 * a free port and points the activity at it through a system property. It then starts the server,
 * which appends each posted form to a file, and waits until the port accepts connections. Finally
 * it clicks submit twice and polls the file for the encoded fields.
 */
package com.prilaren.ui;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.prilaren.common.R;
import com.prilaren.ui.feedback.FeedbackActivity;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void emptyTextIsRefusedAndAFilledFormReachesTheServer() throws Exception {
        int port;
        // Binding to port 0 lets the system choose a free port. Closing the socket at once frees
        // that port for the server process.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // must be set before FeedbackActivity's class initialises
        System.setProperty("feedback.url", "http://127.0.0.1:" + port + "/feedbackserver/feedback.jsp");
        File out = File.createTempFile("feedback", ".txt");
        // The file is deleted so that its existence later shows the server has written to it.
        out.delete();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/FeedbackServer.java", "" + port, out.getPath())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectErrorStream(true).start();
        try {
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    // Allows about 300 retries, 100 ms apart, roughly 30 seconds for the server to
                    // start, then rethrows the last connection failure.
                    if (i > 300) throw e;
                    Thread.sleep(100);
                }
            }
            FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            activity.findViewById(R.id.submit).performClick();
            assertEquals("please fill in your feedback", ShadowToast.getTextOfLatestToast());
            // The refusal keeps the activity open. A successful submit below finishes it.
            assertFalse(activity.isFinishing());

            ((EditText) activity.findViewById(R.id.feedback_content)).setText("more mobs");
            ((EditText) activity.findViewById(R.id.feedback_email)).setText("me@mail.example");
            activity.findViewById(R.id.submit).performClick();
            assertEquals("thank you!", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());

            String line = "";
            // Waits up to 200 × 100 ms for a complete line, since the server ends each stored form
            // with a newline.
            for (int i = 0; i < 200 && !line.endsWith("\n"); i++) {
                Thread.sleep(100);
                if (out.exists()) line = new String(Files.readAllBytes(out.toPath()));
            }
            assertTrue(line, line.contains("content=more+mobs"));
            // The expected text shows that space is encoded as + and @ as %40.
            assertTrue(line, line.contains("account=me%40mail.example"));
            assertTrue(line, line.contains("sdkInt=35"));
            assertTrue(line, line.contains("model="));
        } finally {
            // Waits for the process to exit before the output file is deleted.
            server.destroy();
            server.waitFor(10, java.util.concurrent.TimeUnit.SECONDS);
            out.delete();
        }
    }
}
