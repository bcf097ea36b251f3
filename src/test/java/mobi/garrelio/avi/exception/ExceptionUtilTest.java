/*
 * Checks how ExceptionUtil.sendException delivers crash reports to a local server. Before each
 * test a fresh server is started and its address is set in the avi.server system property; after
 * each test it is stopped and the property cleared. Reports must arrive unchanged, and an
 * unreachable server must not make the call throw.
 */
package mobi.garrelio.avi.exception;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import mobi.garrelio.avi.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExceptionUtilTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0, new File("."));
        System.setProperty("avi.server", server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps later tests from seeing this stopped server's address.
        System.clearProperty("avi.server");
    }

    @Test
    public void crashReportReachesTheServerAsFormFieldEInfo() {
        // The ampersand, percent sign, non-ASCII letter, newline and tab all need form encoding,
        // and the report must still arrive exactly as sent.
        String report = "java.lang.IllegalStateException: boom & 100% \u00fcber\n\tat Game.run(Game.java:1)\n";

        ExceptionUtil.sendException(report);

        assertEquals(Arrays.asList(report), server.crashReports);
    }

    @Test
    public void noServerAnsweringIsOnlyLogged() {
        // The server is stopped first, so the test passes only if sendException returns without
        // throwing.
        server.stop();

        ExceptionUtil.sendException("lost");

        assertEquals(0, server.crashReports.size());
    }
}
