/*
 * Reads a whole file into a byte array under a size cap. It also offers a StreamFactory whose
 * DEFAULT opens FileInputStreams and creates Files by path. Checked I/O errors leave through
 * rethrow, so callers see the original exception without a throws clause.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.IoUtils;
import app.io.ByteBuffer2;

public class FileUtils2 {

	public interface StreamFactory {
		
		public static final StreamFactory DEFAULT = new StreamFactory() {
			public InputStream openInputStream(String path) {
				try {
					return new FileInputStream(path);
				} catch (Throwable e) {
					throw rethrow(e);
				}
			}

			public File createFile(String path) {
				return new File(path);
			}

		};
		InputStream openInputStream(String path);

		File createFile(String path);
	}

	/**
	 * Throws FileNotFoundException for a missing path or a directory. It throws IOException when
	 * the length exceeds maxsize, e.g. maxsize 1024 rejects a 2000-byte file before opening it.
	 */
	public static byte[] readFileBytes(File file, int maxsize) {
		try {
			if (!file.exists() || !file.isFile()) {
				throw new FileNotFoundException(file.getAbsolutePath());
			}
			FileInputStream inputStream = null;
			int length = (int) file.length();
			if (length > maxsize) {
				throw new IOException("File is too large.");
			}
			try {
				inputStream = new FileInputStream(file);
				ByteBuffer2 buffer = new ByteBuffer2(length);
				// The loop body is empty: readFrom is called until it returns zero or less, into a
				// buffer presized to the file length.
				do {
				} while (buffer.readFrom(inputStream, length) > 0);
				return buffer.toByteArray();
			} finally {
				// Runs on success and on failure, so the stream is closed even when reading
				// throws.
				IoUtils.closeQuietly(inputStream);
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
