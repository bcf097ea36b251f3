package mobi.garrelio.avi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the program as Android runs it, printing what each screen holds. Started by the
 * README's command; also a test that the main menu comes up.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {
	@Test
	public void startsToTheMainMenu() throws Exception {
		GameHost host = GameHost.start();
		host.run(Float.parseFloat(System.getProperty("avi.seconds", "2")));
		host.print();
		assertTrue(host.texts().contains("Start"));
	}
}
