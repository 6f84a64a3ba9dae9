/*
 * Writes an AndroidClientInfo to a ValueWriter as two fields, each under a key built by tt.a: a
 * fixed client type constant and the value's a member.
 */
package unnamed;

import java.io.IOException;

public final class AndroidClientInfoEncoder implements jc0 {
	public static final AndroidClientInfoEncoder instance = new AndroidClientInfoEncoder();
	public static final tt CLIENT_TYPE_KEY = tt.a("clientType");
	public static final tt ANDROID_CLIENT_INFO_KEY = tt.a("androidClientInfo");

	@Override
	public final void a(final Object obj, final Object obj2) throws IOException {
		final AndroidClientInfo androidClientInfo = (AndroidClientInfo) obj;
		final ValueWriter objectEncoderContext = (ValueWriter) obj2;
		// The cast to AndroidClientInfoValue throws ClassCastException for any other
		// AndroidClientInfo implementation.
		final AndroidClientInfoValue clientInfoValue = (AndroidClientInfoValue) androidClientInfo;
		objectEncoderContext.a(AndroidClientInfoEncoder.CLIENT_TYPE_KEY, hh.ANDROID_FIREBASE);
		objectEncoderContext.a(AndroidClientInfoEncoder.ANDROID_CLIENT_INFO_KEY,
				clientInfoValue.a);
	}
}
