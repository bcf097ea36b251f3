/*
 * Writes thirty small level files, E, M and H each numbered 1 to 10, and runs ParseGODXmlFile in a
 * separate Java process from the temporary folder with the test's classpath. It compares the
 * process's standard output with a table built alongside the files: level, wave, spawn, type,
 * speed, health, count, and the wave's rage on its last spawn.
 */
package mobi.garrelio.avi.ui.andengine.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseGODXmlFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** As the README runs it: from the folder holding docs/Map - GD Swarm/XML with the thirty levels. */
    @Test
    public void printsEachWaveOfTheThirtyLevelsWithItsRage() throws Exception {
        File xml = new File(folder.getRoot(), "docs/Map - GD Swarm/XML");
        xml.mkdirs();
        StringBuilder expected = new StringBuilder();
        for (String difficulty : new String[] {"E", "M", "H"}) {
            for (int i = 1; i <= 10; i++) {
                String level = difficulty + String.format("_%04d", i);
                // Only the bug's health follows i, so wave 1's rage is 4 x i x 2 + 1 x 5 x 3 = 8i
                // + 15, which is 23 at i = 1, and wave 2's is 2 x 5 x 3 = 30.
                Files.writeString(new File(xml, "GAME_LEVEL_" + level + ".xml").toPath(), "<gameLevel><creeps>"
                        + "<creep type=\"bug\" speed=\"2\" health=\"" + i + "\"/><creep type=\"fly\" speed=\"3\" health=\"5\"/>"
                        + "</creeps><creepWaves><wave><spawn type=\"bug\" count=\"4\"/><spawn type=\"fly\" count=\"1\"/></wave>"
                        + "<wave><spawn type=\"fly\" count=\"2\"/></wave></creepWaves></gameLevel>");
                // Rage of a wave: the sum of count x health x speed of its spawns.
                expected.append(level + "\t1\t1\tbug\t2\t" + i + "\t4\t\n")
                        .append("\t\t2\tfly\t3\t5\t1\t" + (8 * i + 15) + "\n")
                        .append("\t2\t1\tfly\t3\t5\t2\t30\n\n");
            }
        }

        Process tool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), ParseGODXmlFile.class.getName())
                .directory(folder.getRoot()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // All output is read before waitFor, so a full pipe can't stall the child process.
        String out = new String(tool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, tool.waitFor());
        assertEquals(expected.toString(), out);
    }
}
