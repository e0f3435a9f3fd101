package unnamed;

/**
 * The order of Texts.smsUris that Texts.sendSms tries in its four attempts; the URI that worked moves
 * to the front.
 */
public final class SmsState {

	/**
	 * The four attempts alternate the two URIs, starting with the first.
	 */
	public static int[] uriOrder = { 0, 1, 0, 1 };

}
