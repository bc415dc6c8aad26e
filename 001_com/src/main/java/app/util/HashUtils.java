package app.util;

import java.security.MessageDigest;

public class HashUtils {
	/**
	 * An unknown algorithm name throws NoSuchAlgorithmException through rethrow, although no
	 * checked exception is declared.
	 */
	public static byte[] digest2(String str, byte[] bArr) {
		try {
			return MessageDigest.getInstance(str).digest(bArr);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public static byte[] md5(byte[] bArr) {
		return digest2("MD5", bArr);
	}

	public static byte[] sha256(byte[] bArr) {
		return digest2("SHA-256", bArr);
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
