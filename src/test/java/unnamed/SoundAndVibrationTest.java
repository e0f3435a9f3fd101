package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class SoundAndVibrationTest {

	/**
	 * The counter is static because the proxy lambda cannot change a local variable.
	 */
	private static int vibrations = 0;

	@Test
	public void soundFollowsTheSoundOptionAndVibrationTheVibrationOption() throws Exception {
		Phone.toMainMenu();
		Device phone = DeviceFactory.getDevice();
		// The proxy counts vibrate calls and forwards every call, those included, to the real
		// device.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Device.class },
				(proxy, method, arguments) -> {
					if (method.getName().equals("vibrate")) {
						++vibrations;
					}
					return method.invoke(phone, arguments);
				}));
		// Vibration off: a bomb in the game does not vibrate.
		Phone.choose(MainController.mainMenu, 1, Phone.GAME);
		Phone.plantBelowGirl(Phone.BOMB);
		Phone.press(Phone.DOWN);
		// Vibration is off by default, so a bomb adds nothing.
		assertEquals(0, vibrations);
		Phone.press(Phone.BACK);
		Phone.choose(MainController.mainMenu, 3, Phone.OPTIONS_MENU);

		// Sound on: the player is asked for the move sound; off, the select sound is not asked for.
		Phone.press(Phone.FIRE);
		assertEquals(1, Phone.lastSound());
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		// Still 1: the sound was turned off before the select, so no new sound was asked for.
		assertEquals(1, Phone.lastSound());

		// Vibration on, with the sound off: the phone vibrates, and again on a bomb.
		assertEquals(1, vibrations);
		Phone.press(Phone.BACK);
		Phone.choose(MainController.mainMenu, 1, Phone.NEW_GAME_MENU);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.GAME);
		Phone.plantBelowGirl(Phone.BOMB);
		Phone.press(Phone.DOWN);
		assertEquals(2, vibrations);
	}

}
