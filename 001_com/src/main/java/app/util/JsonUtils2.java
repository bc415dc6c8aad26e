/*
 * Helpers for android.util JsonWriter/JsonReader streaming and for org.json objects. The streaming
 * writers skip null values and return the writer for chaining. Reader and writer errors are
 * rethrown undeclared. The org.json helpers instead print failures and return null or leave the
 * object unchanged.
 */
package app.util;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

import app.JsonSerializable;
import app.IoUtils;

public class JsonUtils2 {
	/**
	 * A null object writes nothing, not even the name. A null or empty name skips the name call,
	 * so the value can be an array element or a top-level value.
	 */
	public static JsonWriter writeSerializable(JsonWriter jsonWriter, String name, JsonSerializable jsonSerializable) {
		try {
			if (jsonSerializable != null) {
				if (!TextUtils.isEmpty(name)) {
					jsonWriter.name(name);
				}
				jsonSerializable.serialize(jsonWriter);
			}
			return jsonWriter;
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * A null value omits both name and value, so the field is absent rather than written as JSON
	 * null.
	 */
	public static JsonWriter writeStringField(JsonWriter jsonWriter, String name, String value) {
		try {
			if (value != null) {
				jsonWriter.name(name).value(value);
			}
			return jsonWriter;
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	public static JsonWriter writeObject(JsonWriter jsonWriter, String name, JsonSerializable jsonSerializable) {
		return writeSerializable(jsonWriter, name, jsonSerializable);
	}

	public static JsonWriter writeString(JsonWriter jsonWriter, String name, String value) {
		return writeStringField(jsonWriter, name, value);
	}

	/**
	 * Consumes a JSON null token and returns null. Any other token is read with nextString.
	 */
	public static String readNullableString(JsonReader jsonReader) {
		try {
			if (jsonReader.peek() == JsonToken.NULL) {
				jsonReader.skipValue();
				return null;
			}
			return jsonReader.nextString();
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	/**
	 * A missing key returns null after the stack trace is printed.
	 */
	public static String getStringOrNull(JSONObject json, String name) {
		try {
			return json.getString(name);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static JSONObject parseObject(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes with the platform default charset. A null array fails inside the try and also
	 * returns null.
	 */
	public static JSONObject parseObjectBytes(byte[] bytes) {
		try {
			return new JSONObject(new String(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void putValue(JSONObject json, String name, Object value) {
		try {
			json.put(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] serializeToBytes(JsonSerializable jsonSerializable) {
		try {
			// The 2048-byte capacity only presizes the stream, which grows as needed.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(2048);
			JsonWriter jsonWriter = new JsonWriter(new OutputStreamWriter(byteArrayOutputStream, "UTF-8"));
			jsonSerializable.serialize(jsonWriter);
			// Closing the writer flushes chars buffered in the OutputStreamWriter into the byte
			// stream, so it must come before toByteArray.
			IoUtils.closeQuietly(jsonWriter);
			return byteArrayOutputStream.toByteArray();
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	// Rethrows a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
