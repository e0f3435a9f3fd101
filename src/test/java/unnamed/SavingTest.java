/*
 * Saves settings, a purchase and a game in progress to a file record store under a temporary
 * user.home, then leaves through the exit menu. The test then starts the program twice in child
 * JVMs with the same home. The first child leaves with BACK on the logo, and the second goes past
 * the logo and prints what it restored, which the test matches.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

public class SavingTest {

	/** A later start, in a JVM of its own: left with back on the logo, or else prints what the program read back. */
	public static void main(String[] arguments) throws Exception {
		Phone.recordStore = "file";
		Phone.start();
		Phone.waitState(Phone.LOGO);
		if (arguments.length > 0) {
			Phone.press(Phone.BACK);
			Phone.waitDestroyed();
			System.exit(0);
		}
		Phone.press(Phone.FIRE);
		// a store without the language asks for it
		Phone.waitFor(() -> MainController.state == Phone.LANGUAGE_MENU
				|| MainController.state == Phone.LOADING && MainController.loadStep == 100);
		// The fields print in this order, so the expected "restored 0 true false 1 true" reads as
		// locale 0, vibration on, trial off, one move and a game in progress.
		System.out.println("restored " + Settings.localeIndex + " " + Settings.vibrationOn + " " + MainController.trialMode
				+ " " + Session.moves + " " + MainController.gameInProgress);
		System.exit(0);
	}

	@Test
	public void settingsProgressAndTheTrialStateSurviveARestartAndALeaveOnTheLogo() throws Exception {
		String home = Files.createTempDirectory("saving").toString();
		System.setProperty("user.home", home);
		Phone.recordStore = "file";
		Phone.toMainMenu();
		Phone.select(MainController.mainMenu, 3);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		Phone.toPurchaseCard();
		Phone.buy(1);
		Phone.choose(MainController.mainMenu, 0, Phone.GAME);
		Phone.plantBelowGirl((byte) 0);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.EXIT_MENU);
		Phone.press(Phone.FIRE);
		Phone.waitDestroyed();

		restart(home, "back");
		String printed = restart(home);
		assertTrue(printed, printed.contains("restored 0 true false 1 true"));
	}

	private static String restart(String home, String... arguments) throws Exception {
		ProcessBuilder command = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.awt.headless=true", "-Duser.home=" + home,
				SavingTest.class.getName());
		// Extra arguments such as "back" come after the class name, so they reach main, where a
		// non-empty array takes the path that leaves on the logo.
		command.command().addAll(java.util.Arrays.asList(arguments));
		// Merging stderr into stdout gives one stream to read, and readAllBytes blocks until the
		// child closes it, so the two restarts run one after the other.
		return new String(command.redirectErrorStream(true).start().getInputStream().readAllBytes());
	}

}
