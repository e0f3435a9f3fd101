/*
 * Configures and sends an SMS message from application properties. loadAppProperties lets
 * properties override the lookup keys, up to three numbers and prices, the message text and a home
 * URL. It then calls setTarget, which builds two sms URIs for the first number and sets the
 * payload. sendSms tries those URIs in the order kept in SmsState.uriOrder and records the outcome
 * in sendResult.
 */
package unnamed;

import javax.microedition.io.Connection;
import javax.microedition.midlet.MIDlet;

import phone.Midlet;

public final class Texts {

	public static String wapLinkKey = "WAP-Link";
	public static String smsNumber = "SMS-Number";
	public static String smsContentKey = "SMS-Content";
	public static String smsPriceKey = "SMS-Price";
	public static String[] smsNumbers = new String[]{"5777", "5999", "5666"};
	public static String smsPort = "0";
	public static String defaultPayload = "100+sk103";
    public static String[] smsPrices = new String[]{"$2.99", "$1,99", "$0.99"};
	public static String homeUrl = "http://wap.publisher.example/snowkingdom";
	public static String[] smsUris = null;
	public static String payloadText = defaultPayload;
	public static byte sendResult = 1;

	/**
	 * The Property-SMS-* entries name the properties read next. For example, a number key K is
	 * looked up as K, K2 and K3. The first number, the first price, the content and the link
	 * ignore empty values; the second and third entries accept them.
	 */
	public static void loadAppProperties() {
		String props;
		if ((props = ((MIDlet) Midlet.instance).getAppProperty("Property-SMS-Number")) != null && props.length() > 0) {
			smsNumber = props;
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty("Property-SMS-Content")) != null && props.length() > 0) {
			smsContentKey = props;
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty("Property-SMS-Price")) != null && props.length() > 0) {
			smsPriceKey = props;
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(smsNumber)) != null && props.length() > 0) {
			smsNumbers[0] = props;
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(smsNumber + "2")) != null) {
			smsNumbers[1] = props;
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(smsNumber + "3")) != null) {
			smsNumbers[2] = props;
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(smsPriceKey)) != null && props.length() > 0) {
			smsPrices[0] = props.toLowerCase();
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(smsPriceKey + "2")) != null) {
			smsPrices[1] = props.toLowerCase();
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(smsPriceKey + "3")) != null) {
			smsPrices[2] = props.toLowerCase();
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(smsContentKey)) != null && props.length() > 0) {
			defaultPayload = props;
		}
		if ((props = ((MIDlet) Midlet.instance).getAppProperty(wapLinkKey)) != null && props.length() > 0) {
			homeUrl = props;
		}
		setTarget(smsNumbers[0], defaultPayload);
		System.gc();
	}

	public static void setTarget(String number, String content) {
		smsUris = new String[]{"sms://" + number, "sms://" + number + ":" + smsPort};
		payloadText = content;
	}

	/**
	 * Makes up to four attempts, each with smsUris[SmsState.uriOrder[attempt]], so uriOrder needs
	 * four entries of 0 or 1. Null URIs are skipped. sendResult ends as 0 on success, -1 if the
	 * fourth attempt threw, and otherwise stays 1; only 0 returns true.
	 */
	public static boolean sendSms() {
		sendResult = 1;
		UnSMS.SmsConnection connection = null;

		int sendAttempt = 0;
		while (true) {
			if (sendAttempt < 4) {
				try {
					if (smsUris[SmsState.uriOrder[sendAttempt]] != null) {
                        connection = null;
                        UnSMS.SmsTextMessage message = (UnSMS.SmsTextMessage) (connection = (UnSMS.SmsConnection) UnSMS.SmsConnector.open(smsUris[SmsState.uriOrder[sendAttempt]])).newMessage("text");
						message.setPayloadText(payloadText);
						connection.send((UnSMS.SmsMessage) message);
						// remember the URI that worked so it is tried first next time
						if (sendAttempt > 0) {
							int tmpOrderSlot = SmsState.uriOrder[0];
							SmsState.uriOrder[0] = SmsState.uriOrder[sendAttempt];
							SmsState.uriOrder[sendAttempt] = tmpOrderSlot;
						}

						sendResult = 0;
						break;
					}
				} catch (Exception e) {
					if (sendAttempt == 3) {
						sendResult = (byte) -1;
					}
				} finally {
					// Each attempt's connection is closed whether the send succeeded or threw.
					if (connection != null) {
						try {
							((Connection) connection).close();
						} catch (Exception e2) {}
					}

					connection = null;
					System.gc();
				}

				++sendAttempt;
				continue;
			}
			break;
		}

		if (sendResult == 0) {
			return true;
		} else {
			return false;
		}
	}
}
