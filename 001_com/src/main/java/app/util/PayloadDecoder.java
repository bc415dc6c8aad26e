/*
 * Takes the second dot-separated segment of a token and decodes it from URL-safe Base64 into UTF-8
 * text. It returns null when the token is null, has no dot, or the segment fails to decode.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class PayloadDecoder {
	static String decodeBase64(String encoded) {
		try {
			return toUtf8(Base64.decode(encoded, Base64.URL_SAFE));
		} catch (RuntimeException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	private static String toUtf8(byte[] bytes) throws UnsupportedEncodingException {
		try {
			return new String(bytes, "UTF-8");
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public static String decodePayload(String token) {
		if (token != null) {
			// For example, a.b.c splits into three parts and b is decoded.
			String[] split = token.split("\\.");
			if (split.length > 1) {
				return decodeBase64(split[1]);
			}
		}
		return null;
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
