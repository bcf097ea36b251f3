/*
 * Runs the RewriteMapFile tool as a separate Java process, with this test's class path and
 * src/main as its working folder, and checks what it prints: it must exit with 0, begin with the
 * map's first three waves, then print a total line followed by GenerateNextWaves, and end with the
 * last generated wave and a Total2 line.
 */
package mobi.garrelio.avi.util.map.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class RewriteMapFileTest {

    /** As the README runs it: from src/main, where it reads assets/map/3_Hard/4_Besiege_16.xml. */
    @Test
    public void printsTheShippedMapsWavesAndTheNextOnesTheGameWouldAdd() throws Exception {
        Process tool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), RewriteMapFile.class.getName())
                .directory(new File("src/main")).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // All of standard output is read before waitFor, so the child never stalls on a full pipe;
        // its errors go to this test's own error stream instead.
        String out = new String(tool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, tool.waitFor());

        // Waves 1 and 3 use this entry-exit pair; wave 2 uses another.
        String pairs = "EntryExitPair:(3, 3) (7,10)";
        assertTrue(out, out.startsWith("1: chomper: 75: 1.0: 1     " + pairs + "\t\n"
                + "2: chomper: 150: 1.0: 2     EntryExitPair:(11, 17) (7,10)\t\n"
                + "3: chomper: 260: 1.0: 3     " + pairs + "\t\n"));
        assertTrue(out, out.contains("Total:4\nGenerateNextWaves\n"));
        // Three waves of the immune enemies first, then the map's waves again, stronger.
        assertTrue(out, out.contains("1: immune to cannon: 398: 1.0: 5     " + pairs + "\t"
                + "1: immune to laser: 398: 1.0: 5     " + pairs + "\t\n"));
        assertTrue(out, out.endsWith("7: chomper: 1959: 1.0: 11     EntryExitPair:(11, 17) (7,10)\t\nTotal2:7\n"));
    }
}
