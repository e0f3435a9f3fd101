/*
 * Back pressed while the logo shows, once its image has loaded, stops the midlet's loop.
 */
package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import phone.Midlet;

public class LogoTest {

	@Test
	public void backOnTheLogoQuits() {
		Phone.start();
		Phone.waitFor(() -> MainController.state == Phone.LOGO && MainController.logoImage != null);
		Phone.press(Phone.BACK);
		Phone.waitFor(() -> !Midlet.running);
		assertFalse(Midlet.running);
	}

}
