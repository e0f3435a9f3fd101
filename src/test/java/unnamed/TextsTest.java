/*
 * Checks Texts.sendSms against UnSMS: when unpaid, the send fails with result -1, and a URI that
 * worked changes SmsState.uriOrder. When only null URIs are left, the send fails with result 1.
 * The After method clears paid so each test starts unpaid.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class TextsTest {

	@After
	public void unpaid() {
		UnSMS.paid = false;
	}

	@Test
	public void anUnpaidSendFailsAllFourAttempts() {
		Texts.setTarget("5777", "100+sk103");
		assertFalse(Texts.sendSms());
		assertEquals(-1, Texts.sendResult);
	}

	@Test
	public void theUriThatWorkedIsTriedFirstNextTime() {
		UnSMS.paid = true;
		Texts.setTarget("5777", "hi");
		Texts.smsUris[0] = null;
		assertTrue(Texts.sendSms());
		assertEquals(0, Texts.sendResult);
		assertEquals("sms://5777:0 hi", UnSMS.lastSent);
		assertArrayEquals(new int[] { 1, 0, 0, 1 }, SmsState.uriOrder);
	}

	@Test
	public void noUriToTryLeavesTheResultUnsent() {
		UnSMS.paid = true;
		Texts.smsUris = new String[] { null, null };
		assertFalse(Texts.sendSms());
		assertEquals(1, Texts.sendResult);
	}

}
