// Stand-in for the phone's SMS service (a device, and billing for the purchase): it sends nothing and answers unpaid.
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Only the members the game calls. Every send fails with an IOException, as an unpaid purchase does,
 * unless a test's own call has set paid; a send let through is kept in lastSent.
 */
public final class UnSMS {

	public static boolean paid = false;
	public static String lastSent = null;

	public static final class SmsConnector {

		public static Connection open(String uri) throws IOException {
			return new SmsConnection(uri);
		}

	}

	public static class SmsMessage {

		String payload = null;

	}

	public static final class SmsTextMessage extends SmsMessage {

		public void setPayloadText(String text) {
			payload = text;
		}

	}

	public static final class SmsConnection implements Connection {

		private final String uri;

		SmsConnection(String uri) {
			this.uri = uri;
		}

		public SmsMessage newMessage(String type) {
			return new SmsTextMessage();
		}

		public void send(SmsMessage message) throws IOException {
			if (!paid) {
				throw new IOException("not sent");
			}
			lastSent = uri + " " + message.payload;
		}

		public void close() {
		}

	}

}
