/*
 * Computes MD5 and SHA-256 digests through MessageDigest. An unknown-algorithm error is rethrown
 * unchecked.
 */
package app.util;

import java.security.MessageDigest;

public class HashUtils {
	/**
	 * Gets a fresh MessageDigest on each call, so calls share no digest state.
	 */
	public static byte[] digest2(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public static byte[] md5(byte[] data) {
		return digest2("MD5", data);
	}

	public static byte[] sha256(byte[] data) {
		return digest2("SHA-256", data);
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
